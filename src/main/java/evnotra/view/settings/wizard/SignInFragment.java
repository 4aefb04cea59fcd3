/*
 * Lets the user pick an authentication operator from a radio list and then sign in, register or
 * sign out, depending on the EntryPoint given to the constructor. onCreateView inflates one layout
 * and sets which parts are shown for that mode. For non-sign-out modes it adds one radio per
 * operator from the presenter. Picking a radio either renders the operator's visible parameters
 * into accountContainer through RegistrationFormBuilder or opens an SsoPopupFragment web page
 * whose app-scheme redirects ssoWebViewClient turns into field values, sign-in calls or
 * navigation. The SignUpPresenter in registrationModel shares selectedOperator, ssoId and
 * visibleParameters with this fragment and reports back through the interface methods at the end
 * of the class.
 */
package evnotra.view.settings.wizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.SignUpPresenter;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.DisplayUtils;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.AuthenticationType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.EventParam;
import evnotra.common.enums.RegistrationField;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.EmptyListener;
import evnotra.contract.listener.ErrorListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ProviderPresenter;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.settings.RegistrationFormBuilder;
import evnotra.view.settings.SsoPopupFragment;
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
 * Serves as the view for SignUpPresenter: the constructor sets registrationModel.view to this
 * instance and also registers it with setCustomerContract, so presenter results come back through
 * onError, showProgress, hideProgress, showDialog, openContainer and reload.
 */
public final class SignInFragment extends BaseFragment implements PlaybackEndListener, ErrorListener, ProviderFragmentView
{
    /**
     * Created with the instance and handed to every SsoPopupFragment opened by the radio listener,
     * so one client serves all popups; it reads and writes this fragment's fields (ssoId,
     * selectedOperator, ssoPopup, callback) directly.
     */
    protected final WebViewClient ssoWebViewClient = new WebViewClient()
    {
        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Runs on every page start, redirects included, and reads
            // registrationModel.operator.getId(), so the presenter's operator must already be set;
            // the radio listener calls setOperator before it opens the popup.
            registrationModel.eventService.track(EventParam.Step1Jump, "SignUp", registrationModel.operator.getId());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
        {
            // False lets the WebView load the URL itself; true means the app has handled it. URLs
            // that match neither branch below fall through with false.
            boolean result = false;
            // For the ASIA brand, any URL containing the substring "ext" is handed to another app
            // through ACTION_VIEW and is not loaded in the popup.
            if (AppConfig.brand == Brand.ASIA && url.contains("ext"))
            {
                final Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openUrl);
                result = true;
            }
            else if (url.startsWith(AppConfig.brand == Brand.CINEMAX ? "cinemaxgo://" : "evnotra://"))
            {
                final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                // UrlQuerySanitizer.getValue returns null for an absent key, hence the null test.
                // A close=1 redirect only shows progress and dismisses the popup, without reading
                // any other value and without the sign-out button click further down.
                if (sanitizer.getValue("close") != null && sanitizer.getValue("close").equals("1"))
                {
                    showProgress();
                    ssoPopup.dismiss();
                    result = true;
                }
                else
                {
                    // The operator's authentication type is compared with the CUSTOMER_SPECIFIC
                    // constant minus one, the same offset used for every type test in this class.
                    if (AuthenticationType.CUSTOMER_SPECIFIC - 1 == selectedOperator.getAuthenticationType())
                    {
                        final UrlQuerySanitizer anotherSanitizer = new UrlQuerySanitizer(url);
                        // Fields are looked up by the "editText_" tag that carries the parameter
                        // code, and a field is skipped when the rendered form does not have it.
                        // For customer-specific operators the rows tagged "edit_" are hidden after
                        // rendering, so these values arrive only through this redirect.
                        if (rootView.findViewWithTag("editText_" + RegistrationField.SpecificData.code) != null)
                        {
                            ((EditText) rootView.findViewWithTag("editText_" + RegistrationField.SpecificData.code)).setText(anotherSanitizer.getValue("customerspec1"));
                        }
                        if (rootView.findViewWithTag("editText_" + RegistrationField.SecondarySpecificData.code) != null)
                        {
                            ((EditText) rootView.findViewWithTag("editText_" + RegistrationField.SecondarySpecificData.code)).setText(anotherSanitizer.getValue("customerspec2"));
                        }
                        // Only registration modes with a parent callback close the parent here.
                        // Without a callback, control goes on to the sign-out button click below.
                        if (callback != null && (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION))
                        {
                            callback.close();
                        }
                        // showProgress makes the parent's view visible again; the radio listener
                        // hid it when the popup opened.
                        showProgress();
                        ssoPopup.dismiss();
                    }
                    else
                    {
                        final UrlQuerySanitizer anotherSanitizer = new UrlQuerySanitizer(url);

                        // The id is kept in the field so that later calls can use it:
                        // updateCustomer(ssoId) in the sign-in handlers, setTitle here, and
                        // showMessage on AccountFragment. It is null when the redirect has no
                        // ssoId value.
                        ssoId = anotherSanitizer.getValue("ssoId");

                        // The action value is read only when isCinemax is set. Otherwise, and also
                        // when the action is neither L nor R, control falls through to the generic
                        // close-and-click steps below.
                        if (isCinemax)
                        {
                            final String action = anotherSanitizer.getValue("action");
                            // The action parameter may be absent, in which case neither the L
                            // nor the R branch runs.
                            if ("L".equals(action))
                            {
                                // The L action runs the same steps as the sign-in button listener
                                // in onCreateView: stop playback, fetch the dialog sender again,
                                // validate the form, then call updateCustomer with the new ssoId.
                                activityCallback.stopPlayback();
                                sessionManager = ServiceFactory.getDialogSender();
                                if (selectedOperator != null)
                                {
                                    registrationModel.setOperator(selectedOperator);
                                    // A true result means validation failed. rootView's tag, when
                                    // it is set, is sent to tracking as the name of the wrong
                                    // field.
                                    final boolean hasErrors = RegistrationFormBuilder.validateRegistration(rootView, visibleParameters, sessionManager, stringProvider);
                                    if (!hasErrors)
                                    {
                                        registrationModel.updateCustomer(ssoId);
                                        // Google Tracking
                                        GoogleTrackingService.getInstance().sendEvent("SignIn", "ClickSignIn", selectedOperator.getName() + " Success");
                                    }
                                    else
                                    {
                                        if (rootView.getTag() != null)
                                        {
                                            // Google Tracking
                                            GoogleTrackingService.getInstance().sendEvent("SignIn", "ClickSignIn", selectedOperator.getName() + " - Wrong Field: " + rootView.getTag());
                                        }
                                        // Playback resumes only when validation fails. After a
                                        // valid form it stays stopped while updateCustomer runs.
                                        activityCallback.resumePlayback();
                                    }
                                }
                                else
                                {
                                    activityCallback.resumePlayback();
                                    // With no operator chosen, a SELECT_OPERATOR_FIRST message is
                                    // shown that is valid from now until the same moment one day
                                    // later, at the default priority.
                                    final DateTime currentDateTime = new DateTime();

                                    final Date validFrom = currentDateTime.toDate();

                                    final Date validTill = currentDateTime.plusDays(1).toDate();

                                    final int priority = CommonConstants.DEFAULT_PRIORITY;
                                    final String message = stringProvider.translate("SELECT_OPERATOR_FIRST");
                                    final StatusMessage confirmMessage = new StatusMessage();
                                    final ProgramSchedule newProgramSchedule = new DownloadItem2();
                                    newProgramSchedule.update("", confirmMessage, validFrom, validTill, priority, message);
                                    sessionManager.showSchedule(newProgramSchedule);
                                }
                                showProgress();
                                ssoPopup.dismiss();
                                // Returning at once skips the callback close and the sign-out
                                // button click at the end, so the L action signs in only once.
                                return true;
                            }

                            // The R action is honoured only in sign-in modes. SIGN_IN opens the
                            // account screen as REGISTRATION, and SIGN_IN_FROM_WIZARD opens it as
                            // WIZARD.
                            if ("R".equals(action) && (fragmentType == EntryPoint.SIGN_IN || fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD))
                            {
                                final EntryPoint entryPoint = fragmentType == EntryPoint.SIGN_IN ? EntryPoint.REGISTRATION : EntryPoint.WIZARD;
                                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                AccountFragmentView fragment = new AccountFragment(entryPoint, activityCallback);
                                // The new AccountFragment is reset, gets no parent callback,
                                // receives the ssoId through showMessage, and gets this fragment
                                // as its provider view.
                                fragment.reset();
                                fragment.setCallback(null);
                                fragment.showMessage(ssoId);
                                fragment.setProviderView(SignInFragment.this);
                                // In the wizard the account screen is added on top inside the
                                // wizard container under the tag "account". Elsewhere it replaces
                                // the main fragment container under the settings tag.
                                if (fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                                {
                                    ft.add(R.id.rl_wizard_container, (Fragment) fragment, "account");
                                }
                                else
                                {
                                    ft.replace(R.id.fl_main_fragmentcontainer, (Fragment) fragment, "evnotra.v4.tag.settings");
                                }
                                ft.commit();
                                ssoPopup.dismiss();
                                return true;
                            }
                        }

                        // Reached for every non-customer-specific redirect that is not close=1 and
                        // not a handled L or R action. Registration with a parent passes the ssoId
                        // up as its title and closes the parent.
                        if (callback != null && (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION))
                        {
                            callback.setTitle(ssoId);
                            callback.close();
                        }
                        showProgress();
                        ssoPopup.dismiss();
                    }

                    // Without a parent callback the bottom button is enabled and clicked from
                    // code. In sign-in modes its listener is the sign-in handler, so this
                    // validates and signs in with the ssoId just stored. In sign-out mode it runs
                    // the sign-out listener. In registration modes onCreateView sets no click
                    // listener on it.
                    if (callback == null)
                    {
                        signOutButton.setEnabled(true);
                        signOutButton.performClick();
                    }
                    result = true;
                }
            }
            return result;
        }

        @Override
        public final void onPageFinished(final WebView view, final String url)
        {
            // After each page finishes loading, a javascript: URL is loaded that appends eight BR
            // elements to the document body, which adds blank lines at the end of the page.
            super.onPageFinished(view, url);

            final StringBuilder sb = new StringBuilder();
            sb.append("javascript: ");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");
            sb.append("document.body.appendChild(document.createElement('BR'));");

            view.loadUrl(sb.toString());
        }
    };

