/*
 * Lets the user skip a wizard step. A tap advances the WizardFragment that onCreateView found by
 * tag to its next page, then sends a SignIn Skip tracking event.
 */
package evnotra.view.settings;

import android.view.View;

import evnotra.service.adobe.GoogleTrackingService;

final class SkipClickListener implements View.OnClickListener {
	final SignInSettingsFragment	fragment;
	final WizardFragment					wizard;

	SkipClickListener(SignInSettingsFragment fragment, WizardFragment wizard) {
		this.fragment = fragment;
		this.wizard = wizard;
	}

	@Override
	public final void onClick(View view) {
		wizard.wizardState.nextPage();
		GoogleTrackingService.getInstance().sendEvent("SignIn",	"Skip", "ClickSkip");
	}
}
