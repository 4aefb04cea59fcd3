/*
 * Hosts a two-step sign-up flow: step one picks a provider and checks its fields, and step two
 * collects account data and starts registration. onCreateView inflates the head layout, creates a
 * new WizardFragment whose presenter is this fragment, sets it to two pages and adds it to the
 * activity's second container. The provider and account forms are looked up by the fragment tags
 * "provider" and "account". setButtonsForStep shows or hides Next, Back, Sign in, Skip and Sign up
 * per step, and the handlers move either the inner wizard or the outer "Container" wizard. Results
 * come back through the ParentCallback methods, which return the stored operator and parameter
 * lists and resume playback when registration ends.
 */
package evnotra.view.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import org.joda.time.DateTime;

import evnotra.common.AppLog;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.model.entity.Customer;
import evnotra.model.entity.Operator;
import evnotra.model.entity.OperatorParameterList;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.account.PresenterHolder;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;

import hu.hbo.evnotra.R;

@SuppressLint("NewApi")
public final class RegistrationFragment extends BaseFragment implements ParentCallback {

    /**
     * the view of the wizard step fragment
     */
	View rootView;
	RelativeLayout headContainer;

    /**
     * the head text label
     */
    TextView headTextView;

	/**
	 * the next button for the current wizard step
	 */
	ButtonPlus nextButton;
	/**
	 * Visibility and enabled state of these per step is set by setButtonsForStep; Skip gets a
	 * click handler only in REGISTRATION_FROM_WIZARD mode.
	 */
	ButtonPlus signInButton;
	ButtonPlus skipButton;
	ButtonPlus registerButton;
	ButtonPlus backButton;

	/**
	 * Set to true only by the constructor with the byte parameter; when true the sign-in button is
	 * hidden at creation and setButtonsForStep leaves it untouched.
	 */
	private boolean hideSignIn = false;
    /**
     * Its view is this fragment, and the Sign up handler passes that view to the account form as
     * its parent callback.
     */
    PresenterHolder presenter = new PresenterHolder();
    /**
     * Null until Back is pressed; then holds the account presenter's parameter list and is what
     * getParameters returns.
     */
    AuthenticationParameterList accountParameters;
    /**
     * Set by a successful Next from the provider presenter's buildParameterList and returned by
     * getSelectedParameters.
     */
    AuthenticationParameterList providerParameters;
    /**
     * Set by a successful Next; getSelectedOperator, getOperator and getMethod all return this
     * same value.
     */
    AuthenticationMethod selectedOperator;
    String email;

    // make sure we know in which mode is the fragment created
  	EntryPoint mode;

  	/**
  	 * Stops playback on Skip, resumes it on either registration result, and is passed to the inner
  	 * WizardFragment and to SignInSettingsFragment.
  	 */
  	BaseEvnoTraActivity activityCallback;

    StringProvider strings;

 	UserSession customerProvider;

	/**
	 * Replaced with a fresh sender from ServiceFactory at each Next click.
	 */
	DialogSender dispatcher;

    /**
     * Constructs the fragment for the given entry point.
     */
    public RegistrationFragment(EntryPoint ep, BaseEvnoTraActivity activity) {
        super();

        this.dispatcher = ServiceFactory.getDialogSender();
        presenter.view = this;
        strings = StringResolver.getInstance();
        customerProvider = AuthManager.getInstance();
        mode = ep;
        activityCallback = activity;

        // Only the wizard registration entry point sets the tracking group.
        if(EntryPoint.REGISTRATION_FROM_WIZARD == ep)
      		setCurrentGroup("Install/ Registration_step2");
    }

