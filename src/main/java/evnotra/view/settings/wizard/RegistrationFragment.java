/*
 * Runs a two-step sign-up screen: step 1 takes the chosen provider and its input fields, and step
 * 2 sends the account registration. onCreateView wires the buttons, adds a nested WizardFragment
 * to the second container and shows or hides buttons through setStepState. Next checks the
 * "provider" fragment's input, keeps the selected operator and its parameter list in fields, and
 * moves the nested wizard forward. Back asks the "account" fragment's presenter to step back and
 * keeps its login parameters. Register passes this fragment to the "account" fragment and submits
 * with the token last given to setTitle, and the result comes back through onRegistrationSuccess
 * or onRegistrationFailure.
 */
package evnotra.view.settings.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.PresenterHolder;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.EmptyListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.model.entity.Customer;
import evnotra.model.entity.Operator;
import evnotra.model.entity.OperatorParameterList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.settings.RegistrationFormBuilder;
import evnotra.view.widget.ButtonPlus;

import hu.hbo.evnotra.R;

import java.util.Date;

import org.joda.time.DateTime;

public final class RegistrationFragment extends BaseFragment implements ParentCallback {
    RelativeLayout headContainer;
    TextView headText;
    ButtonPlus nextButton;
    ButtonPlus skipButton;
    ButtonPlus signInButton;
    ButtonPlus registerButton;
    ButtonPlus backButton;
    /** A hívó activity */
    BaseEvnoTraActivity hostActivity;
    /**
     * Inflated layout; it stays null until onCreateView runs, so getRootView, show and hide depend
     * on that call having happened first.
     */
    View rootView;
    /** A regisztráció, mint EntryPoint értéke */
    EntryPoint registrationMode;
    /**
     * Looked up in the host activity's layout rather than in rootView, because the head container
     * lives outside this fragment's own view.
     */
    RelativeLayout registrationHeadContainer;
    /**
     * Set once here and fetched again on every Next click; validateRegistration receives it, and
     * the "select operator first" message is handed to it.
     */
    DialogSender contractService = ServiceFactory.getDialogSender();
    UserSession customerService;
    StringProvider localizedStrings;
    /**
     * Its view is set to this fragment in the constructor, and the Register handler passes it to
     * the account fragment as the parent callback.
     */
    PresenterHolder callbackHolder = new PresenterHolder();
    /**
     * Written only by the Back handler, so getParameters returns null until Back has been pressed
     * at least once.
     */
    AuthenticationParameterList loginParameters;
    /** A válastot operátor beviteli mezőinek adatai */
    AuthenticationParameterList operatorParameters;
    /** A választott operátor */
    AuthenticationMethod operator;
    /**
     * Written only by setTitle and read only by the Register handler.
     */
    String accountToken;

