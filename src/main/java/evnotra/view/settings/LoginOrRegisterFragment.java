/*
 * Shows a wizard page with skip, register and login buttons, each of which moves the enclosing
 * wizard forward. Every handler looks up the wizard fragment tagged "Container" at click time and
 * casts it to one of two wizard classes according to isPhone:
 * evnotra.view.settings.wizard.WizardFragment on phones, otherwise the WizardFragment of this
 * package. Skip only advances the wizard's page state. Register and login instead raise the
 * current page by hand, rebuild the step indicators, rearrange the activity's wizard containers by
 * id and add a registration or sign-in fragment.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import evnotra.common.enums.EntryPoint;
import evnotra.contract.listener.EmptyListener;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;

import hu.hbo.evnotra.R;

/**
 * Holds no wizard state of its own; all of it is read from the fragment tagged "Container", so
 * that fragment must be in the fragment manager when a button is pressed or the handler fails on a
 * null reference.
 */
public final class LoginOrRegisterFragment extends BaseFragment {

    private View skipButton;
    private View registerButton;
    private View loginButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_wizard_login_or_register, container, false);
        this.skipButton = rootView.findViewById(R.id.b_loginorregister_skip);
        this.registerButton = rootView.findViewById(R.id.bn_register_button);
        this.loginButton = rootView.findViewById(R.id.bn_login_button);

        // Skip leaves the containers untouched and only advances the wizard's page state through
        // nextPage.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPhone decides which wizard class the "Container" fragment is cast to; a
                // fragment of the other class fails the cast.
                if (isPhone) {
                    evnotra.view.settings.wizard.WizardFragment wizard = (evnotra.view.settings.wizard.WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    wizard.wizardState.nextPage();
                } else {
                    WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    wizard.wizardState.nextPage();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhone) {
                    // The transaction is begun first and committed last, so removing the
                    // "Preferences" page and adding the registration fragment are applied
                    // together.
                    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag("Preferences"));
                    // The main wizard container's views are emptied directly, outside the
                    // transaction.
                    RelativeLayout lastViewGroup = (RelativeLayout) getActivity().findViewById(R.id.rl_wizard_container);
                    lastViewGroup.removeAllViews();
                    WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    wizard.wizardContainer.setVisibility(View.GONE);
                    // Unlike skip, the page is raised with setCurrentPage, and the step indicators
                    // are then redrawn here in the next two calls.
                    wizard.wizardState.setCurrentPage(wizard.wizardState.getCurrentPage() + 1);
                    // Old indicator views go first so the rebuilt ones don't share the fixed ids
                    // 3000, 3500 and 4000 onward with leftovers.
                    wizard.removeStepViews();
                    wizard.buildStepIndicators();
                    RegistrationFragment registration = new RegistrationFragment(EntryPoint.REGISTRATION_FROM_WIZARD, (BaseEvnoTraActivity) getActivity(), (byte) 0);
                    // Uses the tag "Registration", the same tag showRegistrationStep gives its
                    // NoSubscriptionFragment.
                    transaction.add(R.id.rl_wizard_registration_head_container, registration, "Registration").commit();
                } else {
                    // Same steps as the branch above, against the phone wizard, whose members are
                    // containerLayout and buildStepIndicator.
                    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag("Preferences"));
                    RelativeLayout lastViewGroup = (RelativeLayout) getActivity().findViewById(R.id.rl_wizard_container);
                    lastViewGroup.removeAllViews();
                    evnotra.view.settings.wizard.WizardFragment wizard = (evnotra.view.settings.wizard.WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    wizard.containerLayout.setVisibility(View.GONE);
                    wizard.wizardState.setCurrentPage(wizard.wizardState.getCurrentPage() + 1);
                    wizard.removeStepViews();
                    wizard.buildStepIndicator();
                    evnotra.view.settings.wizard.RegistrationFragment registration = new evnotra.view.settings.wizard.RegistrationFragment(EntryPoint.REGISTRATION_FROM_WIZARD, (BaseEvnoTraActivity) getActivity());
                    transaction.add(R.id.rl_wizard_registration_head_container, registration, "Registration").commit();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhone) {
                    // Shows the main container and hides the registration, second and
                    // registration-head containers, so the sign-in fragment added below is the
                    // visible page.
                    getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                    WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    // Same manual page raise and indicator rebuild as the register path.
                    wizard.wizardState.setCurrentPage(wizard.wizardState.getCurrentPage() + 1);
                    wizard.removeStepViews();
                    wizard.buildStepIndicators();
                    // This sign-in fragment takes its entry point and activity through setup
                    // rather than a constructor.
                    SignInSettingsFragment signIn = new SignInSettingsFragment();
                    signIn.setup(EntryPoint.SIGN_IN_FROM_WIZARD,(BaseEvnoTraActivity)getActivity());

                    android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // add rather than replace, so any fragment already in the main container stays
                    // underneath; the id read back from the found view is
                    // R.id.rl_wizard_container.
                    transaction.add(getActivity().findViewById(R.id.rl_wizard_container).getId(), signIn);
                    transaction.commit();
                } else {
                    getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                    evnotra.view.settings.wizard.WizardFragment wizard = (evnotra.view.settings.wizard.WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    wizard.wizardState.setCurrentPage(wizard.wizardState.getCurrentPage() + 1);
                    wizard.removeStepViews();
                    wizard.buildStepIndicator();
                    evnotra.view.settings.wizard.SignInFragment signInFragment = new evnotra.view.settings.wizard.SignInFragment(EntryPoint.SIGN_IN_FROM_WIZARD, (BaseEvnoTraActivity) getActivity());
                    // Runs when the phone sign-in fragment calls onEmpty: it stops playback on the
                    // host activity, restores the same container visibility as above and then
                    // advances with nextPage.
                    signInFragment.wizardCallback = new EmptyListener() {
                        @Override
                        public void onEmpty() {
                            ((BaseEvnoTraActivity) getActivity()).stopPlayback();
                            getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                            // Looked up again when the callback runs, so it uses whichever
                            // fragment is tagged "Container" at that moment.
                            evnotra.view.settings.wizard.WizardFragment wizard1 = (evnotra.view.settings.wizard.WizardFragment) getFragmentManager().findFragmentByTag("Container");
                            wizard1.wizardState.nextPage();
                        }
                    };
                    android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(getActivity().findViewById(R.id.rl_wizard_container).getId(), signInFragment);
                    transaction.commit();
                }
            }
        });

        return rootView;
    }
}