    /**
     * Same setup as the two-argument constructor; the byte value is never read, and the only
     * difference is that hideSignIn becomes true.
     */
    public RegistrationFragment(EntryPoint ep, BaseEvnoTraActivity activity, byte b) {
        super();

        this.dispatcher = ServiceFactory.getDialogSender();
        presenter.view = this;
        strings = StringResolver.getInstance();
        customerProvider = AuthManager.getInstance();
        mode = ep;
        activityCallback = activity;

        if(EntryPoint.REGISTRATION_FROM_WIZARD == ep)
      		setCurrentGroup("Install/ Registration_step2");

      	hideSignIn = true;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // load the view
        rootView = inflater.inflate(R.layout.fragment_wizard_registration, container, false);

		// Searched in the activity's view hierarchy rather than in rootView.
		headContainer = (RelativeLayout) getActivity().findViewById(R.id.rl_wizard_registration_head_container);

      	// Captured once here and used later by the Skip handler, so a WizardFragment must already
      	// be registered under "Container" when the view is created, or Skip throws.
      	WizardFragment Container = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
	    // create the content fragment
      	WizardFragment currentContentFragment = new WizardFragment(activityCallback);

        // A new inner wizard is built on every onCreateView and linked back to this fragment
        // through its presenter field.
        currentContentFragment.presenter = this;

	    //inform Wizard fragment whether it is in wizard or signup mode
        currentContentFragment.fromWizard = (mode == EntryPoint.REGISTRATION_FROM_WIZARD);

        this.headTextView = (TextView) rootView.findViewById(R.id.tv_registration_head_text);
        headTextView.setText(strings.getString("GO4_REGISTRATION_TITLE"));

        // next button
        nextButton = (ButtonPlus) this.rootView.findViewById(R.id.bn_registration_next);
        nextButton.setText(strings.getString("BTN_NEXT"));

        // validate the provider step and go to the second step
        nextButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                //Get provider fragment
                ProviderFragmentView Provider = ((ProviderFragmentView) getFragmentManager().findFragmentByTag("provider"));

                dispatcher = ServiceFactory.getDialogSender();

                // Both a provider fragment and a chosen operator are needed; otherwise the branch
                // at the end shows the SELECT_OPERATOR_FIRST message.
                if(Provider != null && Provider.getSelectedOperator() != null) {
					// The flow continues only when validateRegistration returns false; on true, a
					// tag set on the provider view is reported as the wrong field.
					if(!RegistrationFormBuilder.validateRegistration(Provider.getView(), Provider.getParameters(), dispatcher, strings)){
						// copy the customer basic information
						Customer.setCustomerParameters(customerProvider.getCustomer(), Provider.getState());
						// build params
						Provider.getPresenter().setOperator(Provider.getSelectedOperator());
						// setOperator must come before onNextStep, and the operator and parameter
						// list are read back from the presenter afterwards, so this fragment's
						// getters return what the presenter built.
						Provider.getPresenter().onNextStep();
						selectedOperator = new Operator();
						selectedOperator = Provider.getPresenter().getSelectedOperator();
						providerParameters = new OperatorParameterList();
						providerParameters = Provider.getPresenter().buildParameterList();

						// go to step 2
						currentContentFragment.wizardState.nextPage();
						// Step two hides Next, Sign in and Skip and shows Back and Sign up.
						setButtonsForStep(2, mode == EntryPoint.WIZARD);

						AppLog.logInfo("","next touched");

						//Google analytics if sign up is sucessful: Selected operator = success
						GoogleTrackingService.getInstance().sendEvent("SignUp", "JumpToStep2", Provider.getSelectedOperator().getName() + " Success");
					} else if(Provider.getView().getTag() != null) {
						// tag of the provider field that is wrong
						GoogleTrackingService.getInstance().sendEvent("SignUp", "JumpToStep2", Provider.getSelectedOperator().getName() + " - Wrong Field: " + Provider.getView().getTag());
					}
                } else {
					// no provider chosen: show a message for one day
					DateTime start = new DateTime();
					Date startDate = start.toDate();
					// The message is scheduled from now until the same time one day later; clicked
					// at 10:00, it ends at 10:00 the next day.
					Date endDate = start.plusDays(1).toDate();
					String message = strings.getString("SELECT_OPERATOR_FIRST");
					StatusMessage status = new StatusMessage();
					ProgramSchedule dialog = new DownloadItem2();
					dialog.update("", status, startDate, endDate, CommonConstants.MESSAGE_TYPE, message);
					dispatcher.showSchedule(dialog);
				}
            }
        });

	    // initialize sign in button
        signInButton  = (ButtonPlus) rootView.findViewById(R.id.bn_registration_sign_in);
        signInButton.setText(strings.getString("SIGN_IN"));
        signInButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            	// hide the content container
            	getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
				// Swaps the visible containers: the registration, second and head containers go
				// away and rl_wizard_container is shown to receive the sign-in fragment.
				getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
				getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
				getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);

				SignInSettingsFragment signInFragment;
				// The sign-in entry point follows this fragment's mode: REGISTRATION_FROM_WIZARD
				// gives SIGN_IN_FROM_WIZARD, every other mode gives SIGN_IN.
				if(mode == EntryPoint.REGISTRATION_FROM_WIZARD) {
					signInFragment = new SignInSettingsFragment();
					signInFragment.setup(EntryPoint.SIGN_IN_FROM_WIZARD,activityCallback);
				} else {
					signInFragment = new SignInSettingsFragment();
					signInFragment.setup(EntryPoint.SIGN_IN,activityCallback);
				}

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// The sign-in fragment is added, not swapped in, so this fragment stays in the
				// manager with only its containers hidden; commit is applied asynchronously.
				transaction.add(getActivity().findViewById(R.id.rl_wizard_container).getId(), signInFragment);
				transaction.commit();
            }
        });

		if (hideSignIn)
			signInButton.setVisibility(View.GONE);

		// the skip button is only shown when registering from the wizard
		skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_skip);

		if(mode == EntryPoint.REGISTRATION_FROM_WIZARD) {

			skipButton.setText(strings.getString("GO4_BTN_SKIP"));

			skipButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Playback is stopped before leaving; the container swap matches Sign in, and
					// then the outer "Container" wizard advances, not the inner one.
					activityCallback.stopPlayback();
					getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
					getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
					getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
					getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);

					Container.wizardState.nextPage();
				}
			});

		} else {

			skipButton.setVisibility(View.GONE);
		}

		// sign up button
        registerButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_register);
        registerButton.setText(strings.getString("SIGN_UP"));
        registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

		        // Validation is only started in the registration modes, and its result comes back
		        // through the ParentCallback methods. The email used is whatever setTitle last
		        // stored, which may be null.
		        if(mode == EntryPoint.REGISTRATION_FROM_WIZARD || mode == EntryPoint.REGISTRATION) {
		        	// get the account info fragment
		            AccountFragmentView Account = ((AccountFragmentView) getFragmentManager().findFragmentByTag("account"));
		            // presenter.view is this fragment, so the validation result arrives in
		            // onRegistrationSuccess or onRegistrationFailure.
		            Account.setParentCallback(presenter.view);
		            Account.getPresenter().onNext();				//initialize the parameter builder in account fragment
		            // validate the signup information
		            Account.validate(true, email);
		        }
            }
        });

        // navigate back to previous fragment
        backButton = (ButtonPlus) rootView.findViewById(R.id.bn_registration_back);
        backButton.setText(strings.getString("BTN_BACK"));
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            	// Step two's state is taken before moving back: onPrevious runs on the account
            	// presenter, and its parameter list is kept in accountParameters for
            	// getParameters.
            	AccountFragmentView Account = ((AccountFragmentView) getFragmentManager().findFragmentByTag("account"));
		        Account.getPresenter().onPrevious();

	            accountParameters = new OperatorParameterList();
				accountParameters = Account.getPresenter().getParameterList();

                // go back to the previous step
                currentContentFragment.wizardState.previousPage();

				// Restores the step-one buttons to match the inner wizard's previous page.
				setButtonsForStep(1, mode == EntryPoint.WIZARD);

				// Google Analytics
				ProviderFragmentView providerFragment = (ProviderFragmentView) getFragmentManager().findFragmentByTag("provider");
				// The event is sent only when a provider with a chosen operator exists, since its
				// name is part of the event.
				if (providerFragment != null && providerFragment.getSelectedOperator()!= null)
				GoogleTrackingService.getInstance().sendEvent("SignUp", "Step2PrevClick", providerFragment.getSelectedOperator().getName());
			}
        });


		// set the buttons for the first step
		setButtonsForStep(1, mode == EntryPoint.WIZARD);

		//Figure out the width of the device screen in pixels and assign it to 2nd step container
		DisplayMetrics metrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// widthPixels is the display width in pixels, e.g. 1080 on a 1080-pixel-wide screen, and
		// it is what setMaxPage receives below.
		int dpWidth = metrics.widthPixels;

		// Two pages match the two steps driven by Next (nextPage) and Back (previousPage).
		currentContentFragment.wizardState.setPageCount(2);
        //set motion of the fragments
        currentContentFragment.wizardState.setLastPageHidden(true);

		currentContentFragment.wizardState.setMaxPage(dpWidth);

        // add the content fragment to the second container
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        View secondFrame = getActivity().findViewById(R.id.rl_wizard_second_container);
        // The inner wizard is added to the second container under the tag "Registration".
        ft.add(secondFrame.getId(), currentContentFragment, "Registration");
        ft.commit();

		// Runs last and overrides the layout's fonts, colours and selectors for the heading and
		// all five buttons.
		if(isCinemax) {
			if(rootView!=null){
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
			if (headTextView != null) {
				headTextView.setTypeface(TypefaceCache.getTypeface(headTextView.getContext(), "gotham-bold-ita"));
				headTextView.setTextColor(headTextView.getResources().getColor(R.color.white));
				headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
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
	 * Sets the buttons to the given step
	 * @param step
	 */
	void setButtonsForStep(int step, boolean fromWizard) {
        if(step == 1) {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setEnabled(true);

			if (!hideSignIn) {
				// show login button
				signInButton.setVisibility(View.VISIBLE);
				signInButton.setEnabled(true);
			}

			if (fromWizard) {
				// show skip button
				skipButton.setVisibility(View.VISIBLE);
				skipButton.setEnabled(true);
			}

            backButton.setVisibility(View.INVISIBLE);
            backButton.setEnabled(false);
            registerButton.setVisibility(View.INVISIBLE);
            registerButton.setEnabled(false);
        } else {
			nextButton.setVisibility(View.INVISIBLE);
			nextButton.setEnabled(false);

			if (!hideSignIn) {
				// hide login button
				signInButton.setVisibility(View.INVISIBLE);
				signInButton.setEnabled(false);
			}

			if (fromWizard) {
				// hide skip button
				skipButton.setVisibility(View.INVISIBLE);
				skipButton.setEnabled(false);
			}

            backButton.setVisibility(View.VISIBLE);
            backButton.setEnabled(true);
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setEnabled(true);
        }
    }

	public View getRootView() {
		return rootView;
	}

	/**
	 * Playback resumes in every mode, but only REGISTRATION_FROM_WIZARD advances the outer
	 * "Container" wizard.
	 */
	@Override
	public void onRegistrationSuccess() {
		activityCallback.resumePlayback();
		if(mode == EntryPoint.REGISTRATION_FROM_WIZARD) {
			WizardFragment wiz = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
			wiz.wizardState.nextPage();
		}
	}

	/**
	 * Only resumes playback; the view stays on step two so the user can correct the form.
	 */
	@Override
	public void onRegistrationFailure() {
		activityCallback.resumePlayback();
	}

	/**
	 * Stores the email that the next Sign up click passes to the account form's validate.
	 */
	@Override
	public void setTitle(String email) {
		this.email = email;
	}

	@Override
	public AuthenticationParameterList getParameters() {
		return accountParameters;
	}

	@Override
	public AuthenticationParameterList getSelectedParameters() {
		return providerParameters;
	}

	@Override
	public AuthenticationMethod getSelectedOperator() {
		return selectedOperator;
	}

	@Override
	public AuthenticationMethod getOperator() {
		return selectedOperator;
	}

	@Override
	public AuthenticationMethod getMethod() {
		return selectedOperator;
	}

	@Override
	public void show() {
		// Depends on onCreateView having set rootView; INVISIBLE keeps the view's space in its
		// parent.
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		rootView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void close() {
		// Runs the full Next handler as if the user had tapped it, including validation and the
		// step change, so the view must already exist.
		nextButton.performClick();
	}
}