    /**
     * Konstruktor
     *
     * @param registrationMode a regisztráció mint regisztráció, vagy wizard régisztráció
     * @param hostActivity hívó Activity
     */
    public RegistrationFragment(EntryPoint registrationMode, BaseEvnoTraActivity hostActivity) {
        // Keeps a reference to this live fragment so that the account fragment can later call back
        // into it when registration finishes.
        callbackHolder.view = this;
        localizedStrings = StringResolver.getInstance();
        customerService = AuthManager.getInstance();

        this.registrationMode = registrationMode;
        this.hostActivity = hostActivity;
        // Only the wizard entry point sets a current group; the plain REGISTRATION entry leaves
        // BaseFragment's group as it is.
        if (EntryPoint.REGISTRATION_FROM_WIZARD == registrationMode) {
            setCurrentGroup("Install/ Registration_step2");
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view that onCreateView returns.
        rootView = inflater.inflate(R.layout.fragment_wizard_registration, container, false);
        registrationHeadContainer = (RelativeLayout) getActivity().findViewById(R.id.rl_wizard_registration_head_container);
        headContainer = (RelativeLayout) rootView.findViewById(R.id.rl_wizard_head_container);
        // The outer wizard registered under tag "Container"; Skip and the wizard sign-in callback
        // call nextPage on it to move past registration.
        final WizardFragment containerFragment = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
        // A new nested wizard whose wizardState tracks steps 1 and 2 of this screen; it is
        // configured and added under tag "Registration" near the end of this method.
        final WizardFragment registrationFragment = new WizardFragment(hostActivity);
        registrationFragment.parentCallback = this;
        //  A wizard folytatása csak akkor értelmezett, ha a registrationMode=REGISTRATION_FROM_WIZARD
        registrationFragment.fromWizard = registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD;

        headText = (TextView) rootView.findViewById(R.id.tv_registration_head_text);

        nextButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_next);
        nextButton.setText(localizedStrings.getString("BTN_NEXT"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on every click, so the handler always works with the provider fragment
                // that is currently attached.
                final ProviderFragmentView providerFragment = (ProviderFragmentView) getFragmentManager().findFragmentByTag("provider");//TODO duplikált, lásd alább
                //Szolgáltató kiválasztás ellenőrzése
                contractService = ServiceFactory.getDialogSender();
                // A null selection skips validation entirely and goes to the message branch below.
                final AuthenticationMethod currentProvider = providerFragment.getSelectedOperator();
                if (currentProvider != null) {
                    // A true result means a field failed the check, so nothing advances; if the
                    // provider view carries a tag, the event label becomes "<provider name> -
                    // Wrong Field: <tag>".
                    final boolean dataWrongField = RegistrationFormBuilder.validateRegistration(providerFragment.getView(), providerFragment.getParameters(), contractService, localizedStrings);
                    if (dataWrongField) {
                        if (providerFragment.getView().getTag() != null) {
                            GoogleTrackingService.getInstance().sendEvent("SignUp",
                                    "JumpToStep2", currentProvider.getName() + " - Wrong Field: " + providerFragment.getView().getTag());
                        }
                    } else {
                        // The session customer is updated from the provider fragment's state
                        // before the presenter is given the operator and asked for the next step.
                        Customer.setCustomerParameters(customerService.getCustomer(), providerFragment.getState());
                        //bekértem a kiválasztott szolgáltatónak megfelelő célrendszertől az authentikáció szükséges input adatait
                        providerFragment.getPresenter().setOperator(currentProvider);
                        //ellenőriztem, hogy helyes-e a szolgáltatótól kapott adat
                        providerFragment.getPresenter().onNextStep();

                        // The operator and its parameters are read after validate(). These are the
                        // values later returned through getOperator() and getSelectedParameters().
                        operator = new Operator();
                        operator = providerFragment.getPresenter().getSelectedOperator();
                        operatorParameters = new OperatorParameterList();
                        operatorParameters = providerFragment.getPresenter().buildParameterList();

                        // Only the valid path reaches this point: the nested wizard moves to page
                        // 2, and setStepState(2, ...) hides Next and Skip and shows Back and
                        // Register.
                        registrationFragment.wizardState.nextPage();
                        setStepState(2, registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD);

                        AppLog.logInfo("", "next touched");
                        GoogleTrackingService.getInstance().sendEvent("SignUp",
                                "JumpToStep2", currentProvider.getName() + " Success");
                    }
                } else {
                    // The message item is valid from now until the same moment tomorrow; for
                    // example, one built at 10:00 has an end of 10:00 the next day.
                    DateTime now = new DateTime();
                    Date start = now.toDate();
                    Date end = now.plusDays(1).toDate();
                    StatusMessage statusMessage = new StatusMessage();
                    DownloadItem2 info = new DownloadItem2();
                    info.update("", statusMessage, start, end, CommonConstants.MESSAGE_TYPE, localizedStrings.getString("SELECT_OPERATOR_FIRST"));
                    // Handed to showSchedule with the SELECT_OPERATOR_FIRST text, and the step
                    // stays at 1.
                    contractService.showSchedule(info);
                }
            }
        });

