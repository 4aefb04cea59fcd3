/*
 * Hosts the setup wizard: it draws a step-indicator header and swaps the fragment for the current
 * page into a container, driven by the PageNavigator in wizardState. The constructor binds the
 * navigator to this view. onCreateView inflates either the wizard header or, when isLastPageHidden
 * is set, the registration layout, then calls refresh. refresh rebuilds the indicator and picks
 * the page fragment. The registration flow has two pages; the wizard flow picks its page set by
 * page count, isDisabled or a default. Reaching the last wizard page stores wizardCompleted in the
 * saved configuration and restarts into MobilMainActivity. refresh needs rootView and an attached
 * fragment manager, which is why start() skips it before the view exists.
 */
package evnotra.view.settings.wizard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.PageNavigator;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.listener.EmptyListener;
import evnotra.contract.presenter.WizardStateView;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.contract.view.WizardCallback;
import evnotra.contract.view.WizardView;
import evnotra.contract.config.StringProvider;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.adobe.ScreenTracker;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.settings.LoginOrRegisterFragment;
import evnotra.view.settings.NoSubscriptionFragment;

import hu.hbo.evnotra.R;

public final class WizardFragment extends BaseFragment implements WizardView {
    /**
     * Header line view; hidden in the Cinemax style and may be absent from the inflated layout.
     */
    private View headerLine;
    /**
     * Header image; hidden in the Cinemax style and may be absent from the inflated layout.
     */
    private ImageView headerPanel;
    /**
     * Callback passed to every LanguageFragment this class creates; both setCallback and
     * setListener assign it.
     */
    WizardCallback callback;
    /**
     * Handed on to the SignInFragment and AccountFragment of the registration flow.
     */
    ParentCallback parentCallback;
    public RelativeLayout containerLayout;
    /**
     * Starts false and is not changed in this class; it picks the entry points of the registration
     * pages and whether the registration header is restyled.
     */
    boolean fromWizard = false;
    /**
     * Keeps track of the wizard.
     */
    public PageNavigator wizardState = new PageNavigator();
    StringProvider stringProvider;
    /**
     * Activity passed to the sign-in and account fragments; its stopPlayback is called when the
     * Cinemax sign-in step finishes.
     */
    BaseEvnoTraActivity activityHost;
    View rootView;

    /**
     * The navigator is given this view so that nextPage can call back into refresh.
     */
    public WizardFragment(BaseEvnoTraActivity activityHost) {
        wizardState.setView(this);
        this.activityHost = activityHost;
    }

