/*
 * Keeps one SavedFragment per fragment class in a HashMap created by the constructor, so saving a
 * class again replaces its entry.
 */
package evnotra.view;

import evnotra.view.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FragmentHistory { 
	
	public FragmentHistory() {
		this.fragmentStates = new HashMap<Class<? extends BaseFragment>, SavedFragment>();
	}

	public Iterator<Class<? extends BaseFragment>> fragmentIterator;
	public Map<Class<? extends BaseFragment>, SavedFragment> fragmentStates;
	
}