    /**
     * View references below are filled by onCreateView and stay null until it has run.
     */
    RelativeLayout signOutContainer;
    TextView signOutTitle;
    TextView signOutHelp;

    RelativeLayout signInContainer;

    RelativeLayout innerWizard;

    TextView providerTitle;
    TextView providerSelectTitle;
    TextView providerInfo;
    TextView providerSubtitle;
    ImageView providerSeparatorSubtitle;
    RadioGroup providerRadioGroup;
    LinearLayout providerInfoContainer;
    LinearLayout providerLogoContainer;
    ImageView providerImage;
    TextViewPlus providerWebpage;
    ImageView providerSeparatorInfo;
    TextView providerPasswordInfo;
    LinearLayout accountContainer;

    RelativeLayout footer;
    ButtonPlus skipButton;
    ButtonPlus signOutButton;
    ButtonPlus resetPasswordButton;

    /**
     * Fixed at construction; selects sign-out, sign-in or registration behaviour throughout the
     * class. Every value other than SIGN_OUT and the two registration values takes the sign-in
     * layout.
     */
    EntryPoint fragmentType;
    /**
     * Called by the skip button in SIGN_IN_FROM_WIZARD mode. The host has to assign it before the
     * user can press skip.
     */
    public EmptyListener wizardCallback;
    View rootView;
    /**
     * Set by the radio listener or taken from the parent callback. Null means nothing has been
     * chosen, and each button handler then shows SELECT_OPERATOR_FIRST instead of validating.
     */
    AuthenticationMethod selectedOperator;
    StringProvider stringProvider;
    /**
     * The button handlers fetch this again from ServiceFactory before each use, instead of relying
     * on the value taken in the constructor.
     */
    DialogSender sessionManager;
    /**
     * Rebuilt on each operator selection and read by validateRegistration and getParameters. It is
     * null before any operator is chosen.
     */
    List<AuthenticationParameter> visibleParameters;
    /**
     * Set through setParentCallback. When present, its view is hidden while an SSO popup opens and
     * shown again by showProgress, and in registration modes it is closed after a redirect.
     */
    ParentCallback callback;
    /**
     * Cleared on each new radio selection and set from the ssoId query value of a redirect.
     */
    String ssoId = null;
    SignUpPresenter registrationModel = new SignUpPresenter();
    BaseEvnoTraActivity activityCallback;
    /**
     * Replaced each time an SSO operator is picked. The web view client always dismisses the popup
     * stored here, which is the most recent one.
     */
    public SsoPopupFragment ssoPopup;
    ImageLoaderPresenter imageLoader;
    UserSession userManager;

