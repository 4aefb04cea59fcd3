/*
 * Handles a tap on one operator radio button: the tapped operator becomes the current choice on
 * both the shared SignInSettingsFragment and its presenter, and the operator-specific part of the
 * screen is rebuilt. Depending on the flow type and the operator's authentication type, it shows
 * or hides the logo and description, and it may open an SsoPopupFragment on a URL filled in from
 * the operator's redirection template. It then collects the parameters visible in the current flow
 * into the fragment's visibleParameters list and renders them through RegistrationFormBuilder. The
 * order matters: rendering reads the list built just before it, and the SSO edit rows can only be
 * hidden after rendering has created them.
 */
package evnotra.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import evnotra.common.enums.AuthenticationType;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.RegistrationField;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.GoogleTrackingService;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

final class OperatorClickListener implements View.OnClickListener {
	final SignInSettingsFragment	fragment;

	OperatorClickListener(SignInSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The tag holds the AuthenticationMethod that onCreateView attached to the radio. ssoId is
		// cleared so that a value returned for a previously picked operator is not passed on by
		// signIn.
		fragment.selectedOperator = (AuthenticationMethod) view.getTag();
		fragment.ssoId = null;

		// In sign-in flows the reset-password button is shown only when isCinemax is off and the
		// operator has a Password parameter. Registration flows leave the button as it is.
		if (fragment.flowType == EntryPoint.SIGN_IN || fragment.flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
			if (!fragment.isCinemax && fragment.hasPasswordParameter()) {
				fragment.resetPasswordButton.setVisibility(View.VISIBLE);
			}
			else {
				fragment.resetPasswordButton.setVisibility(View.GONE);
			}

			GoogleTrackingService.getInstance().sendEvent("SignIn", "OperatorSelected", fragment.selectedOperator.getName().trim());
		}
		else if (fragment.flowType == EntryPoint.REGISTRATION || fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD) {
			GoogleTrackingService.getInstance().sendEvent("SignUp", "OperatorSelected", fragment.selectedOperator.getName().trim());
		}

		// The presenter is given the new operator before its operator parameters are read further
		// down.
		fragment.presenter.setOperator(fragment.selectedOperator);

		// isLegacy matches the SSO and SSO_LOGIN types, and isSSO also matches SSO_CUSTOMER_DATA.
		// Every comparison is against the constant minus one, the same form used in onCreateView
		// and SignInWebViewClient.
		boolean isLegacy = fragment.selectedOperator.getAuthenticationType() == AuthenticationType.SSO - 1 || fragment.selectedOperator.getAuthenticationType() == AuthenticationType.SSO_LOGIN - 1;
		boolean isSSO = (AuthenticationType.SSO - 1 == fragment.selectedOperator.getAuthenticationType() || AuthenticationType.SSO_CUSTOMER_DATA - 1 == fragment.selectedOperator.getAuthenticationType() || AuthenticationType.SSO_LOGIN - 1 == fragment.selectedOperator.getAuthenticationType());

		fragment.providerInfoContainer.setVisibility(View.VISIBLE);

		// Registration flows show the logo, image and both separators only for a non-empty logo
		// URL; an empty string hides all four. The description is rendered as HTML with clickable
		// links. All other flows always hide the logo area.
		if (fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD || fragment.flowType == EntryPoint.REGISTRATION) {
			if (!"".equals(fragment.selectedOperator.getLogoUrl())) {
				fragment.imageLoader.loadImage(fragment.selectedOperator.getLogoUrl(), fragment.providerImage, false, false, true,
						ImageView.ScaleType.CENTER);

				fragment.providerImage.setVisibility(View.VISIBLE);
				fragment.providerLogoContainer.setVisibility(View.VISIBLE);
				fragment.providerSeparatorLogo.setVisibility(View.VISIBLE);
				fragment.providerSeparatorInfo.setVisibility(View.VISIBLE);
			}
			else {
				fragment.providerImage.setVisibility(View.GONE);
				fragment.providerLogoContainer.setVisibility(View.GONE);

				fragment.providerSeparatorLogo.setVisibility(View.GONE);
				fragment.providerSeparatorInfo.setVisibility(View.GONE);
			}
			fragment.providerWebpage.setText(Html.fromHtml(fragment.selectedOperator.getDescription()));
			fragment.providerWebpage.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else {
			fragment.providerImage.setVisibility(View.GONE);
			fragment.providerLogoContainer.setVisibility(View.GONE);

			fragment.providerSeparatorLogo.setVisibility(View.GONE);
			fragment.providerSeparatorInfo.setVisibility(View.GONE);
		}

		// Open the operator's SSO page in a web view
		if ((isLegacy && fragment.flowType != EntryPoint.REGISTRATION_FROM_WIZARD && fragment.flowType != EntryPoint.REGISTRATION)
				|| (isSSO && (fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD || fragment.flowType == EntryPoint.REGISTRATION))) {
			// Example: with parentCallback null and isCinemax off, {method} in the template
			// becomes L. Either of those being set makes it R. {hw} is always replaced by an empty
			// string.
			String url = fragment.selectedOperator.getRedirectionUrl();
			String isLogin = "L";

			if (fragment.parentCallback != null) {
				isLogin = "R";
			}

			if (fragment.isCinemax){
				isLogin = "R";
			}

			url = url.replace("{customerId}", fragment.presenter.getCustomerInfo().getId())
					.replace("{oid}", fragment.selectedOperator.getId())
					.replace("{platform}", fragment.presenter.getCustomerInfo().getDevice("x").getPlatform())
					.replace("{method}", isLogin).replace("{hw}", "")
					.replace("{uniqueIdentifier}", fragment.presenter.getCustomerInfo().getDevice("x").getIndividualization());

			// The popup shares the fragment's single webViewClient, so redirects inside it reach
			// SignInWebViewClient, which dismisses the popup through fragment.ssoFragment.
			FragmentTransaction fragmentManager = fragment.getActivity().getSupportFragmentManager()
					.beginTransaction();
			fragment.ssoFragment = new SsoPopupFragment();
			fragment.ssoFragment.hostFragment = fragment;
			fragment.ssoFragment.setWebViewClient(fragment.webViewClient);
			fragment.ssoFragment.url = url;

			fragmentManager.setCustomAnimations(R.anim.slide_in_top, 0);

			// Wizard flows place the popup in the activity's fl_sso_container, which is made
			// visible first; other flows use the main fragment container. Both are put on the back
			// stack under "sso".
			if (fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD
					|| fragment.flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
				fragment.getActivity().findViewById(R.id.fl_sso_container).setVisibility(View.VISIBLE);
				fragmentManager.add(R.id.fl_sso_container, fragment.ssoFragment,
						"sso");
			}
			else {
				fragmentManager.add(R.id.fl_main_fragmentcontainer, fragment.ssoFragment,
						"sso");
			}
			fragmentManager.addToBackStack("sso");
			fragmentManager.commit();

			// After 1000 ms the radio check is cleared on the application handler;
			// fragment.selectedOperator keeps the operator.
			if (fragment.isCinemax) {
				EvnoTraApplication2.getInstance().handler.postDelayed(new ClearSelectionRunnable(OperatorClickListener.this), 1000L);
			}
		}

		// The list is rebuilt on every tap. If getOperatorParameters returns null, it stays empty
		// and the form renders with no fields.
		fragment.visibleParameters = new ArrayList<AuthenticationParameter>();

		if (fragment.presenter.getOperatorParameters() != null) {
			for (AuthenticationParameter parameter : fragment.presenter.getOperatorParameters()) {
				// In sign-in flows, parameterList is reset to null before each fillParameterValue
				// call.
				if ((fragment.flowType == EntryPoint.SIGN_IN || fragment.flowType == EntryPoint.SIGN_IN_FROM_WIZARD) && parameter.isVisibleLogin()) {
					fragment.presenter.parameterList = null;
					fragment.presenter.fillParameterValue(parameter);
					fragment.visibleParameters.add(parameter);
				}

				// Registration flows keep only SpecificData and SecondarySpecificData parameters.
				// flowType has a single value, so only one of the two branches can add a given
				// parameter.
				if ((fragment.flowType == EntryPoint.REGISTRATION || fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD)
								&& parameter.isVisibleRegistration()) {
					if (parameter.getParameterType() == RegistrationField.SecondarySpecificData.code
									|| parameter.getParameterType() == RegistrationField.SpecificData.code) {
						fragment.presenter.fillParameterValue(parameter);
						fragment.visibleParameters.add(parameter);
					}
				}
			}
		}

		// The trailing true is the extra argument this call passes compared with the call in
		// onCreateView.
		RegistrationFormBuilder.renderRegistrationForm(fragment.accountContainer, fragment.stringResources, fragment.visibleParameters,
						fragment.flowType == EntryPoint.REGISTRATION || fragment.flowType == EntryPoint.REGISTRATION_FROM_WIZARD, null, true);

		// For the SSO types, the SpecificData and SecondarySpecificData edit rows are hidden. For
		// SSO_CUSTOMER_DATA, SignInWebViewClient fills those fields from the redirect instead.
		if (isSSO) {
			View specEditView = fragment.accountContainer.findViewWithTag("edit_" + RegistrationField.SpecificData.code);

			if (specEditView != null) {
				specEditView.setVisibility(View.GONE);
			}
			View secspecEditView = fragment.accountContainer.findViewWithTag("edit_" + RegistrationField.SecondarySpecificData.code);

			if (secspecEditView != null) {
				secspecEditView.setVisibility(View.GONE);
			}
		}
	}
}
