/*
 * Pairs a fragment class and a timestamp with the argument Bundle it was given, storing that
 * Bundle reference without copying it.
 */
package evnotra.view;

import android.os.Bundle;

import evnotra.view.fragment.BaseFragment;

public final class SavedFragment {
	
	public long timestamp;
	public Class<? extends BaseFragment> fragmentClass;
	private Bundle arguments;

	public SavedFragment(Class<? extends BaseFragment> cls, Bundle arguments, long timestamp) {
		this.fragmentClass = cls;
		this.arguments = arguments;
		this.timestamp = timestamp;
	}


	
}
