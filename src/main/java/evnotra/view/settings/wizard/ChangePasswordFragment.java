/*
 * Builds the password-change form in account settings and hands the entered values to an
 * AccountPresenter when the user taps the modify button. onCreateView inflates the shared wizard
 * account layout, shows the info block and footer, hides the inner wizard, keeps only the operator
 * parameters flagged for password change, and renders one row per parameter into accountContainer.
 * On a click, the rows are checked through RegistrationFormBuilder and then the presenter submits.
 * The presenter reads the values back through getState, which depends on the row tags that the
 * form builder sets.
 */
package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import evnotra.account.OperatorParametersPresenter;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.presenter.AccountPresenter;
import evnotra.contract.view.AccountSettingsView;
import evnotra.contract.view.PlayerView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.settings.RegistrationFormBuilder;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Password change screen fragment
 */
public final class ChangePasswordFragment extends BaseFragment implements AccountSettingsView {

	View rootView;
	TextViewPlus accountText;
	ButtonPlus changeButton;

	/**
	 * The parameters rendered as rows; the click listener reads this field when the button is
	 * tapped, so it holds the list built in onCreateView.
	 */
	List<AuthenticationParameter> accounts;
	protected LinearLayout accountContainer;
	RelativeLayout innerWizard;
	RelativeLayout footer;

	/**
	 * The presenter is bound to this view in the constructor, before any layout exists, so it must
	 * not call getState until onCreateView has run.
	 */
	AccountPresenter presenter = new OperatorParametersPresenter();

	StringProvider localizer;

	PlayerView callback;
	/**
	 * Refetched from ServiceFactory on each click, not once in the constructor.
	 */
	DialogSender profile;

	public ChangePasswordFragment(PlayerView callback) {
		this.presenter.setView(this);
		this.localizer = StringResolver.getInstance();
		this.callback = callback;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_wizard_account, container, false);
		accountContainer = (LinearLayout) rootView.findViewById(R.id.ll_account_container);
		RelativeLayout accountInfo = (RelativeLayout) rootView.findViewById(R.id.rl_settings_account_info);
		accountInfo.setVisibility(View.VISIBLE);
		footer = (RelativeLayout) rootView.findViewById(R.id.rl_footer);
		footer.setVisibility(View.VISIBLE);
		innerWizard = (RelativeLayout) rootView.findViewById(R.id.innerwizard);
		innerWizard.setVisibility(View.GONE);
		// getDimension returns pixels as a float; the cast truncates it, so 12.75 px becomes 12 px
		// of right padding.
		accountContainer.setPadding(0, 0, (int) getResources().getDimension(R.dimen.Padding_Medium), 0);

		changeButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_account);
		changeButton.setText(localizer.translate("BTN_MODIFY"));
		accountText = (TextViewPlus) rootView.findViewById(R.id.tv_settings_account);
		accountText.setText(localizer.translate("PROFILE_PASSWORD_CHANGE"));
		// extra top padding for the heading outside Cinemax
		if (!isCinemax) {
			// Only the top padding changes; left and bottom keep their current values and right is
			// reset to 0.
			accountText.setPadding(accountText.getPaddingLeft(),
					(int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, accountText.getPaddingBottom());
		}

		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profile = ServiceFactory.getDialogSender();
				// Submission and the analytics event happen only when validateRegistration returns
				// false, and playback is stopped before the presenter submits.
				if (!RegistrationFormBuilder.validateRegistration(rootView, accounts, profile, localizer)) {
					callback.stopPlayback();
					presenter.submitParameters();
					// analytics event
					GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "ChangePassword", "ChangeSuccess");
				}
			}
		});

		// display only the account parameters that are visible on password change
		accounts = new ArrayList<AuthenticationParameter>();
		List<AuthenticationParameter> parameters = presenter.getSelectedOperatorParameters();
		// A null list from the presenter leaves accounts empty, so the form renders with no rows.
		if (parameters != null) {
			for (AuthenticationParameter account : parameters) {
				// Only parameters flagged for password change are kept, so accounts, the rendered
				// rows and getState all cover the same subset.
				if (account.isVisiblePasswordChange()) {
					accounts.add(account);
				}
			}
		}
		RegistrationFormBuilder.renderRegistrationForm(accountContainer, localizer, accounts, true, null);

		// cinemax
		if (isCinemax) {
			// set background
			if (rootView != null) {
				ViewHelper.resetBackground(getActivity(), rootView);
			}
			if (accountText != null) {
				accountText.setTypeface(TypefaceCache.getTypeface(accountText.getContext(), "gotham-bold-ita"));
				accountText.setTextColor(accountText.getResources().getColor(R.color.grey_f0));
				accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (changeButton != null) {
				changeButton.setTypeface(TypefaceCache.getTypeface(changeButton.getContext(), "gotham-bold-ita"));
				changeButton.setDynSelector(R.xml.btn_yellow);
				changeButton.setTextColor(changeButton.getResources().getColor(R.color.black));
				changeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
		}

		return rootView;
	}

	@Override
	public final HashMap<Integer, Object> getState() {
		// Builds a map from each row's numeric id to its current value: a String for text rows, a
		// Boolean for radio and check rows.
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();

		for (int i = 0, size = accountContainer.getChildCount(); i < size; i++) {
			View view = accountContainer.getChildAt(i);
			// Each child must carry a String tag shaped like "edit_5", or the cast, split or
			// parseInt throws. That tag gives key 5 mapped to the EditText text, and children
			// whose tags match no known prefix are skipped.
			if (((String) view.getTag()).startsWith("edit")) {
				map.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((EditText) view.findViewById(R.id.et_registration_edittext)).getText().toString());
			} else if (((String) view.getTag()).startsWith("choose")) {
				// Only the first radio button's checked state is stored, so a "choose_2" row maps
				// to true exactly when rb_registration_radio1 is checked.
				map.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((RadioButton) view.findViewById(R.id.rb_registration_radio1)).isChecked());
			} else if (((String) view.getTag()).startsWith("check")) {
				map.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((CheckBox) view.findViewById(R.id.cb_registration_check)).isChecked());
			}
		}

		return map;
	}
}
