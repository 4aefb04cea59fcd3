/*
 * Closes the about screen on a tap by sending a back press to the fragment's hosting activity.
 */
package evnotra.view.settings;

import android.view.View;

final class AboutCloseClickListener implements View.OnClickListener
{
	final AboutFragment fragment;
	
	AboutCloseClickListener(AboutFragment f)
	{
		this.fragment = f;
	}
	
	@Override
	public final void onClick(View view)
	{
		fragment.getActivity().onBackPressed();
	}
	
}