    /**
     * Wires the presenter to this view and takes the string, dialog, session and image singletons.
     * In both wizard modes the presenter's isEditing is set to true, and the tracking group is set
     * for REGISTRATION_FROM_WIZARD, SIGN_OUT and SIGN_IN.
     */
    public SignInFragment(final EntryPoint fragmentType, final BaseEvnoTraActivity activityCallback)
    {
        super();
        registrationModel.view = this;
        this.fragmentType = fragmentType;
        stringProvider = StringResolver.getInstance();
        sessionManager = ServiceFactory.getDialogSender();
        userManager = AuthManager.getInstance();
        imageLoader = ImageLoader.getInstance();
        registrationModel.setCustomerContract(this);

        if (this.fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || this.fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
        {
            registrationModel.isEditing = true;
            if (this.fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
            {
                setCurrentGroup("Install/ Registration_step1");
            }
        }

        this.activityCallback = activityCallback;

        if (this.fragmentType == EntryPoint.SIGN_OUT)
        {
            setCurrentGroup("Settings/Sign out");
        }
        else if (this.fragmentType == EntryPoint.SIGN_IN)
        {
            setCurrentGroup("SignIn");
        }
    }

    /**
     * Scans the selected operator's parameters for one whose type is the Password code and returns
     * false when no operator is chosen. In sign-in modes the radio listener uses it to decide
     * whether the reset-password button is shown.
     */
    private boolean hasPasswordParameter()
    {
        if (selectedOperator != null)
        {
            for (final AuthenticationParameter authenticationParameter : selectedOperator.getParameters())
            {
                if (authenticationParameter.getParameterType() == RegistrationField.Password.code)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, so the container attaches the view and the same
        // rootView is returned at the end.
        rootView = inflater.inflate(R.layout.fragment_settings_signin, container, false);

        signOutContainer = (RelativeLayout) rootView.findViewById(R.id.rl_signout_container);
        signOutTitle = (TextView) rootView.findViewById(R.id.tv_settings_signout);
        signOutHelp = (TextView) rootView.findViewById(R.id.tv_settings_signout_help);
        signInContainer = (RelativeLayout) rootView.findViewById(R.id.rl_signin_container);
        innerWizard = (RelativeLayout) rootView.findViewById(R.id.innerwizard);
        providerTitle = (TextView) rootView.findViewById(R.id.tv_settings_provider);
        providerSelectTitle = (TextView) rootView.findViewById(R.id.tv_settings_provider_select);
        providerInfo = (TextView) rootView.findViewById(R.id.tv_provider_info);
        providerSubtitle = (TextView) rootView.findViewById(R.id.tv_provider_subtitle);
        providerSeparatorSubtitle = (ImageView) rootView.findViewById(R.id.iv_provider_separator_subtitle);
        providerRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_settings_provider);
        providerInfoContainer = (LinearLayout) rootView.findViewById(R.id.ll_provider_plusinfo);
        providerLogoContainer = (LinearLayout) rootView.findViewById(R.id.rl_provider_logo);
        providerImage = (ImageView) rootView.findViewById(R.id.iv_provider_image);
        providerWebpage = (TextViewPlus) rootView.findViewById(R.id.tv_provider_webpage);
        providerSeparatorInfo = (ImageView) rootView.findViewById(R.id.iv_provider_separator_info);
        providerPasswordInfo = (TextView) rootView.findViewById(R.id.tv_settings_provider_password_info);
        accountContainer = (LinearLayout) rootView.findViewById(R.id.ll_account_container);
        footer = (RelativeLayout) rootView.findViewById(R.id.rl_footer);
        skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_skip);
        signOutButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_signout);
        resetPasswordButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_reset_password);

        // The subtitle separator gets the separator height in every mode. When isCinemax is set it
        // also gets a yellow fill and a top margin; otherwise it gets equal side margins.
        final int lSpace = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
        final LinearLayout.LayoutParams paramsSubtitle = (LinearLayout.LayoutParams) providerSeparatorSubtitle.getLayoutParams();
        paramsSubtitle.height = (int) getResources().getDimension(R.dimen.Separator_Height);

        if (isCinemax)
        {
            providerSeparatorSubtitle.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
            paramsSubtitle.setMargins(0, lSpace, 0, 0);
        }
        else
        {
            paramsSubtitle.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, (int) getResources().getDimension(R.dimen.Padding_Medium), 0);
        }
        providerSeparatorSubtitle.setLayoutParams(paramsSubtitle);
        // Hidden by default. Only the sign-in branch and the radio listener show the
        // reset-password button again.
        resetPasswordButton.setVisibility(View.GONE);
        skipButton.setTouchDelegate(rootView);