        // In wizard mode the same button lets the user leave registration and continue the outer
        // wizard.
        skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_skip);
        //Skip csak wizard-ban.
        if (registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD) {
            skipButton.setText(localizedStrings.getString("GO4_BTN_SKIP"));
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback stops, the outer wizard container is shown again, the three
                    // registration containers are hidden and the outer wizard moves to its next
                    // page.
                    hostActivity.stopPlayback();
                    getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                    containerFragment.wizardState.nextPage();
                }
            });
        } else {
            // Outside wizard mode the button is hidden here, and setStepState never touches it
            // because isFromWizard is false, so it stays hidden.
            skipButton.setVisibility(View.GONE);
        }
        signInButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_sign_in);
        // When isCinemax is false, no listener is set and setStepState never changes this button.
        if (isCinemax) {
            signInButton.setText(localizedStrings.getString("SIGN_IN"));
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In plain REGISTRATION mode, sign-in goes to the current activity's
                    // SIGN_INOUT settings, but only if that activity is a PlayerView; in any other
                    // mode, the wizard sign-in fragment opens over the wizard container.
                    if (registrationMode == EntryPoint.REGISTRATION) {
                        if (AppContext.getCurrentActivity() instanceof PlayerView) {
                            ((PlayerView) AppContext.getCurrentActivity()).showTrailer(SettingsCategory.SIGN_INOUT, false);
                        }
                    } else {
                        getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);

                        final SignInFragment signInFragment = new SignInFragment(EntryPoint.SIGN_IN_FROM_WIZARD,
                                (BaseEvnoTraActivity) getActivity());
                        // When sign-in finishes, the same steps as Skip run, so the outer wizard
                        // continues past registration.
                        signInFragment.wizardCallback = new EmptyListener() {
                            @Override
                            public void onEmpty() {
                                hostActivity.stopPlayback();
                                getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                                getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                                containerFragment.wizardState.nextPage();
                            }
                        };
                        // The sign-in fragment is added without a tag into the outer wizard
                        // container, which was made visible just before.
                        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(getActivity().findViewById(R.id.rl_wizard_container).getId(),
                                signInFragment);
                        transaction.commit();
                    }
                }
            });
            signInButton.setVisibility(View.VISIBLE);
        }
        // Register is shown and enabled only on step 2 by setStepState.
        registerButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_register);
        registerButton.setText(localizedStrings.getString("SIGN_UP"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from any other entry point do nothing here.
                if (registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD || registrationMode == EntryPoint.REGISTRATION) {
                    hostActivity.stopPlayback();

                    // The account fragment must already be in the fragment manager under tag
                    // "account"; it receives this fragment so that onRegistrationSuccess or
                    // onRegistrationFailure can be called back.
                    final AccountFragmentView accountFragment = (AccountFragmentView) getFragmentManager().findFragmentByTag(
                            "account");
                    //Visszacsatolom az accounthoz a this living registration fragmentet.
                    accountFragment.setParentCallback(callbackHolder.view);
                    //A fiókban beküldi a regisztrációt

                    accountFragment.getPresenter().onNext();
                    // accountToken is whatever setTitle stored last and stays null if it
                    // was never called.
                    accountFragment.submitRegistration(true, accountToken);
                }
            }
        });
        //Visszalépett a regisztráció 2-ről a regisztráció 1-re.
        backButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_back);
        // Back is enabled only on step 2 by setStepState.
        backButton.setText(localizedStrings.getString("BTN_BACK"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountFragmentView accountFragment = (AccountFragmentView) getFragmentManager().findFragmentByTag(
                        "account");
                // Going back to step 1 first restores the account inputs. Then the login
                // parameters are taken from the presenter so getParameters() reflects them.
                accountFragment.setParentCallback(RegistrationFragment.this);
                accountFragment.getPresenter().onPrevious();
                loginParameters = new OperatorParameterList();
                loginParameters = accountFragment.getPresenter().getParameterList();
                // The nested wizard goes back one page, and step-1 buttons are restored: Next
                // (plus Skip in wizard mode) shown, Back and Register hidden.
                registrationFragment.wizardState.previousPage();
                setStepState(1, registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD);
                final ProviderFragmentView providerFragment = (ProviderFragmentView) getFragmentManager()
                        .findFragmentByTag("provider");
                // Both null checks keep the event from being sent when there is no provider
                // fragment or no selected operator.
                if (providerFragment != null && providerFragment.getSelectedOperator() != null) {
                    GoogleTrackingService.getInstance().sendEvent("SignUp",
                            "Step2PrevClick", providerFragment.getSelectedOperator().getName());
                }
            }
        });
        // The screen always opens on step 1.
        setStepState(1, registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD);

        // The display width in pixels is given to setMaxPage; on a 1080-pixel-wide screen, for
        // example, the call is setMaxPage(1080).
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        // Two pages match the two registration steps.
        registrationFragment.wizardState.setPageCount(2);
        registrationFragment.wizardState.setLastPageHidden(true);
        registrationFragment.wizardState.setMaxPage(width);
        // commit only schedules the transaction, so the nested wizard is not attached the moment
        // this method returns.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(getActivity().findViewById(R.id.rl_wizard_second_container).getId(), registrationFragment,
                "Registration");
        transaction.commit();
        // With isCinemax, every view gets the same typeface and XLarge size; Next, Register and
        // Sign in get black text with the yellow selector, while Skip and Back get latam_yellow
        // text with the blue selector.
        if (isCinemax) {
            if (rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }

            if (headText != null) {
                headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
                headText.setTextColor(headText.getResources().getColor(R.color.white));
                headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (nextButton != null) {
                nextButton.setTypeface(TypefaceCache.getTypeface(nextButton.getContext(), "gotham-bold-ita"));
                nextButton.setTextColor(nextButton.getResources().getColor(R.color.black));
                nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                nextButton.setDynSelector(R.xml.btn_yellow);
            }

            if (skipButton != null) {
                skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), "gotham-bold-ita"));
                skipButton.setTextColor(skipButton.getResources().getColor(R.color.latam_yellow));
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                skipButton.setDynSelector(R.xml.btn_blue);
            }

            if (registerButton != null) {
                registerButton.setTypeface(TypefaceCache.getTypeface(registerButton.getContext(), "gotham-bold-ita"));
                registerButton.setTextColor(registerButton.getResources().getColor(R.color.black));
                registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                registerButton.setDynSelector(R.xml.btn_yellow);
            }

            if (backButton != null) {
                backButton.setTypeface(TypefaceCache.getTypeface(backButton.getContext(), "gotham-bold-ita"));
                backButton.setTextColor(backButton.getResources().getColor(R.color.latam_yellow));
                backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                backButton.setDynSelector(R.xml.btn_blue);
            }

            if (signInButton != null) {
                signInButton.setTypeface(TypefaceCache.getTypeface(signInButton.getContext(), "gotham-bold-ita"));
                signInButton.setTextColor(signInButton.getResources().getColor(R.color.black));
                signInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                signInButton.setDynSelector(R.xml.btn_yellow);
            }
        }

        return rootView;
    }

    /**
     * A gombok megjelenítésének állapotát állítjuk be az aktuális lépés alapján
     *
     * @param step         az aktuális regisztrációs lépés
     * @param isFromWizard ha igaz, a Skip gombot is állítjuk
     */
    final void setStepState(int step, boolean isFromWizard) {
        // Any step value other than 1 is treated as step 2; for example, 0 or 3 produces the
        // step-2 button layout.
        if (step == 1) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            if (isFromWizard) {
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setEnabled(true);
            }
            // Step 1 hides Back and Register with INVISIBLE, which keeps their layout space,
            // whereas step 2 removes Next and Skip with GONE.
            backButton.setVisibility(View.INVISIBLE);
            backButton.setEnabled(false);
            registerButton.setVisibility(View.INVISIBLE);
            registerButton.setEnabled(false);
            // The sign-in button is changed only when isCinemax is set, matching where
            // onCreateView configures it.
            if (isCinemax) {
                signInButton.setVisibility(View.VISIBLE);
            }
        } else {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
            if (isFromWizard) {
                skipButton.setVisibility(View.GONE);
                skipButton.setEnabled(false);
            }
            backButton.setVisibility(View.VISIBLE);
            backButton.setEnabled(true);
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setEnabled(true);
            if (isCinemax) {
                signInButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null if called before onCreateView.
     */
    public View getRootView() {
        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onRegistrationSuccess() {
        // Playback resumes in every mode; only the wizard entry marks the wizard as completed and
        // restarts into the main activity.
        hostActivity.resumePlayback();
        if (registrationMode == EntryPoint.REGISTRATION_FROM_WIZARD) {
            // The stored configuration is read, changed and written back under the same key before
            // the new activity starts, so the completed flag is already saved when it opens.
            final ApplicationConfiguration applicationConfiguration = SPManager.getObject(
                    "evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
            applicationConfiguration.setWizardCompleted(true);
            SPManager.putObject("evnotra.core.applicationconfiguration", applicationConfiguration);
            final Intent intent = new Intent(getActivity(), MobilMainActivity.class);
            // NEW_TASK together with CLEAR_TASK starts MobilMainActivity in a fresh task, so the
            // wizard activities are not kept behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRegistrationFailure() {
        // Only playback is resumed; the buttons stay in their step-2 state, so Register can be
        // pressed again.
        hostActivity.resumePlayback();
    }

    /**
     * Meghatározza az accountToken értékét
     *
     * @param accountToken account tokenje
     */
    @Override
    public void setTitle(String accountToken) {
        // The stored token is the one the next Register click passes to submitRegistration.
        this.accountToken = accountToken;
    }

    /** {@inheritDoc} */
    @Override
    public AuthenticationParameterList getParameters() {
        // Returns null until the Back handler has run.
        return loginParameters;
    }

    /** {@inheritDoc} */
    @Override
    public AuthenticationParameterList getSelectedParameters() {
        // Returns null until Next has passed validation.
        return operatorParameters;
    }

    /** {@inheritDoc} */
    @Override
    public AuthenticationMethod getOperator() {
        // Set only on the valid Next path, and null before that.
        return operator;
    }

    /**
     * getOperator, getSelectedOperator and getMethod all return the same operator field.
     */
    @Override
    public AuthenticationMethod getSelectedOperator() {
        return operator;
    }

    @Override
    public AuthenticationMethod getMethod() {
        return operator;
    }

    @Override
    public void show() {
        // hide uses INVISIBLE, so the view keeps its layout space while hidden.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Megnyomja a Next gombot.
     */
    @Override
    public void close() {
        // Runs the Next listener with its validation and step change, including the "select
        // operator first" message when no provider is selected.
        nextButton.performClick();
    }
}
