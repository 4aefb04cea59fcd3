/*
 * Forwards a tap on the sign-in button to the fragment's signIn, which validates and submits.
 */
package evnotra.view.settings;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
	final SignInSettingsFragment	fragment;

	SignInClickListener(SignInSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.signIn();
	}
}