        // Registration modes show the inner wizard area and the operator list, and hide skip, the
        // sign-out block, the password info and reset-password.
        if (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION)
        {
            rootView.setPadding(0, 0, 0, 0);

            // Only plain REGISTRATION gets a transparent background; REGISTRATION_FROM_WIZARD
            // keeps the layout's own background.
            if (fragmentType != EntryPoint.REGISTRATION_FROM_WIZARD)
            {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
            innerWizard.setVisibility(View.VISIBLE);

            skipButton.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
            providerInfo.setText(stringProvider.translate("SIGN_UP_PRE_TEXT"));
            providerSubtitle.setText(stringProvider.translate("SIGN_IN_HELP_OPERATOR"));
            providerTitle.setVisibility(View.GONE);
            providerSelectTitle.setVisibility(View.GONE);

            signOutContainer.setVisibility(View.GONE);
            signOutContainer.setEnabled(false);

            providerPasswordInfo.setVisibility(View.GONE);

            resetPasswordButton.setVisibility(View.GONE);
            resetPasswordButton.setEnabled(false);

            // Touching here hides the soft keyboard.
            providerInfo.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signOutTitle.getWindowToken(), 0);
                    return true;
                }
            });
        }
        else if (fragmentType == EntryPoint.SIGN_OUT)
        {
            if (!isCinemax)
            {
                signOutTitle.setPadding(signOutTitle.getPaddingLeft(), (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, signOutTitle.getPaddingBottom());
            }

            innerWizard.setVisibility(View.GONE);

            skipButton.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            signOutButton.setText(stringProvider.translate("GO4_BTN_SIGNOUT"));
            signOutButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Google Tracking
                    GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "SignOut", "Tap button");

                    registrationModel.continueSignUp();
                }
            });

            resetPasswordButton.setVisibility(View.GONE);
            resetPasswordButton.setEnabled(false);

            signOutTitle.setText(stringProvider.translate("SIGN_OUT"));

            final String loggedIn;
            final String userInfoFormat = stringProvider.translate("GO4_BTN_LOGGEDIN");
            // The {0} placeholder in the translated format takes the nick, followed by the email
            // in parentheses when the email is non-empty. For nick N and email E the result reads
            // "N (E)"; with no email it reads "N".
            if (userManager.getCustomer().getEmailAddress() != null && !"".equals(userManager.getCustomer().getEmailAddress()))
            {
                loggedIn = userInfoFormat.replace("{0}", userManager.getCustomer().getNick() + " (" + userManager.getCustomer().getEmailAddress() + ")");
            }
            else
            {
                loggedIn = userInfoFormat.replace("{0}", userManager.getCustomer().getNick());
            }
            signOutHelp.setText(loggedIn);

            signInContainer.setVisibility(View.GONE);
            signInContainer.setEnabled(false);
        }
        else
        {
            if (!isCinemax)
            {
                signOutTitle.setPadding(signOutTitle.getPaddingLeft(), (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, signOutTitle.getPaddingBottom());
            }

            // Runs before the operator radios are added further down, so it sees only what the
            // group holds at this moment.
            if (providerRadioGroup.getCheckedRadioButtonId() != -1 && !isCinemax)
            {
                resetPasswordButton.setVisibility(View.VISIBLE);
            }

            signInContainer.setVisibility(View.VISIBLE);
            innerWizard.setVisibility(View.GONE);

            footer.setVisibility(View.VISIBLE);

            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(stringProvider.translate("GO4_BTN_SKIP"));
            skipButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Google Tracking
                    GoogleTrackingService.getInstance().sendEvent("SignIn", "Skip", "ClickSkip");

                    // In the wizard, skipping moves on through wizardCallback. Elsewhere it acts
                    // like the system back key.
                    if (fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                    {
                        wizardCallback.onEmpty();
                    }
                    else
                    {
                        getActivity().onBackPressed();
                    }
                }
            });
            // With isCinemax the sign-in button is hidden. For SSO operators the popup's L action
            // runs the same sign-in steps instead.
            if (isCinemax)
            {
                signOutButton.setVisibility(View.GONE);
            }
            signOutButton.setText(stringProvider.translate("SIGN_IN"));
            signOutButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Playback is stopped before validation and resumed on every path that does
                    // not go on to updateCustomer.
                    activityCallback.stopPlayback();
                    sessionManager = ServiceFactory.getDialogSender();
                    if (selectedOperator != null)
                    {
                        registrationModel.setOperator(selectedOperator);
                        // A true result means at least one field failed. rootView's tag, when set,
                        // names the wrong field for tracking.
                        final boolean hasErrors = RegistrationFormBuilder.validateRegistration(rootView, visibleParameters, sessionManager, stringProvider);
                        if (!hasErrors)
                        {
                            registrationModel.updateCustomer(ssoId);
                            // Google Tracking
                            GoogleTrackingService.getInstance().sendEvent("SignIn", "ClickSignIn", selectedOperator.getName() + " Success");
                        }
                        else
                        {
                            if (rootView.getTag() != null)
                            {
                                // Google Tracking
                                GoogleTrackingService.getInstance().sendEvent("SignIn", "ClickSignIn", selectedOperator.getName() + " - Wrong Field: " + rootView.getTag());
                            }
                            activityCallback.resumePlayback();
                        }
                    }
                    else
                    {
                        activityCallback.resumePlayback();
                        // The reminder is valid from now for one day, the same window used by the
                        // redirect handler and the reset-password handler.
                        final DateTime currentDateTime = new DateTime();

                        final Date validFrom = currentDateTime.toDate();

                        final Date validTill = currentDateTime.plusDays(1).toDate();

                        final int priority = CommonConstants.DEFAULT_PRIORITY;
                        final String message = stringProvider.translate("SELECT_OPERATOR_FIRST");
                        final StatusMessage confirmMessage = new StatusMessage();
                        final ProgramSchedule newProgramSchedule = new DownloadItem2();
                        newProgramSchedule.update("", confirmMessage, validFrom, validTill, priority, message);
                        sessionManager.showSchedule(newProgramSchedule);
                    }
                }
            });

            signOutTitle.setText(stringProvider.translate("SIGN_IN"));

            signOutTitle.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(signOutTitle.getWindowToken(), 0);
                    return true;
                }
            });

            signOutHelp.setVisibility(View.GONE);

            providerTitle.setVisibility(View.GONE);
            providerSelectTitle.setVisibility(View.GONE);
            providerInfo.setVisibility(View.GONE);
            providerSubtitle.setText(stringProvider.translate("SIGN_IN_HELP_OPERATOR"));

            // Touching here hides the soft keyboard.
            providerSubtitle.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(providerSubtitle.getWindowToken(), 0);
                    return true;
                }
            });
        }

        // Sign-out mode never builds the operator list, so in that mode selectedOperator stays
        // null unless it was set earlier on this instance.
        if (fragmentType != EntryPoint.SIGN_OUT)
        {
            final AuthenticationMethodList operatorList = registrationModel.getOperatorInfo();
            // A null or empty operator list adds no radios, and the fragment shows no form.
            if (operatorList.getItems() != null && !operatorList.getItems().isEmpty())
            {
                // A parent callback's operator preselects a radio and sets the presenter's
                // selectedOperator. The callback must be set before the view is created for this
                // to take effect.
                if (callback != null)
                {
                    registrationModel.selectedOperator = callback.getSelectedOperator();
                    selectedOperator = callback.getSelectedOperator();
                }
                // Each radio's id is its index in the operator list, 0 to n-1.
                // setSelected(position) relies on this.
                int i = 0;
                for (final AuthenticationMethod operator : operatorList.getItems())
                {
                    // A one-pixel separator view follows each radio in the group.
                    final View v = new View(providerRadioGroup.getContext());
                    final ViewGroup.LayoutParams lpl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    v.setLayoutParams(lpl);

                    if (isCinemax)
                    {
                        v.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
                    }
                    else
                    {
                        v.setBackgroundResource(R.drawable.separator);
                    }

                    final RadioPlus radio = new RadioPlus(providerRadioGroup.getContext());
                    radio.applyRadioStyle();

                    final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    final int rVSpace = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
                    // isCinemax picks bold italic large text with symmetric vertical padding and a
                    // left margin. Otherwise light text at the app font size is used, with top
                    // padding only.
                    if (isCinemax)
                    {
                        radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
                        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
                        radio.setTextColor(getResources().getColor(R.color.grey_f0));
                        radio.setPadding(0, rVSpace, 0, rVSpace);
                        params.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                    }
                    else
                    {
                        radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
                        radio.setTextSize(DisplayUtils.pxToDipInt(getResources().getDimensionPixelSize(R.dimen.Mobile_Font_App)));
                        radio.setTextColor(getResources().getColor(R.color.text_basic));
                        radio.setPadding(0, rVSpace, 0, 0);
                    }

                    radio.setLayoutParams(params);
                    radio.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.Padding_Small));
                    radio.setText(operator.getName());
                    // The operator object is stored as the radio's tag, and the listener reads it
                    // back from there.
                    radio.setTag(operator);
                    radio.setId(i);
                    radio.setTouchDelegate(providerRadioGroup);

                    // Ids are compared ignoring case. The radio is checked before its listener is
                    // attached, so the preselection does not run the listener; the block after the
                    // loop does that work instead. After reload() the field still holds the
                    // earlier choice, so the same radio is checked again.
                    if (selectedOperator != null && selectedOperator.getId().equalsIgnoreCase(operator.getId()))
                    {
                        radio.setChecked(true);
                    }

                    radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                        {
                            // Unchecking, including clearCheck and clear(), is ignored. Only a
                            // newly checked radio rebuilds the form or opens a popup.
                            if (isChecked)
                            {
                                selectedOperator = (AuthenticationMethod) buttonView.getTag();
                                // Cleared so that an id returned for a previous operator is not
                                // sent with the new one.
                                ssoId = null;
                                providerInfoContainer.setVisibility(View.VISIBLE);

                                // In sign-in modes reset-password is shown only without isCinemax
                                // and only when the operator has a Password parameter.
                                if (fragmentType == EntryPoint.SIGN_IN || fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                                {
                                    if (!isCinemax && hasPasswordParameter())
                                    {
                                        resetPasswordButton.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        resetPasswordButton.setVisibility(View.GONE);
                                    }
                                }

                                if (fragmentType == EntryPoint.SIGN_IN || fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                                {
                                    // Google Tracking
                                    GoogleTrackingService.getInstance().sendEvent("SignIn", "OperatorSelected", selectedOperator.getName().trim());
                                }
                                else if (fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
                                {
                                    // Google Tracking
                                    GoogleTrackingService.getInstance().sendEvent("SignUp", "OperatorSelected", selectedOperator.getName().trim());
                                }

                                android.util.Log.e(className, "sign in : " + fragmentType.name());

                                // Must come before getOperatorParameters below and before the
                                // popup opens, because onPageStarted reads the presenter's
                                // operator.
                                registrationModel.setOperator(selectedOperator);

                                // Type codes are compared with the constants minus one.
                                // SSO_REDIRECT and SSO_ALTERNATE count as both SSO and
                                // customer-specific, while CUSTOMER_SPECIFIC counts only as
                                // customer-specific.
                                final boolean isSsoAdditional = AuthenticationType.SSO_ALTERNATE - 1 == selectedOperator.getAuthenticationType();
                                final boolean isSso = AuthenticationType.SSO_REDIRECT - 1 == selectedOperator.getAuthenticationType() || isSsoAdditional;
                                final boolean isCustomerSpecific = AuthenticationType.SSO_REDIRECT - 1 == selectedOperator.getAuthenticationType() ||
                                        AuthenticationType.CUSTOMER_SPECIFIC - 1 == selectedOperator.getAuthenticationType() || isSsoAdditional;

                                // Only registration modes show the operator's logo and HTML
                                // description. An empty logo URL hides the logo container.
                                if (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION)
                                {
                                    if (!"".equals(selectedOperator.getLogoUrl()))
                                    {
                                        imageLoader.loadImage(selectedOperator.getLogoUrl(), providerImage, false, false, true, ImageView.ScaleType.CENTER);
                                        providerImage.setVisibility(View.VISIBLE);
                                        providerLogoContainer.setVisibility(View.VISIBLE);
                                        // On phones whose screenLongSide is above 1000, the logo
                                        // is drawn at twice its size, with 20 padding above and
                                        // below.
                                        if (isPhone && screenLongSide > 1000)
                                        {
                                            providerImage.setScaleX(2);
                                            providerImage.setScaleY(2);
                                            providerImage.setPadding(0, 20, 0, 20);
                                        }
                                    }
                                    else
                                    {
                                        providerLogoContainer.setVisibility(View.GONE);
                                    }

                                    // The description is parsed as HTML, and LinkMovementMethod
                                    // makes its links clickable.
                                    providerWebpage.setText(Html.fromHtml(selectedOperator.getDescription()));
                                    providerWebpage.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                                else
                                {
                                    providerLogoContainer.setVisibility(View.GONE);
                                }

                                // The popup opens for SSO operators outside registration, and for
                                // customer-specific operators in registration. For example, a
                                // CUSTOMER_SPECIFIC operator in SIGN_IN gets the plain form, while
                                // the same operator in REGISTRATION gets the popup.
                                if (isSso && fragmentType != EntryPoint.REGISTRATION_FROM_WIZARD && fragmentType != EntryPoint.REGISTRATION
                                        || isCustomerSpecific && (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION))
                                {
                                    String url = selectedOperator.getRedirectionUrl();

                                    // With a parent callback the parent view is hidden and the
                                    // method is R; without one it is L. isCinemax always
                                    // substitutes R. These letters match the action values that
                                    // ssoWebViewClient tests.
                                    final String method;
                                    if (callback != null)
                                    {
                                        callback.getView().setVisibility(View.INVISIBLE);
                                        method = "R";
                                    }
                                    else
                                    {
                                        method = "L";
                                    }

                                    // Each placeholder in the redirection URL is replaced
                                    // everywhere it occurs, and {hw} becomes empty. For example, a
                                    // template "o={oid}&m={method}" for operator id 7 with no
                                    // callback and without isCinemax becomes "o=7&m=L".
                                    String myFinalUrl = url.replace("{customerId}", registrationModel.getCustomerInfo().getId())
                                            .replace("{oid}", selectedOperator.getId())
                                            .replace("{platform}", registrationModel.getCustomerInfo().getDevice("x").getPlatform())
                                            .replace("{method}", isCinemax ? "R" : method)
                                            .replace("{hw}", "")
                                            .replace("{uniqueIdentifier}", registrationModel.getCustomerInfo().getDevice("x").getIndividualization());

                                    // launch popup
                                    final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                    ssoPopup = new SsoPopupFragment();
                                    ssoPopup.hostFragment = SignInFragment.this;
                                    ssoPopup.setWebViewClient(ssoWebViewClient);
                                    ssoPopup.url = myFinalUrl;
                                    ft.setCustomAnimations(R.anim.slide_in_top, 0);
                                    ft.add(R.id.ph_popup, ssoPopup, "sso");
                                    ft.addToBackStack("sso");
                                    ft.commit();

                                    // With isCinemax the radio is unchecked one second later on
                                    // the application handler. The listener ignores unchecks, and
                                    // a RadioGroup reports no change when an already checked radio
                                    // is tapped, so this lets the same operator be tapped again to
                                    // reopen the popup.
                                    if (isCinemax)
                                    {
                                        // Clear the provider selection after a delay
                                        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if (providerRadioGroup != null)
                                                {
                                                    providerRadioGroup.clearCheck();
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                                // Sign-in modes keep the parameters marked visible for login.
                                // Registration modes keep only SpecificData and
                                // SecondarySpecificData parameters marked visible for
                                // registration. In sign-in modes parameterList is cleared before
                                // each fill.
                                visibleParameters = new ArrayList<AuthenticationParameter>();
                                if (registrationModel.getOperatorParameters() != null)
                                {
                                    for (AuthenticationParameter parameter : registrationModel.getOperatorParameters())
                                    {
                                        if (fragmentType == EntryPoint.SIGN_IN || fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                                        {
                                            if (parameter.isVisibleLogin())
                                            {
                                                registrationModel.parameterList = null;
                                                registrationModel.fillParameterValue(parameter);
                                                visibleParameters.add(parameter);
                                            }
                                        }
                                        if (fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
                                        {
                                            if (parameter.isVisibleRegistration() &&
                                                    (parameter.getParameterType() == RegistrationField.SecondarySpecificData.code ||
                                                            parameter.getParameterType() == RegistrationField.SpecificData.code))
                                            {
                                                registrationModel.fillParameterValue(parameter);
                                                visibleParameters.add(parameter);
                                            }
                                        }
                                    }
                                }

                                // Replaces the form in accountContainer with fields for
                                // visibleParameters. The boolean selects registration rendering.
                                RegistrationFormBuilder.renderRegistrationForm(accountContainer, stringProvider,
                                        visibleParameters, fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD, null, true);

                                // For customer-specific operators the rows for both specific-data
                                // fields are hidden right after rendering; their values come only
                                // from the popup redirect.
                                if (isCustomerSpecific)
                                {
                                    View editTmp = rootView.findViewWithTag("edit_" + RegistrationField.SpecificData.code);
                                    if (editTmp != null)
                                    {
                                        editTmp.setVisibility(View.GONE);
                                    }

                                    editTmp = rootView.findViewWithTag("edit_" + RegistrationField.SecondarySpecificData.code);
                                    if (editTmp != null)
                                    {
                                        editTmp.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                    // Children alternate radio then separator, so a child's index differs from its
                    // radio id. Lookups go through ids, not indexes.
                    providerRadioGroup.addView(radio);
                    providerRadioGroup.addView(v);

                    i++;
                }

                // Restores the form for a preselected operator, as the listener would, but without
                // tracking, logo decisions inside the listener, or a popup.
                if (selectedOperator != null)
                {
                    providerInfoContainer.setVisibility(View.VISIBLE);
                    visibleParameters = new ArrayList<AuthenticationParameter>();
                    if (registrationModel.getOperatorParameters() != null)
                    {
                        // The parent callback's parameters are used when a parent callback exists;
                        // otherwise no parameter list is carried over.
                        registrationModel.parameterList = callback != null ? callback.getParameters() : null;
                        for (AuthenticationParameter parameter : registrationModel.getOperatorParameters())
                        {
                            if (fragmentType == EntryPoint.SIGN_IN || fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD)
                            {
                                if (parameter.isVisibleLogin())
                                {
                                    registrationModel.parameterList = null;
                                    // Unlike the registration branch and the listener, sign-in
                                    // parameters are added here without fillParameterValue.
                                    visibleParameters.add(parameter);
                                }
                            }
                            if (fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
                            {
                                if (parameter.isVisibleRegistration() &&
                                        (parameter.getParameterType() == RegistrationField.SecondarySpecificData.code ||
                                                parameter.getParameterType() == RegistrationField.SpecificData.code))
                                {
                                    registrationModel.fillParameterValue(parameter);
                                    visibleParameters.add(parameter);
                                }
                            }

                        }
                    }
                    // Uses the overload without the trailing flag that the listener passes as
                    // true.
                    RegistrationFormBuilder.renderRegistrationForm(accountContainer, stringProvider,
                            visibleParameters, fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD, null);

                    if (fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION)
                    {
                        if (!"".equals(selectedOperator.getLogoUrl()))
                        {
                            imageLoader.loadImage(selectedOperator.getLogoUrl(), providerImage, false, false, true, ImageView.ScaleType.CENTER);
                            providerImage.setVisibility(View.VISIBLE);
                            providerLogoContainer.setVisibility(View.VISIBLE);
                            if (isPhone && screenLongSide > 1000)
                            {
                                providerImage.setScaleX(2);
                                providerImage.setScaleY(2);
                                providerImage.setPadding(0, 20, 0, 20);
                            }
                        }
                        else
                        {
                            providerLogoContainer.setVisibility(View.GONE);
                        }

                        providerWebpage.setText(Html.fromHtml(selectedOperator.getDescription()));
                        providerWebpage.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    else
                    {
                        providerLogoContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        resetPasswordButton.setText(stringProvider.translate("RESET_PASSWORD"));

        resetPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The dialog sender is fetched again because this handler can run long after the
                // view is built.
                sessionManager = ServiceFactory.getDialogSender();
                if (selectedOperator != null)
                {
                    registrationModel.setOperator(selectedOperator);
                    // The extra true argument is passed only for the reset-password check. Unlike
                    // sign-in, this path does not stop or resume playback.
                    final boolean hasErrors = RegistrationFormBuilder.validateRegistration(rootView, visibleParameters, sessionManager, stringProvider, true);
                    if (!hasErrors)
                    {
                        registrationModel.submitOperator();
                        // Google Tracking
                        GoogleTrackingService.getInstance().sendEvent("SignIn", "PasswordResetClick", selectedOperator.getName());
                    }
                }
                else
                {
                    final DateTime currentDateTime = new DateTime();

                    final Date validFrom = currentDateTime.toDate();

                    final Date validTill = currentDateTime.plusDays(1).toDate();

                    final int priority = CommonConstants.DEFAULT_PRIORITY;
                    final String message = stringProvider.translate("SELECT_OPERATOR_FIRST");
                    final StatusMessage confirmMessage = new StatusMessage();
                    final ProgramSchedule newProgramSchedule = new DownloadItem2();
                    newProgramSchedule.update("", confirmMessage, validFrom, validTill, priority, message);
                    sessionManager.showSchedule(newProgramSchedule);

                }
            }
        });

        // Covers the preselected operator, whose form was rendered after the loop without running
        // the listener. It hides the specific-data rows for customer-specific types, using the
        // same test as the listener.
        if (selectedOperator != null)
        {
            final boolean isSsoAdditional = AuthenticationType.SSO_ALTERNATE - 1 == selectedOperator.getAuthenticationType();
            final boolean isCustomerSpecific = AuthenticationType.SSO_REDIRECT - 1 == selectedOperator.getAuthenticationType() ||
                    AuthenticationType.CUSTOMER_SPECIFIC - 1 == selectedOperator.getAuthenticationType() || isSsoAdditional;
            if (isCustomerSpecific)
            {
                View editTmp = rootView.findViewWithTag("edit_" + RegistrationField.SpecificData.code);
                if (editTmp != null)
                {
                    editTmp.setVisibility(View.GONE);
                }

                editTmp = rootView.findViewWithTag("edit_" + RegistrationField.SecondarySpecificData.code);
                if (editTmp != null)
                {
                    editTmp.setVisibility(View.GONE);
                }
            }
        }

        // With isCinemax, fonts, colours, sizes and padding are reapplied to each view after every
        // mode branch has run, so they take precedence over the mode settings above.
        if (isCinemax)
        {
            if (rootView != null)
            {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }

            if (signOutTitle != null)
            {
                signOutTitle.setTypeface(TypefaceCache.getTypeface(signOutTitle.getContext(), "gotham-bold-ita"));
                signOutTitle.setTextColor(signOutTitle.getResources().getColor(R.color.white));
                signOutTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                signOutTitle.setBackgroundColor(getResources().getColor(R.color.grey_3f));

                final int tvSPadding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                signOutTitle.setPadding(signOutTitle.getPaddingLeft(), tvSPadding, 0, tvSPadding);
            }

            if (signOutHelp != null)
            {
                signOutHelp.setTypeface(TypefaceCache.getTypeface(signOutHelp.getContext(), "gotham-book-ita"));
                signOutHelp.setTextColor(signOutHelp.getResources().getColor(R.color.grey_f0));
                signOutHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));

                final int hSpace = (int) getResources().getDimension(R.dimen.Padding_Medium);
                final int tvSMSpace = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginTop);
                signOutHelp.setPadding(hSpace, tvSMSpace, hSpace, 0);
            }

            if (providerTitle != null)
            {
                providerTitle.setTypeface(TypefaceCache.getTypeface(providerTitle.getContext(), "gotham-book-ita"));
            }

            if (providerSelectTitle != null)
            {
                providerSelectTitle.setTypeface(TypefaceCache.getTypeface(providerSelectTitle.getContext(), "gotham-book-ita"));
            }

            if (providerInfo != null)
            {
                providerInfo.setTypeface(TypefaceCache.getTypeface(providerInfo.getContext(), "gotham-bold-ita"));
            }

            if (providerSubtitle != null)
            {
                providerSubtitle.setTypeface(TypefaceCache.getTypeface(providerSubtitle.getContext(), "gotham-book-ita"));
                providerSubtitle.setTextColor(providerSubtitle.getResources().getColor(R.color.grey_f0));
                providerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));

                final int tvSMSpace = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginTop);
                providerSubtitle.setPadding(0, tvSMSpace, 0, 0);
            }

            if (providerRadioGroup != null)
            {
                // Changes the existing layout params object in place, without calling
                // setLayoutParams.
                final LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) providerRadioGroup.getLayoutParams();
                rParams.setMargins(0, 0, 0, 0);
            }

            if (providerWebpage != null)
            {
                providerWebpage.setTypeface(TypefaceCache.getTypeface(providerWebpage.getContext(), "gotham-book-ita"));
            }

            if (providerSeparatorInfo != null)
            {
                providerSeparatorInfo.setVisibility(View.GONE);
            }

            if (providerPasswordInfo != null)
            {
                providerPasswordInfo.setTypeface(TypefaceCache.getTypeface(providerPasswordInfo.getContext(), "gotham-book-ita"));
            }

            if (skipButton != null)
            {
                skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), "gotham-bold-ita"));
                skipButton.setTextColor(skipButton.getResources().getColor(R.color.black));
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                // setDynSelector is called with the yellow button selector on all three buttons.
                skipButton.setDynSelector(R.xml.btn_yellow);
            }

            if (signOutButton != null)
            {
                signOutButton.setTypeface(TypefaceCache.getTypeface(signOutButton.getContext(), "gotham-bold-ita"));
                signOutButton.setTextColor(signOutButton.getResources().getColor(R.color.black));
                signOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                signOutButton.setDynSelector(R.xml.btn_yellow);
            }

            if (resetPasswordButton != null)
            {
                resetPasswordButton.setTypeface(TypefaceCache.getTypeface(resetPasswordButton.getContext(), "gotham-bold-ita"));
                resetPasswordButton.setTextColor(resetPasswordButton.getResources().getColor(R.color.black));
                resetPasswordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                resetPasswordButton.setDynSelector(R.xml.btn_yellow);
            }
        }

        return rootView;
    }

    @Override
    public final ProviderPresenter getPresenter()
    {
        // The same SignUpPresenter instance that is wired to this view in the constructor.
        return registrationModel;
    }

    @Override
    public final AuthenticationMethod getSelectedOperator()
    {
        return selectedOperator;
    }

    @Override
    public final HashMap<Integer, Object> getState()
    {
        // Collects the values of the direct children of accountContainer, keyed by the number
        // after the first underscore in each child's tag. For example, a child tagged "edit_5"
        // gives key 5 with its text, and "check_3" gives key 3 with its checked state. Every child
        // must carry a String tag, and a repeated code keeps the value of the later child.
        final HashMap<Integer, Object> selectedValues = new HashMap<Integer, Object>();
        for (int j = 0, count = accountContainer.getChildCount(); j < count; j++)
        {
            final View accountChildView = accountContainer.getChildAt(j);

            if (((String) accountChildView.getTag()).startsWith("edit"))
            {
                final int code = Integer.parseInt(((String) accountChildView.getTag()).split("_")[1]);

                final EditText editText = (EditText) accountChildView.findViewById(R.id.et_registration_edittext);
                final String value = editText.getText().toString();

                selectedValues.put(code, value);
            }

            if (((String) accountChildView.getTag()).startsWith("choose"))
            {
                final int code = Integer.parseInt(((String) accountChildView.getTag()).split("_")[1]);

                final RadioButton radio = (RadioButton) accountChildView.findViewById(R.id.rb_registration_radio1);
                final boolean value = radio.isChecked();

                selectedValues.put(code, value);
            }

            if (((String) accountChildView.getTag()).startsWith("check"))
            {
                final int code = Integer.parseInt(((String) accountChildView.getTag()).split("_")[1]);

                // Checkbox rows are looked up under the same view id as radio rows.
                final CheckBox check = (CheckBox) accountChildView.findViewById(R.id.rb_registration_radio1);
                final boolean value = check.isChecked();

                selectedValues.put(code, value);
            }
        }
        return selectedValues;
    }

    @Override
    public final List<AuthenticationParameter> getParameters()
    {
        // Null until an operator is selected or restored, since each of those paths builds a new
        // list.
        return visibleParameters;
    }

    @Override
    public final void onPlaybackEnd()
    {
        try
        {
            // Shows the SIGN_IN_PROMPT dialog, inside the wizard's dialog container in wizard
            // modes and as a regular dialog elsewhere, then resumes playback. getActivity()
            // returns null once the fragment is detached; the NullPointerException that follows is
            // caught and only printed.
            final Fragment f = new GenericDialogFragment(DialogType.SIGN_IN_PROMPT, this);
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            if (fragmentType == EntryPoint.SIGN_IN_FROM_WIZARD || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
            {
                ((GenericDialogFragment) f).showInContainer(ft, "evnotra.v4.tag.dialog", R.id.dialogcontainer);
            }
            else
            {
                ((GenericDialogFragment) f).show(ft, "evnotra.v4.tag.dialog");
            }
            activityCallback.resumePlayback();
        }
        catch (final NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(final String ssoId)
    {
        // Google Tracking
        if (fragmentType == EntryPoint.REGISTRATION || fragmentType == EntryPoint.REGISTRATION_FROM_WIZARD)
        {
            // In registration modes this reads selectedOperator.getName(), so an operator must be
            // chosen by then. Every mode then stops playback and saves the registration with the
            // given ssoId.
            GoogleTrackingService.getInstance().sendEvent("SignUp", "Step2Done", selectedOperator.getName() + "Success");
        }

        activityCallback.stopPlayback();
        registrationModel.saveRegistration(ssoId);
    }

    @Override
    public final void openContainer()
    {
        // Expects a WizardFragment tagged "Container" in the same fragment manager and advances
        // its wizardState one page.
        final WizardFragment parent = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
        parent.wizardState.nextPage();
    }

    @Override
    public final void setParentCallback(final ParentCallback parentCallback)
    {
        callback = parentCallback;
    }

    @Override
    public final void showProgress()
    {
        // Does nothing without a parent callback. Otherwise it makes the parent's view visible
        // again after the popup launch hid it.
        if (callback != null)
        {
            callback.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideProgress()
    {
        // Only resumes playback; this method changes no view.
        activityCallback.resumePlayback();
    }

    @Override
    public final void showDialog(final int which)
    {
        // Opens the INDEX_PICKER dialog, passing the given value in interruptedCount.
        final Fragment f = new GenericDialogFragment(DialogType.INDEX_PICKER, this);
        ((GenericDialogFragment) f).interruptedCount = which;
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ((GenericDialogFragment) f).show(ft, "evnotra.v4.tag.dialog");
    }

    public final void onBackToParent()
    {
        // Stops playback only when the hosting activity is attached and is a PlayerView.
        if (getActivity() != null && getActivity() instanceof PlayerView)
        {
            ((PlayerView) getActivity()).stopPlayback();
        }
    }

    /**
     * Builds the view again, so the operator list is read anew.
     */
    @Override
    public final void reload()
    {
        // Detaching and reattaching the same instance runs onCreateView again while fields such as
        // selectedOperator, ssoId and callback keep their values.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Checks the operator at the given list position; its radio id is that position.
     */
    @Override
    public final void setSelected(final int position)
    {
        // A position that matches a radio id fires the selection listener, so this can rebuild the
        // form or open the SSO popup. A value of -1 clears the group.
        providerRadioGroup.check(position);
    }

    /**
     * The operator that the presenter holds.
     */
    @Override
    public final AuthenticationMethod getAuthMethod()
    {
        // setOperator sets this on every selection and before each validation. The preselection
        // path sets only the presenter's selectedOperator, so the two can differ.
        return registrationModel.operator;
    }

    @Override
    public final void show()
    {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide()
    {
        // GONE also removes the fragment's space from the layout, unlike INVISIBLE.
        rootView.setVisibility(View.GONE);
    }

    /**
     * Clears the operator choice and its form.
     */
    @Override
    public final void clear()
    {
        // The listener ignores unchecks, so selectedOperator, ssoId and visibleParameters keep
        // their old values after this. Only the radio mark and the rendered fields are removed.
        providerRadioGroup.clearCheck();
        accountContainer.removeAllViews();
    }
}
