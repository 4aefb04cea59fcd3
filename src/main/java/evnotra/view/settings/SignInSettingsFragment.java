/*
 * setup must run before the view is created, because onCreateView reads flowType, stringResources,
 * userService and imageLoader from it. onCreateView inflates the layout, creates a new
 * SignUpPresenter wired to this fragment, and sets labels, buttons and listeners for the flow.
 * Outside sign-out, it also fills the radio group with one RadioPlus per operator, each carrying
 * its own OperatorClickListener. The listener classes in this package read and write the
 * package-private fields directly. selectedOperator, visibleParameters and ssoId carry the user's
 * choice from the operator tap through the SSO popup to signIn, which validates the rendered form
 * and sends the update through the presenter.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.DisplayUtils;
import evnotra.common.enums.AuthenticationType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.RegistrationField;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ErrorListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ProviderPresenter;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.account.SignUpPresenter;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.image.ImageLoader;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Sign-in, registration and sign-out share this one screen; the EntryPoint given to setup picks
 * which one is shown. The fragment is also the view behind SignUpPresenter and the callback for
 * SsoPopupFragment. SignInWebViewClient handles that fragment's redirects.
 */
public final class SignInSettingsFragment extends BaseFragment implements
		PlaybackEndListener, ErrorListener, ProviderFragmentView {

	/**
	 * Created by OperatorClickListener for SSO operators and dismissed by SignInWebViewClient once
	 * a result URL arrives. It stays null until the first such tap.
	 */
	public SsoPopupFragment ssoFragment;

	/**
	 * Set through setParentCallback. When present, it supplies the preselected operator and
	 * parameters in onCreateView, receives the ssoId after SSO, and forces the R method in the SSO
	 * URL.
	 */
	ParentCallback parentCallback;

	/**
	 * Replaced on every onCreateView, so listeners must read it through this field rather than
	 * keep their own copy.
	 */
	SignUpPresenter presenter;

	/**
	 * Parameters shown in the form for the current operator and flow. It stays null until an
	 * operator is preselected or tapped, and getParameters returns it as it is.
	 */
	List<AuthenticationParameter> visibleParameters;

	/**
	 * Set only by setup. It selects the layout onCreateView builds, and the wizard variants also
	 * change which containers popups and dialogs use.
	 */
	EntryPoint flowType;

	/**
	 * Operator chosen by a tap or taken from parentCallback. Null means no choice yet, which
	 * signIn and the reset button answer with a SELECT_OPERATOR_FIRST message.
	 */
	AuthenticationMethod selectedOperator;

	/**
	 * Activity passed to setup; playback is stopped and resumed on it around sign-in, errors and
	 * dialogs.
	 */
	BaseEvnoTraActivity hostActivity;

	/**
	 * Id read from the SSO redirect and cleared on each operator tap. signIn passes it to
	 * updateCustomer even when it is still null.
	 */
	String ssoId = null;

	View rootView;

	RelativeLayout signOutContainer;

	ButtonPlus resetPasswordButton;

	ButtonPlus skipButton;

	/**
	 * Despite its name, in sign-in flows this button is relabelled SIGN_IN and calls signIn. Only
	 * in SIGN_OUT does it sign out, and SignInWebViewClient clicks it to finish an SSO sign-in.
	 */
	ButtonPlus signOutButton;

	TextView signOutTitle;

	TextView signOutHelp;

	RelativeLayout signInContainer;

	TextView providerTitle;

	TextView providerSelectLabel;

	TextView providerInfoTitle;

	TextView providerSubtitle;

	ImageView providerSeparator;

	/**
	 * Holds operator radios and underline views alternately. Each radio's id is its index in the
	 * operator list, which setSelected relies on.
	 */
	RadioGroup providerGroup;

	RelativeLayout providerLogoContainer;

	ImageView providerImage;
	
	TextViewPlus providerWebpage;

	ImageView providerSeparatorLogo;
	
	TextView providerPasswordInfo;
	
	RelativeLayout providerInfoContainer;
	
	/**
	 * Holds the rows RegistrationFormBuilder renders. getState reads them back through their
	 * string tags.
	 */
	LinearLayout accountContainer;
	
	ImageView providerSeparatorInfo;
	
	/**
	 * Taken from ServiceFactory in setup and fetched again in signIn and by the reset listener.
	 */
	DialogSender accountService;

	UserSession userService;

	ImageLoaderPresenter imageLoader;

	StringProvider stringResources;

	/**
	 * Views are not touched here, so this can run before onCreateView. The singleton services it
	 * resolves are used by the view code that follows.
	 */
	public void setup(EntryPoint entryPoint, BaseEvnoTraActivity context) {
		flowType = entryPoint;
		stringResources = StringResolver.getInstance();
		accountService = ServiceFactory.getInstance();
		userService = AuthManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		hostActivity = context;
	}

	void signIn() {
		// Playback is stopped first and resumed on every path except a valid submit, where this
		// method leaves it stopped.
		hostActivity.stopPlayback();
		accountService = ServiceFactory.getInstance();

		if (selectedOperator != null) {
			presenter.setOperator(selectedOperator);
			Log.e(className, "sign in : " + flowType.name());
			// A true result is handled as a rejected form: the rootView tag, if set, is added to
			// the tracking label as the wrong field, and playback resumes. A false result updates
			// the customer with ssoId.
			if (RegistrationFormBuilder.validateRegistration(rootView,
					visibleParameters, accountService, stringResources)) {
				if (rootView.getTag() != null) {
					GoogleTrackingService.getInstance().sendEvent(
							"SignIn",
							"ClickSignIn",
							selectedOperator.getName() + " - Wrong Field: "
									+ rootView.getTag());
				}
				hostActivity.resumePlayback();
			} else {
				presenter.updateCustomer(ssoId);
				GoogleTrackingService.getInstance().sendEvent(
						"SignIn",
						"ClickSignIn",
						selectedOperator.getName() + " Success");
			}
		} else {
			hostActivity.resumePlayback();

			// Same message item as PasswordResetClickListener builds: default priority, from now
			// until the same time the next day.
			DateTime currentDate = new DateTime();
			Date startDate = currentDate.toDate();
			Date endDate = currentDate.plusDays(1).toDate();
			int priority = CommonConstants.DEFAULT_PRIORITY;
			String value = stringResources.getString("SELECT_OPERATOR_FIRST");
			StatusMessage statusMessage = new StatusMessage();
			ProgramSchedule item = new DownloadItem2();
			item.update("", statusMessage, startDate, endDate, priority,
					value);
			accountService.showSchedule(item);
		}
	}

	/**
	 * Whether the selected operator asks for a password
	 */
	boolean hasPasswordParameter() {
		// No operator gives false. Otherwise the loop stops at the first parameter whose type code
		// equals the Password code.
		if (selectedOperator != null) {
			for (AuthenticationParameter parameter : selectedOperator.getParameters()) {
				if (parameter.getParameterType() == RegistrationField.Password.code) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching; the container adds the returned view.
		rootView = inflater.inflate(R.layout.fragment_settings_signin,
				container, false);

		signOutContainer = (RelativeLayout) rootView.findViewById(R.id.rl_signout_container);
		resetPasswordButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_reset_password);
		skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_skip);
		signOutButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_signout);
		signOutTitle = (TextView) rootView.findViewById(R.id.tv_settings_signout);
		signOutHelp = (TextView) rootView.findViewById(R.id.tv_settings_signout_help);
		signInContainer = (RelativeLayout) rootView.findViewById(R.id.rl_signin_container);
		providerTitle = (TextView) rootView.findViewById(R.id.tv_settings_provider);
		providerSelectLabel = (TextView) rootView.findViewById(R.id.tv_settings_provider_select);
		providerInfoTitle = (TextView) rootView.findViewById(R.id.tv_provider_info);
		providerSubtitle = (TextView) rootView.findViewById(R.id.tv_provider_subtitle);
		providerSeparator = (ImageView) rootView.findViewById(R.id.iv_provider_separator);
		providerGroup = (RadioGroup) rootView.findViewById(R.id.rg_settings_provider);
		providerLogoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_provider_logo);
		providerImage = (ImageView) rootView.findViewById(R.id.iv_provider_image);
		providerWebpage = (TextViewPlus) rootView.findViewById(R.id.tv_provider_webpage);
		providerSeparatorLogo = (ImageView) rootView.findViewById(R.id.iv_provider_separator_logo);
		providerPasswordInfo = (TextView) rootView.findViewById(R.id.tv_settings_provider_password_info);
		providerInfoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_provider_info);
		accountContainer = (LinearLayout) rootView.findViewById(R.id.ll_account_container);
		providerSeparatorInfo = (ImageView) rootView.findViewById(R.id.iv_provider_separator_info);

		// A new presenter is made on every view creation, so its state does not outlive the view.
		// onDestroy detaches it from customerService.
		presenter = new SignUpPresenter();
		presenter.view = this;
		presenter.setCustomerContract(this);

		/**
		 * Check if the view opened from wizard
		 */
		if (flowType == EntryPoint.REGISTRATION_FROM_WIZARD
				|| flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
			// Both wizard flows put the presenter in editing mode, and only
			// REGISTRATION_FROM_WIZARD sets a tracking group in this block. REGISTRATION and
			// SIGN_IN_FROM_WIZARD get no group below either.
			presenter.isEditing = true;

			if (flowType == EntryPoint.REGISTRATION_FROM_WIZARD) {
				setCurrentGroup("Install/ Registration_step1");
			}
		}
		
		if(flowType == EntryPoint.SIGN_OUT) {
			setCurrentGroup("Settings/Sign out");
		} else if(flowType == EntryPoint.SIGN_IN) {
			setCurrentGroup("SignIn");
		}

		// Looked up by the "Container" tag and handed to SkipClickListener; sign-out and
		// registration flows do not use it.
		WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");

		int height = (int) getResources().getDimension(R.dimen.Separator_Height);
		int marginTopBottom = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) providerSeparator
				.getLayoutParams();

		// The separator keeps the standard height in every case; the top margin and yellow colour
		// apply only when isCinemax is set, otherwise all margins are zero.
		layoutParams.height = height;
		if (isCinemax) {
			providerSeparator.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
			layoutParams.setMargins(0, marginTopBottom, 0,
					0);
		} else {
			layoutParams.setMargins(0,0,0,0);
		}

		providerSeparator.setLayoutParams(layoutParams);

		/*
		 * Touch delegates and initial visibility
		 */
		resetPasswordButton.setTouchDelegate(rootView);
		resetPasswordButton.setVisibility(View.GONE);

		skipButton.setTouchDelegate(rootView);
		skipButton.setVisibility(View.GONE);

		signOutButton.setTouchDelegate(rootView);

		providerSeparatorLogo.setVisibility(View.GONE);
		providerSeparatorInfo.setVisibility(View.GONE);
		
		if(providerGroup.getCheckedRadioButtonId() != -1 && !isCinemax) {
			resetPasswordButton.setVisibility(View.VISIBLE);
		} else {
			resetPasswordButton.setVisibility(View.GONE);
		}

		// Registration flows drop the root padding, show skip only in the wizard variant, and hide
		// and disable the sign-out section.
		if (flowType == EntryPoint.REGISTRATION_FROM_WIZARD
				|| flowType == EntryPoint.REGISTRATION) {
			rootView.setPadding(0, 0, 0, 0);

			if (flowType == EntryPoint.REGISTRATION_FROM_WIZARD)
				skipButton.setVisibility(View.VISIBLE);

			providerInfoTitle.setText(stringResources.getString("SIGN_UP_PRE_TEXT"));
			providerSubtitle.setText(stringResources
					.getString("SIGN_IN_HELP_OPERATOR"));
			providerTitle.setVisibility(View.GONE);
			providerSelectLabel.setVisibility(View.GONE);
			signOutContainer.setVisibility(View.GONE);
			signOutContainer.setEnabled(false);
			providerPasswordInfo.setVisibility(View.GONE);
			
		} else if (flowType == EntryPoint.SIGN_OUT) {
			signOutButton.setText(stringResources.getString("GO4_BTN_SIGNOUT"));
			signOutButton.setOnClickListener(new SignOutClickListener(this));

			resetPasswordButton.setVisibility(View.GONE);
			resetPasswordButton.setEnabled(false);

			signOutTitle.setText(stringResources.getString("SIGN_OUT"));

			String text = stringResources.getString("GO4_BTN_LOGGEDIN");

			// Example: nick N with email E fills {0} with "N (E)"; a null or empty email gives
			// just "N".
			if (userService.getCustomer().getEmailAddress() != null
					&& !"".equals(userService.getCustomer().getEmailAddress())) {
				text = text.replace("{0}", userService.getCustomer().getNick() + " ("
						+ userService.getCustomer().getEmailAddress() + ")");
			} else {
				text = text.replace("{0}", userService.getCustomer().getNick());
			}

			signOutHelp.setText(text);
			signOutHelp
					.setTextSize(DisplayUtils.pxToDipInt(getResources()
							.getDimensionPixelSize(R.dimen.Font_App)));

			signInContainer.setVisibility(View.INVISIBLE);
			signInContainer.setEnabled(false);

		} else {
			providerLogoContainer.setVisibility(View.GONE);
			providerInfoContainer.setVisibility(View.GONE);
			
			if (flowType == EntryPoint.SIGN_IN_FROM_WIZARD)
				skipButton.setVisibility(View.VISIBLE);

			if(providerGroup.getCheckedRadioButtonId() != -1 && !isCinemax) {
				resetPasswordButton.setVisibility(View.VISIBLE);
			}

			skipButton.setText(stringResources.getString("GO4_BTN_SKIP"));
			skipButton.setOnClickListener(new SkipClickListener(this, wizard));
			
			// With isCinemax the sign-in button is hidden, but SignInWebViewClient can still call
			// signIn directly for the L action.
			if(isCinemax) {
				signOutButton.setVisibility(View.GONE);
			}
			signOutButton.setText(stringResources.getString("SIGN_IN"));
			signOutButton.setOnClickListener(new SignInClickListener(this));

			resetPasswordButton.setText(stringResources
					.getString("RESET_PASSWORD"));
			resetPasswordButton.setOnClickListener(new PasswordResetClickListener(this));

			signOutTitle.setText(stringResources.getString("SIGN_IN"));

			signOutHelp.setVisibility(View.VISIBLE);
			signOutHelp.setText(stringResources
					.getString("SIGN_IN_PRE_TEXT"));
			signOutHelp
					.setTextSize(DisplayUtils.pxToDipInt(getResources()
							.getDimensionPixelSize(R.dimen.Font_App)));

			providerTitle.setVisibility(View.GONE);
			providerSelectLabel.setVisibility(View.GONE);

			providerInfoTitle.setTextSize(DisplayUtils
					.pxToDipInt(getResources().getDimensionPixelSize(
							R.dimen.Font_SubTitle)));
			providerInfoTitle
					.setText(stringResources.getString("OPERATOR"));
			providerSubtitle.setText(stringResources
					.getString("SIGN_IN_HELP_OPERATOR"));
			providerSubtitle
					.setTextSize(DisplayUtils.pxToDipInt(getResources()
							.getDimensionPixelSize(R.dimen.Font_App)));
			providerPasswordInfo.setVisibility(View.GONE);
		}

		/*
		 * Build the operator list unless signing out
		 */
		if (flowType != EntryPoint.SIGN_OUT) {
			// A null or empty item list leaves the group without radios and renders no form;
			// getOperatorInfo itself must not return null.
			AuthenticationMethodList list = presenter.getOperatorInfo();

			if (list.getItems() != null && !list.getItems().isEmpty()) {

				// A parent callback preselects its operator in both the presenter and this
				// fragment, and the matching radio is checked below.
				if (parentCallback != null) {
					presenter.selectedOperator = parentCallback
							.getOperator();
					selectedOperator = parentCallback
							.getOperator();
				}

				// Radios get ids 0, 1, 2, … in list order, so the third operator has id 2 and
				// setSelected(2) checks it. Underline views get no id here.
				int operatorId = 0;
				for (final AuthenticationMethod operator : list.getItems()) {
					View underline = new View(providerGroup.getContext());
					
					int separatorHeight = (int) getResources().getDimension(R.dimen.Separator_Height);
					android.view.ViewGroup.LayoutParams rowLayout = new android.view.ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							separatorHeight);
					underline.setLayoutParams(rowLayout);
					
					if(isCinemax) {
						underline.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
					} else {
						underline.setBackgroundResource(R.drawable.separator);
					}

					// Font, size, colour and padding of each radio depend on isCinemax; the
					// compound drawable padding is the same for both.
					RadioPlus radio = new RadioPlus(
							providerGroup.getContext());
					android.view.ViewGroup.LayoutParams layoutParamsRadio = new android.view.ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					radio.setLayoutParams(layoutParamsRadio);

					radio.applyRadioStyle();

					int vertical = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);

					if (isCinemax) {
						radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
						radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
						radio.setTextColor(getResources().getColor(R.color.grey_f0));
						radio.setPadding(0, vertical, 0, vertical);
					} else {
						radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
						radio.setTextSize(DisplayUtils.pxToDipInt(getResources()
								.getDimensionPixelSize(R.dimen.Mobile_Font_App)));
						radio.setTextColor(getResources().getColor(R.color.text_basic));
						radio.setPadding(0, vertical, 0, 0);
					}
					radio.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.Padding_Small));
					
					radio.setText(operator.getName());
					radio.setTag(operator);
					radio.setTouchDelegate(providerGroup);

					// Ids are compared ignoring case, so a preselected "ab" checks the radio for
					// operator "AB".
					if (selectedOperator != null) {
						if (selectedOperator.getId().equalsIgnoreCase(
								operator.getId())) {
							radio.setChecked(true);
						}
					}

					radio.setId(operatorId);
					radio.setOnClickListener(new OperatorClickListener(this));

					providerGroup.addView(radio);
					providerGroup.addView(underline);
					operatorId++;
				}

				// The parent callback's parameters are used when a parent callback exists;
				// otherwise no parameter list is carried over.
				if (selectedOperator != null) {
					// The form for a preselected operator is rebuilt much as OperatorClickListener
					// does it. Here, though, parameterList is taken from parentCallback once
					// before the loop, and sign-in parameters are added without
					// fillParameterValue.
					visibleParameters = new ArrayList<AuthenticationParameter>();

					if (presenter.getOperatorParameters() != null) {
						presenter.parameterList = parentCallback != null ? parentCallback
								.getParameters() : null;
						for (AuthenticationParameter parameter : presenter
								.getOperatorParameters()) {
							if ((flowType == EntryPoint.SIGN_IN || flowType == EntryPoint.SIGN_IN_FROM_WIZARD)
									&& parameter.isVisibleLogin()) {
								visibleParameters.add(parameter);
							}
							if ((flowType == EntryPoint.REGISTRATION || flowType == EntryPoint.REGISTRATION_FROM_WIZARD)
									&& parameter.isVisibleRegistration() ) {
								
								if(parameter.getParameterType() == RegistrationField.SecondarySpecificData.code 
									|| parameter.getParameterType() == RegistrationField.SpecificData.code) {
									presenter.fillParameterValue(parameter);
									visibleParameters.add(parameter);
								}
							}
						}
					}

					RegistrationFormBuilder.renderRegistrationForm(
							accountContainer, stringResources,
							visibleParameters,
							flowType == EntryPoint.REGISTRATION || flowType == EntryPoint.REGISTRATION_FROM_WIZARD,
							null);
					
					// In registration flows, the logo container shows only for a non-empty logo
					// URL, and the description is rendered as linked HTML.
					if(flowType == EntryPoint.REGISTRATION_FROM_WIZARD || flowType == EntryPoint.REGISTRATION) {
						if (!"".equals(selectedOperator.getLogoUrl())) {
		
							imageLoader.loadImage(selectedOperator.getLogoUrl(),
									providerImage, false, false, true,
									ImageView.ScaleType.CENTER);
		
							providerImage.setVisibility(View.VISIBLE);
							providerLogoContainer.setVisibility(View.VISIBLE);
						} else {
							providerLogoContainer.setVisibility(View.GONE);
						}
						
						providerWebpage.setText(Html.fromHtml(selectedOperator.getDescription()));
						providerWebpage.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						providerLogoContainer.setVisibility(View.GONE);
					}
					

				}
			}

		}
		
		// Null-guarded, unlike the tap handler, because no operator may be chosen yet. Matching
		// edit rows are searched anywhere under rootView.
		boolean isSSO = (selectedOperator != null) && (AuthenticationType.SSO - 1 == selectedOperator.getAuthenticationType()
				|| AuthenticationType.SSO_CUSTOMER_DATA - 1 == selectedOperator.getAuthenticationType()
				|| AuthenticationType.SSO_LOGIN - 1 == selectedOperator.getAuthenticationType());
		
		if(isSSO) {
			View specEditView =  rootView.findViewWithTag("edit_" + RegistrationField.SpecificData.code);
			if(specEditView != null)
				specEditView.setVisibility(View.GONE);
			View secspecEditView = rootView.findViewWithTag("edit_" + RegistrationField.SecondarySpecificData.code);
			if(secspecEditView != null) 
				secspecEditView.setVisibility(View.GONE);
		}
		
		// This restyling runs last, so for isCinemax it overrides fonts, colours and sizes set
		// earlier for each flow. Each view is null-checked first.
		if(isCinemax) {
			
			if(rootView != null) {
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
			
			if(resetPasswordButton != null) {
				resetPasswordButton.setTypeface(TypefaceCache.getTypeface(resetPasswordButton.getContext(), "gotham-bold-ita"));
				resetPasswordButton.setTextColor(resetPasswordButton.getResources().getColor(R.color.black));
				resetPasswordButton.setDynSelector(R.xml.btn_yellow);
				resetPasswordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			
			if(skipButton != null) {
				skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), "gotham-bold-ita"));
				skipButton.setTextColor(skipButton.getResources().getColor(R.color.black));
				skipButton.setDynSelector(R.xml.btn_yellow);
				skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			
			if(signOutButton != null) {
				signOutButton.setTypeface(TypefaceCache.getTypeface(signOutButton.getContext(), "gotham-bold-ita"));
				signOutButton.setTextColor(signOutButton.getResources().getColor(R.color.black));
				signOutButton.setDynSelector(R.xml.btn_yellow);
				signOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			
			if(signOutTitle != null) {
				signOutTitle.setTypeface(TypefaceCache.getTypeface(signOutTitle.getContext(), "gotham-bold-ita"));
				signOutTitle.setTextColor(getResources().getColor(R.color.white));
				signOutTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			
			if(signOutHelp != null) {
				signOutHelp.setTypeface(TypefaceCache.getTypeface(signOutHelp.getContext(), "gotham-book-ita"));
				signOutHelp.setTextColor(getResources().getColor(R.color.grey_f0));
				signOutHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(providerTitle != null) {
				providerTitle.setTypeface(TypefaceCache.getTypeface(providerTitle.getContext(), "gotham-book-ita"));
				providerTitle.setTextColor(getResources().getColor(R.color.grey_f0));
				providerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(providerSelectLabel != null) {
				providerSelectLabel.setTypeface(TypefaceCache.getTypeface(providerSelectLabel.getContext(), "gotham-book-ita"));
				providerSelectLabel.setTextColor(getResources().getColor(R.color.grey_f0));
				providerSelectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(providerInfoTitle != null) {
				providerInfoTitle.setTypeface(TypefaceCache.getTypeface(providerInfoTitle.getContext(), "gotham-bold-ita"));
				providerInfoTitle.setTextColor(getResources().getColor(R.color.grey_f0));
				providerInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(providerSubtitle != null) {
				providerSubtitle.setTypeface(TypefaceCache.getTypeface(providerSubtitle.getContext(), "gotham-book-ita"));
				providerSubtitle.setTextColor(getResources().getColor(R.color.grey_f0));
				providerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
				providerSubtitle.setPadding(providerSubtitle.getPaddingLeft(), providerSubtitle.getPaddingTop(), providerSubtitle.getPaddingRight(), 0);
			}
			
			if(providerWebpage != null) {
				providerWebpage.setTypeface(TypefaceCache.getTypeface(providerWebpage.getContext(), "gotham-book-ita"));
				providerWebpage.setTextColor(getResources().getColor(R.color.grey_f0));
				providerWebpage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(providerPasswordInfo != null) {
				providerPasswordInfo.setTypeface(TypefaceCache.getTypeface(providerPasswordInfo.getContext(), "gotham-book-ita"));
				providerPasswordInfo.setTextColor(getResources().getColor(R.color.grey_f0));
				providerPasswordInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		// The null checks cover a fragment destroyed before onCreateView created a presenter, or a
		// presenter without customerService.
		if (presenter != null) {
			if (presenter.customerService != null) {
				presenter.customerService.removeListener(presenter);
			}
		}

		super.onDestroy();
	}

	/*
	 * =======================================================
	 * Getters/Setters
	 * =======================================================
	 */
	@Override
	public ProviderPresenter getPresenter() {
		return presenter;
	}

	@Override
	public AuthenticationMethod getSelectedOperator() {
		return selectedOperator;
	}

	@Override
	public HashMap<Integer, Object> getState() {
		// Maps each form row to its field code. The tag "edit_12" gives key 12 (the part after the
		// first underscore) with the EditText text. "choose_" and "check_" rows give a checked
		// state, and other prefixes are skipped. Every child must carry a String tag, and the part
		// after its first underscore must parse as an int for the three known prefixes.
		HashMap<Integer, Object> values = new HashMap<Integer, Object>();
		int index = accountContainer.getChildCount();

		for (int i = 0; i < index; i++) {
			View view = accountContainer.getChildAt(i);

			if (((String) view.getTag()).startsWith("edit")) {
				values.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((EditText) view
								.findViewById(R.id.et_registration_edittext))
								.getText().toString());
			} else if (((String) view.getTag()).startsWith("choose")) {
				values.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((RadioButton) view
								.findViewById(R.id.rb_registration_radio1))
								.isChecked());
			} else if (((String) view.getTag()).startsWith("check")) {
				values.put(
						Integer.parseInt(((String) view.getTag()).split("_")[1]),
						((CheckBox) view
								.findViewById(R.id.rb_registration_radio1))
								.isChecked());
			}
		}

		return values;
	}

	@Override
	public List<AuthenticationParameter> getParameters() {
		return visibleParameters;
	}

	/**
	 * One client per fragment; every SsoPopupFragment opened from OperatorClickListener gets this
	 * instance.
	 */
	protected final WebViewClient webViewClient = new SignInWebViewClient(this);

	@Override
	public void onPlaybackEnd() {
		// A PLAYBACK_END dialog is shown inside dialogcontainer for wizard flows and as a normal
		// dialog otherwise. A NullPointerException, for example when there is no activity, is
		// printed and ignored, and playback resumes either way.
		try {
			GenericDialogFragment dialog = new GenericDialogFragment(
					DialogType.PLAYBACK_END, this);
			FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager()
					.beginTransaction();
			if (flowType == EntryPoint.SIGN_IN_FROM_WIZARD
					|| flowType == EntryPoint.REGISTRATION_FROM_WIZARD) {
				dialog.showInContainer(fragmentManager, "evnotra.v4.tag.dialog", R.id.dialogcontainer);
			} else {
				dialog.show(fragmentManager, "evnotra.v4.tag.dialog");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		hostActivity.resumePlayback();
	}

	@Override
	public void onError(String state) {
		// In registration flows a SignUp Step2Done event is tracked, which needs selectedOperator
		// to be set. Then, in every flow, playback stops and the presenter saves the registration
		// with state.
		if (flowType == EntryPoint.REGISTRATION
				|| flowType == EntryPoint.REGISTRATION_FROM_WIZARD) {
			GoogleTrackingService.getInstance().sendEvent("SignUp",
					"Step2Done", selectedOperator.getName() + "Success");
		}

		hostActivity.stopPlayback();
		presenter.saveRegistration(state);
	}

	@Override
	public void openContainer() {
		// Advances the wizard found by the "Container" tag to its next page.
		WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
		wizard.wizardState.nextPage();
	}

	@Override
	public void setParentCallback(ParentCallback callback) {
		parentCallback = callback;
	}

	@Override
	public void showProgress() {
		// Without a parent callback this does nothing.
		if (parentCallback != null) {
			parentCallback.getView()
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgress() {
		// Only resumes playback; no progress view is hidden here.
		hostActivity.resumePlayback();
	}

	@Override
	public void showDialog(int id) {
		GenericDialogFragment dialog = new GenericDialogFragment(
				DialogType.INTERRUPTED, this);
		// The id is passed to the dialog as its interruptedCount.
		dialog.interruptedCount = id;
		dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "evnotra.v4.tag.dialog");
	}

	public void returnToHome() {
		// PlayerView is tried first; an activity of neither type is left alone.
		if (getActivity() instanceof PlayerView) {
			((PlayerView) getActivity()).stopPlayback();
		} else if (getActivity() instanceof BaseEvnoTraActivity) {
			((BaseEvnoTraActivity) getActivity()).stopPlayback();
		}
	}

	/**
	 * Builds the view again, so the operator list is read anew.
	 */
	@Override
	public void reload() {
		// Detach followed by attach in one transaction recreates the view, so onCreateView runs
		// again with a new presenter.
		getFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}

	/**
	 * Checks the operator at the given list position; its radio id is that position.
	 */
	@Override
	public void setSelected(int position) {
		providerGroup.check(position);
	}

	/**
	 * The operator that the presenter holds.
	 */
	@Override
	public AuthenticationMethod getAuthMethod() {
		return presenter.operator;
	}

	@Override
	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		rootView.setVisibility(View.GONE);
	}

	/**
	 * Clears the operator choice and its form.
	 */
	@Override
	public void clear() {
		// selectedOperator and visibleParameters keep their values.
		providerGroup.clearCheck();
		accountContainer.removeAllViews();
	}
}