    /**
     * Called by the navigator when this view is bound to it, from the constructor.
     */
    @Override
    public void initialize() {
        stringProvider = StringResolver
                .getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // The layout and the page container are chosen together: the wizard header with
        // rl_wizard_container, or the registration info with rl_wizard_second_container.
        if (!wizardState.isLastPageHidden) {
            rootView = inflater.inflate(R.layout.fragment_wizard_header, container,
                                        false);
            containerLayout = (RelativeLayout) getActivity().findViewById(
                    R.id.rl_wizard_container);
        } else {
            rootView = inflater.inflate(R.layout.fragment_wizard_registration_info,
                                        container, false);
            containerLayout = (RelativeLayout) getActivity().findViewById(
                    R.id.rl_wizard_second_container);
            if (!fromWizard) {
                // When not reached from the wizard, the registration header and root become
                // transparent, except that the Cinemax style gives the header grey_3f.
                View header = rootView.findViewById(R.id.rl_header);
                if (header != null) {
                    if (!isCinemax) {
                        header.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        header.setBackgroundColor(getResources().getColor(
                                R.color.grey_3f));
                    }
                }
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // These lookups can return null when the inflated layout lacks the views; the Cinemax
        // block checks for null before hiding them.
        headerPanel = (ImageView) rootView.findViewById(R.id.iv_header_panel);
        headerLine = rootView.findViewById(R.id.v_header_line);

        // The old step views are cleared before the page is shown. refresh clears them
        // again, so calling it twice is harmless.
        removeStepViews();
        refresh();

        if (isCinemax) {
            if (headerPanel != null) {
                headerPanel.setVisibility(View.INVISIBLE);
            }
            if (headerLine != null) {
                headerLine.setVisibility(View.INVISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public WizardStateView getState() {
        // Exposes the navigator through the view contract so callers can read the page state.
        return wizardState;
    }

    @Override
    public View getView() {
        // Returns the view stored by onCreateView, not the framework's own reference; it is null
        // before inflation.
        return rootView;
    }

    public void removeStepViews() {
        for (int i = 0; i < wizardState.pageCount - 1; i++) {
            final View label = rootView.findViewById(3000 + i);
            if (label != null) {
                ((ViewGroup) rootView).removeView(label);
            }
            final View line = rootView.findViewById(3500 + i);
            if (line != null) {
                ((ViewGroup) rootView).removeView(line);
            }
            final View icon = rootView.findViewById(4000 + i);
            if (icon != null) {
                ((ViewGroup) rootView).removeView(icon);
            }
        }
    }

    @Override
    public void refresh() {

        // The old indicator is cleared before a new one is built, so repeated refreshes do not
        // stack duplicate step views.
        removeStepViews();
        buildStepIndicator();
        // Registration flow: the pages go into the registration container.
        if (wizardState.isLastPageHidden) {

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            // Decides which fragment to show depending on the current state.
            switch (wizardState.currentPage) {
            case 1:
                final ProviderFragmentView providerFragment = new SignInFragment(
                        fromWizard ? EntryPoint.REGISTRATION_FROM_WIZARD : EntryPoint.REGISTRATION, activityHost);
                providerFragment.setParentCallback(parentCallback);
                transaction.replace(R.id.rl_wizard_registration_container,
                                    (Fragment) providerFragment, "provider");
                transaction.commit();
                break;
            case 2:
                final AccountFragmentView accountFragment = new AccountFragment(
                        fromWizard ? EntryPoint.WIZARD : EntryPoint.REGISTRATION, activityHost);
                accountFragment.setParentCallback(parentCallback);
                transaction.replace(R.id.rl_wizard_registration_container,
                                    (Fragment) accountFragment, "account");
                transaction.commit();
                break;
            default:
                break;
            }

        } else {

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            // Wizard finished: mark it completed and open the main screen.
            if (wizardState.isOnLastPage()) {

                // Read-modify-write of the stored configuration object, under the same key for
                // read and write, so the completed flag persists.
                final ApplicationConfiguration applicationConfiguration = 
                        SPManager.getObject(
                        "evnotra.core.applicationconfiguration",
                        ApplicationConfiguration.class);
                applicationConfiguration.setWizardCompleted(true);
                SPManager.putObject(
                        "evnotra.core.applicationconfiguration",
                        applicationConfiguration);

                final Intent intent = new Intent(getActivity(),
                                                 MobilMainActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task with
                // the earlier activities cleared, so Back does not return to the wizard.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                ScreenTracker.getInstance().trackScreen("Install/ Regsuccess");
            } else if (wizardState.pageCount - 2 == 5) {
                switch (wizardState.currentPage) {

                case 1:
                    RegionSelectorFragment regionFragment = new RegionSelectorFragment(
                            EntryPoint.WIZARD);
                    transaction.replace(containerLayout.getId(), regionFragment,
                                        "RegionFragment").commit();
                    break;

                case 2:
                    LanguageFragment languageFragment = new LanguageFragment(
                            EntryPoint.WIZARD, callback);
                    transaction.replace(containerLayout.getId(),
                                        languageFragment, "LanguageFragment")
                            .commitAllowingStateLoss();

                    break;

                case 3:
                    final EulaFragment eulaFragment = new EulaFragment();
                    transaction.replace(containerLayout.getId(), eulaFragment,
                                        "EulaFragment").commit();
                    break;

                case 4:
                    final Fragment preferencesFragment = createPreferencesFragment();
                    transaction.replace(containerLayout.getId(),
                                        preferencesFragment, "Preferences")
                            .commit();
                    break;

                case 5:
                    showPreferences(transaction);
                    break;

                default:
                    break;
                }

            } else if (wizardState.isDisabled) {

                switch (wizardState.currentPage) {
                case 1:
                    final EulaFragment eulaFragment = new EulaFragment();
                    transaction.replace(containerLayout.getId(), eulaFragment, 
                              "EulaFragment").commit();
                    break;
                case 2:
                    final Fragment preferencesFragment = createPreferencesFragment();
                    transaction.replace(containerLayout.getId(),
                                        preferencesFragment, "Preferences")
                            .commit();
                    break;
                case 3:
                    showPreferences(transaction);
                    break;

                default:
                    break;
                }

                // Shows the fragment normally depending on the current page,
                // according to default wizard behaviour.
            } else {
                // Default flow: language, EULA, preferences, then the follow-up step on page 4.
                switch (wizardState.currentPage) {
                // Language.
                case 1:
                    final LanguageFragment languageFragment = new LanguageFragment(
                            EntryPoint.WIZARD, callback);
                    transaction.replace(containerLayout.getId(),
                                        languageFragment, "LanguageFragment")
                            .commit();
                    break;
                // EULA.
                case 2:
                    final EulaFragment eulaFragment = new EulaFragment();
                    transaction.replace(containerLayout.getId(), eulaFragment, 
                             "EulaFragment").commit();
                    break;
                // Preferences.
                case 3:
                    final Fragment preferencesFragment = createPreferencesFragment();
                    transaction.replace(containerLayout.getId(),
                                        preferencesFragment, "Preferences")
                            .commit();
                    break;

                case 4:
                    showPreferences(transaction);
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    public void setCallback(final WizardCallback callback) {
        // setCallback and setListener store the same field; whichever is called last wins.
        this.callback = callback;
    }

    @Override
    public void setListener(final WizardCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the current page; before the view is created, onCreateView shows it.
     */
    @Override
    public void start() {
        // Before onCreateView there is no rootView, so nothing is drawn here; onCreateView calls
        // refresh itself.
        if (rootView != null) {
            refresh();
        }
    }

    /**
     * Moves to the last page, which completes the wizard.
     */
    @Override
    public void finish() {
        // For example, with pageCount 5 this sets the page to 4, and start() then redraws.
        wizardState.setCurrentPage(wizardState.pageCount - 1);
        start();
    }

    /**
     * Goes back to the first page.
     */
    @Override
    public void reset() {
        // The navigator resets first; start() then redraws the page if the view exists.
        wizardState.reset();
        start();
    }

    /**
     * Increments the current page in the viewmodel and moves on to the next.
     */
    public void goNext() {
        wizardState.nextPage();
    }

    /**
     * Creates the correct preferences fragment instance.
     * 
     * @return The preferences fragment.
     */
    private static Fragment createPreferencesFragment() {
        // The choice uses the global AppConfig.brand, not the isCinemax field, so it needs no
        // instance.
        if (AppConfig.brand != Brand.CINEMAX) {
            return new LoginOrRegisterFragment();
        } else {
            return new PreferencesFragment(EntryPoint.WIZARD);
        }
    }

    /**
     * Removes the preferences page and shows the registration page, or the
     * sign-in page when isCinemax is set.
     * 
     * @param transaction
     *            The current transaction.
     */
    private void showPreferences(final FragmentTransaction transaction) {

        // Both branches first remove the fragment tagged "Preferences" within the same transaction
        // that shows the next step.
        if (!isCinemax) {

            transaction.remove(getActivity().getSupportFragmentManager()
                                       .findFragmentByTag("Preferences"));

            final NoSubscriptionFragment registrationFragment = new NoSubscriptionFragment();
            // add is used rather than replace, so other fragments in the container stay attached
            // alongside "Registration".
            transaction.add(containerLayout.getId(), registrationFragment,
                            "Registration").commit();

        } else {

            transaction.remove(getActivity().getSupportFragmentManager()
                                       .findFragmentByTag("Preferences"));

            ((RelativeLayout) getActivity().findViewById(
                    R.id.rl_wizard_container)).removeAllViews();

            // Only the main wizard container stays visible; the second and registration-head
            // containers are hidden, so the sign-in page is the only content shown.
            containerLayout.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.rl_wizard_second_container)
                    .setVisibility(View.GONE);

            getActivity().findViewById(R.id.rl_wizard_registration_head_container)
                    .setVisibility(View.GONE);
            getActivity().findViewById(R.id.rl_wizard_registration_head_container)
            .setVisibility(View.GONE);

            // SIGN_IN_FROM_WIZARD tells the sign-in page it runs inside the wizard; its
            // wizardCallback is how it hands control back.
            SignInFragment signInFragment = new SignInFragment(
                    EntryPoint.SIGN_IN_FROM_WIZARD, activityHost);
            signInFragment.wizardCallback = new EmptyListener() {

                @Override
                public void onEmpty() {
                    // On completion, playback stops, the container visibility is restored and the
                    // wizard moves to the next page, which calls refresh again.
                    activityHost.stopPlayback();
                    getActivity().findViewById(R.id.rl_wizard_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);
                    wizardState.nextPage();
                }
            };
            // Committed without a tag, so this sign-in fragment cannot be found later with
            // findFragmentByTag.
            transaction.replace(containerLayout.getId(), signInFragment)
               .commit();
        }

    }

    /**
     * Build step indicator header which shows the current position in the
     * wizard.
     */
    public void buildStepIndicator() {
        // One step (icon, label, line) per index 0 to pageCount-2; with pageCount 5 that gives
        // four steps.
        for (int i = 0; i < wizardState.pageCount - 1; i++) {

            // Step views are created only for the wizard header layout, not for the registration
            // layout.
            if (!wizardState.isLastPageHidden) {
                // Creates the icon indicating the step.
                final ImageView stepIcon = new ImageView(rootView.getContext());
                stepIcon.setBackgroundResource(R.drawable.step);
                // The icon id 4000+i is what removeStepViews and the RIGHT_OF and ALIGN_TOP rules
                // below look up.
                stepIcon.setId(4000 + i);

                // Creates the label of the step.
                final TextView textView = new TextView(rootView.getContext());
                textView.setId(3000 + i);

                if (wizardState.isLastPageHidden) {

                    textView.setTextColor(getResources().getColor(R.color.white));

                    if (i == 0) {
                        textView.setText(stringProvider
                                                 .translate("SIGN_UP_STEP_1"));
                    }

                    if (i == 1) {
                        textView.setText(stringProvider
                                                 .translate("SIGN_UP_STEP_2"));
                    }

                    if (i == wizardState.currentPage - 1) {
                        textView.setTextColor(getResources().getColor(
                                R.color.white));
                    } else {
                        if (isCinemax) {
                            textView.setTextColor(getResources().getColor(
                                    R.color.grey_53));
                        } else {
                            textView.setTextColor(getResources().getColor(
                                    R.color.grey_88));
                        }
                    }
                    if (isCinemax) {
                        textView.setTypeface(TypefaceCache.getTypeface(
                                textView.getContext(), 
                                "gotham-medium-ita"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                                R.dimen.FontSize_Small));
                    } else {
                        textView.setTypeface(TypefaceCache.getTypeface(
                                getActivity(), 
                                "gotham-book"));
                    }

                    textView.setMaxLines(1);

                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }

                // Creates the line between the steps.
                final View line = new View(rootView.getContext());
                // The line id 3500+i lets the next step's icon anchor RIGHT_OF it, through
                // 3499+(i+1).
                line.setId(3500 + i);

                // Calculate the width which depends on the step index and the
                // number of pages.
                int width;
                // Width grows with the step index; step 0 starts at 0.
                if (i == 0) {
                    width = 0;
                } else {

                    if (wizardState.isLastPageHidden) {
                        width = (wizardState.maxPage / (wizardState.pageCount - 1)) * i
                                * 2;
                    } else {
                        // Example: maxPage 300 and pageCount 5 give 300/3 = 100 per step, so step
                        // 2 has width 200. The integer division runs first, so the remainder is
                        // dropped.
                        width = (wizardState.maxPage / (wizardState.pageCount - 2)) * i;
                    }

                }

                RelativeLayout.LayoutParams lineLayoutParam;
                // The current page's element is thicker (8 px, or 4 px when isLastPageHidden); the
                // others are 2 px high.
                if (wizardState.currentPage == i) {
                    if (wizardState.isLastPageHidden) {
                        lineLayoutParam = new RelativeLayout.LayoutParams(
                                (int) (width / (i - 0.0001)) - 2, 4);

                    } else {
                        lineLayoutParam = new RelativeLayout.LayoutParams(
                                (int) (width / (i - 0.0001)) - 2, 8);
                    }
                } else {
                    lineLayoutParam = new RelativeLayout.LayoutParams(
                            (int) (width / (i - 0.0001)) - 2, 2);
                }

                // The label's left padding is the step width plus 2, e.g. 202 for step 2.
                width = width + 2;
                textView.setPadding(width, 10, 0, 2);

                ((ViewGroup) rootView).addView(textView);

                final RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(
                        2, 2);
                // These 2×2 params place the element to the right of this step's icon, aligned
                // with the icon's top.
                imageLayoutParam.addRule(RelativeLayout.RIGHT_OF, 4000 + i);
                imageLayoutParam.addRule(RelativeLayout.ALIGN_TOP, 4000 + i);

                if (i == 0) {
                    // For step 0 the width is 0/(-0.0001), which casts to 0, minus 2 = -2; adding
                    // 2 brings it back to 0.
                    lineLayoutParam.width = lineLayoutParam.width + 2;
                    lineLayoutParam.addRule(RelativeLayout.ALIGN_LEFT, 3000 + i);

                    if (wizardState.isLastPageHidden) {
                        lineLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM,
                                                3000 + i);
                    }
                } else {
                    if (wizardState.isLastPageHidden) {
                        lineLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM,
                                                3000 + i);
                    }
                    lineLayoutParam
                            .addRule(RelativeLayout.RIGHT_OF, 3499 + i);
                }

                // The line receives the small icon-anchored params, and the icon below receives
                // the computed width and height params.
                line.setLayoutParams(imageLayoutParam);

                ((ViewGroup) rootView).addView(line);

                stepIcon.setLayoutParams(lineLayoutParam);
                ((ViewGroup) rootView).addView(stepIcon);
            }
        }
    }
}
