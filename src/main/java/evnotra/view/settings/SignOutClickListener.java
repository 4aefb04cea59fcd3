/*
 * Handles the sign-out button: records a PersonalSettings SignOut tracking event, then hands over
 * to the presenter's continueSignUp.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.service.adobe.GoogleTrackingService;

final class SignOutClickListener implements View.OnClickListener {
	final SignInSettingsFragment	fragment;

	SignOutClickListener(SignInSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "SignOut", "Tap button");
		fragment.presenter.continueSignUp();
	}
}
