/*
 * Watches navigation inside the SSO popup opened by OperatorClickListener. Page start stops
 * playback and page finish resets progress on the current activity. A URL starting with the
 * brand's custom scheme carries the SSO result. close=1 just dismisses the popup.
 * SSO_CUSTOMER_DATA operators get customerspec1 and customerspec2 copied into the form. Other
 * types store the returned ssoId on the fragment, then either pass it to the parent callback or
 * click the fragment's sign-in button. Any other URL loads normally in the web view, except that
 * the ASIA brand sends URLs containing "ext" to an external viewer.
 */
package evnotra.view.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.enums.AuthenticationType;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.RegistrationField;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.view.activity.BaseEvnoTraActivity;

import hu.hbo.evnotra.R;

final class SignInWebViewClient extends WebViewClient {
	final SignInSettingsFragment	fragment;

	SignInWebViewClient(SignInSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Assumes the current activity is a BaseEvnoTraActivity; the cast throws otherwise.
		super.onPageStarted(view, url, favicon);
		((BaseEvnoTraActivity) AppContext.getCurrentActivity()).stopPlayback();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
		// The result scheme depends on AppConfig.brand, so only the running brand's scheme is
		// intercepted.
		String experience = AppConfig.brand == Brand.CINEMAX ? "cinemaxgo://" : "evnotra://";

		// This is a plain substring test checked before the scheme, so for ASIA any URL containing
		// "ext" leaves the web view, result URLs included.
		if (AppConfig.brand == Brand.ASIA && url.contains("ext")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fragment.startActivity(intent);
			handled = true;
		}
		else if (url.startsWith(experience)) {
			UrlQuerySanitizer mySanitizer = new UrlQuerySanitizer(url);

			// Only the exact value "1" closes the popup; a missing close parameter goes on to
			// result handling.
			if (mySanitizer.getValue("close") != null && mySanitizer.getValue("close").equals("1")) {
				fragment.ssoFragment.dismiss();
				handled = true;
			}
			else {
				// selectedOperator is always set here, because the popup is opened only after
				// OperatorClickListener assigns it.
				if (AuthenticationType.SSO_CUSTOMER_DATA - 1 == fragment.selectedOperator.getAuthenticationType()) {
					mySanitizer = new UrlQuerySanitizer(url);

					// Fields are found by their "editText_" tags and filled only if they are
					// present in the form.
					if (fragment.rootView.findViewWithTag("editText_" + RegistrationField.SpecificData.code) != null) {
						((EditText) fragment.rootView
								.findViewWithTag("editText_" + RegistrationField.SpecificData.code))
								.setText(mySanitizer.getValue("customerspec1"));
					}
					if (fragment.rootView.findViewWithTag("editText_" + RegistrationField.SecondarySpecificData.code) != null) {
						((EditText) fragment.rootView.findViewWithTag("editText_" + RegistrationField.SecondarySpecificData.code))
								.setText(mySanitizer.getValue("customerspec2"));
					}
					// The parent callback is closed only in registration flows; the popup is
					// dismissed in every case.
					if (fragment.parentCallback != null
							&& (fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD || fragment.flowType == EntryPoint.REGISTRATION)) {
						fragment.parentCallback.close();
					}
					fragment.ssoFragment.dismiss();
				}
				else {
					UrlQuerySanitizer answer = new UrlQuerySanitizer(url);
					// ssoId is null when the query has no ssoId value.
					fragment.ssoId = answer.getValue("ssoId");

					if (fragment.isCinemax) {
						String isLoginCall = answer.getValue("action");

						// "L" signs in at once, and "R" opens account settings with the ssoId in
						// sign-in flows. Any other value, or none, falls through.
						if ("L".equals(isLoginCall)) {
							fragment.ssoFragment.dismiss();
							fragment.signIn();
							return true;
						}
						else if ("R".equals(isLoginCall)) {
							if (fragment.flowType == EntryPoint.SIGN_IN || fragment.flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
								// SIGN_IN opens account settings as REGISTRATION, replacing the
								// main settings fragment. SIGN_IN_FROM_WIZARD opens it as WIZARD,
								// added in rl_wizard_container. In other flows R falls through.
								EntryPoint entryPoint = fragment.flowType == EntryPoint.SIGN_IN
										? EntryPoint.REGISTRATION
										: EntryPoint.WIZARD;
								FragmentTransaction fragmentManager = fragment.getActivity().getSupportFragmentManager()
										.beginTransaction();
								AccountFragmentView accountSettings = new AccountSettingsFragment(entryPoint, fragment.hostActivity);
								accountSettings.reset();
								accountSettings.setParentCallback((ParentCallback) null);
								accountSettings.showMessage(fragment.ssoId);
								accountSettings.setProviderView(fragment);

								if (fragment.flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
									fragmentManager.add(R.id.rl_wizard_container, (Fragment) accountSettings, "account");
								}
								else {
									fragmentManager.replace(R.id.fl_main_fragmentcontainer, (Fragment) accountSettings, "evnotra.v4.tag.settings");

								}
								fragmentManager.commit();
								fragment.ssoFragment.dismiss();
								return true;
							}
						}
					}

					if (fragment.parentCallback != null
							&& (fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD || fragment.flowType == EntryPoint.REGISTRATION)) {
						fragment.parentCallback.close();
					}

					fragment.ssoFragment.dismiss();
				}

				// After an SSO_CUSTOMER_DATA result, ssoId is still null: only the other branch
				// assigns it, and OperatorClickListener clears it on each tap.
				if (fragment.parentCallback != null) {
					fragment.parentCallback.getView().setVisibility(View.VISIBLE);
					fragment.parentCallback.setTitle(fragment.ssoId);
				}
				else {
					// In sign-in flows this button carries SignInClickListener, so the click runs
					// signIn with the new ssoId.
					fragment.signOutButton.setEnabled(true);
					fragment.signOutButton.performClick();
				}

				handled = true;
			}
		}
		// true stops the web view from loading the URL; false lets it load.
		return handled;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		((BaseEvnoTraActivity) AppContext.getCurrentActivity()).resetProgress(true);
	}

}
