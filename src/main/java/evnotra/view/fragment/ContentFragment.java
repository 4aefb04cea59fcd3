/*
 * Declares the shared contract for content fragments: they take popover sections, refresh their
 * content, show through a fragment transaction, and carry public loaded and dirty flags.
 */
package evnotra.view.fragment;

import evnotra.view.popover.PopoverSection;

import java.util.ArrayList;

public abstract class ContentFragment extends BaseFragment{
	abstract public void setItems(ArrayList<PopoverSection> pSections);
	public abstract void refreshContent();
	public boolean isLoaded = false;
	public boolean isDirty = false;
	public abstract void show(android.support.v4.app.FragmentTransaction fragmentManager, int visibility, String string);
}
