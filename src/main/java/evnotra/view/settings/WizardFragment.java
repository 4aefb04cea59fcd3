/*
 * Drives a multi-page setup wizard: it owns a PageNavigator holding the current page and page
 * count, draws step indicators into an inflated header, and on each refresh commits the fragment
 * for the current page into an activity container. The page sequence depends on the navigator: a
 * two-page registration flow (sign-in, then account) when isLastPageHidden, a five-page flow
 * starting with region when pageCount is 7, a three-page flow when isDisabled, and otherwise four
 * pages starting with language. Reaching the last page stores the wizard as completed and opens
 * MainActivity in a new task. The brand decides what the preferences and registration pages show.
 */
package evnotra.view.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.PageNavigator;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.WizardStateView;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.WizardCallback;
import evnotra.contract.view.WizardView;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.StringResolver;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.adobe.ScreenTracker;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.MainActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

/**
 * The package-private fields are read and changed directly by LoginOrRegisterFragment, which
 * raises wizardState's page and rebuilds the indicators without going through refresh.
 */
public final class WizardFragment extends BaseFragment implements WizardView {

    /**
     * Leaves wizardState, stringProvider and hostActivity unset; only the constructor taking the
     * activity creates the page state.
     */
    public WizardFragment() {

    }

    /**
     * Root of the inflated header; indicator views are added to and removed from it as direct
     * children, and their RelativeLayout rules only take effect if that root is a RelativeLayout.
     */
    View headerView;
    /**
     * Activity view that receives each page's fragment; chosen in onCreateView and hidden by
     * LoginOrRegisterFragment's register path.
     */
    RelativeLayout wizardContainer;
    /**
     * Handed to the registration-flow fragments as parentCallback or source provider.
     */
    ParentCallback presenter;
    PageNavigator wizardState;
    /**
     * Passed to each LanguageSelectorFragment at creation, so it must be set before the language
     * page is shown.
     */
    WizardCallback wizardListener;
    StringProvider stringProvider;
    private ImageView headerImage;
    private View headerLine;
    private BaseEvnoTraActivity hostActivity;
    /**
     * Selects REGISTRATION_FROM_WIZARD instead of REGISTRATION for the sign-in page of the
     * registration flow.
     */
    boolean fromWizard = false;

    /**
     * Creates the page state and registers this fragment as its view, so page changes on
     * wizardState come back through refresh.
     */
    public WizardFragment(BaseEvnoTraActivity baseEvnoTraActivity) {
        super();

        wizardState = new PageNavigator();
        wizardState.setView(this);

        stringProvider = StringResolver.getInstance();
        hostActivity = baseEvnoTraActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isLastPageHidden picks the registration flow's info header and
        // rl_wizard_second_container over the normal header and rl_wizard_container; both
        // containers come from the activity, so its layout must already hold them.
        if (!wizardState.isLastPageHidden) {
            this.headerView = inflater.inflate(R.layout.fragment_wizard_header, container, false);
            wizardContainer = ((RelativeLayout) getActivity().findViewById(R.id.rl_wizard_container));
        } else {
            this.headerView = inflater.inflate(R.layout.fragment_wizard_registration_info, container, false);
            wizardContainer = ((RelativeLayout) getActivity().findViewById(R.id.rl_wizard_second_container));
        }
        headerImage = (ImageView) headerView.findViewById(R.id.iv_header_panel);
        // A header layout may lack this line, hence the null check further down.
        headerLine = headerView.findViewById(R.id.v_header_line);

        removeStepViews();
        // Builds the indicators and commits the current page's fragment; headerView must be
        // assigned first because refresh draws into it.
        refresh();
        // Cinemax hides the header line and gives the header the plain background.
        if (isCinemax) {
            if (headerLine != null) {
                headerLine.setVisibility(View.INVISIBLE);
            }
            ViewHelper.resetBackground(getActivity(),headerView);
        }
        return this.headerView;
    }

    @Override
    public WizardStateView getState(){
        return wizardState;
    }

    public View getHeaderView(){
        return headerView;
    }

    /**
     * Walks the ids buildStepIndicators assigns, pageCount - 1 of each kind; with pageCount 6 that
     * is 3000 to 3004, 3500 to 3504 and 4000 to 4004. Ids not found are skipped, so calling it
     * before any build or twice has no effect.
     */
    public void removeStepViews(){
        // step labels use ids from 3000, dots from 3500 and bars from 4000
        for(int i = 0; i < wizardState.pageCount - 1; i++){
            View step = headerView.findViewById(3000 + i);
            if (step != null){
                ((ViewGroup)headerView).removeView(step);
            }
            step = headerView.findViewById(3500 + i);
            if (step != null){
                ((ViewGroup)headerView).removeView(step);
            }
            step = headerView.findViewById(4000 + i);
            if (step != null){
                ((ViewGroup)headerView).removeView(step);
            }
        }
    }

    @Override
    public void refresh() {
        // Removal comes before building because both use the fixed ids, and a leftover view would
        // share an id with its replacement.
        removeStepViews();
        buildStepIndicators();

        if (wizardState.isLastPageHidden) {
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Only pages 1 and 2 have content in this flow; for any other page the transaction is
            // never committed and the container keeps its fragment.
            switch (wizardState.currentPage) {
                case 1:
                    SignInSettingsFragment provider = new SignInSettingsFragment();
                    provider.setup(fromWizard? EntryPoint.REGISTRATION_FROM_WIZARD: EntryPoint.REGISTRATION, hostActivity);
                    // presenter is handed over before the commit so the sign-in fragment has it
                    // from the start.
                    provider.parentCallback = presenter;
                    transaction.replace(R.id.rl_wizard_registration_container, provider, "provider");
                    transaction.commit();
                    break;

                case 2:
                    AccountFragmentView account = new AccountSettingsFragment(EntryPoint.WIZARD, hostActivity);
                    account.setSourceProvider(presenter);
                    transaction.replace(R.id.rl_wizard_registration_container, (Fragment)account, "account");
                    transaction.commit();
                    break;
            }
        }
        else {
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // On the last page no fragment is shown; the transaction begun above is left
            // uncommitted.
            if (wizardState.isOnLastPage()) {
                // Reads the stored configuration, sets the completed flag and writes it back under
                // the same key.
                ApplicationConfiguration applicationConfiguration = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
                applicationConfiguration.setWizardCompleted(true);
                SPManager.putObject("evnotra.core.applicationconfiguration", applicationConfiguration);
                // the main screen's live and download pages read the server time, which a start through the splash fetches first
                PersonalizationManager.getInstance().retrieveServerTime();

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh
                // task, clearing the wizard's activity from it; finish() then ends that activity
                // explicitly.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();

                // Still runs after finish(), which only requests that the activity end.
                ScreenTracker.getInstance().trackScreen("Install/ Regsuccess");
            }
            else  if (wizardState.pageCount-2 == 5) {

                switch (wizardState.currentPage) {
                    case 1:
                        RegionSelectorFragment regionSelector = new RegionSelectorFragment(EntryPoint.WIZARD);
                        transaction.replace(wizardContainer.getId(), regionSelector, "RegionFragment").commit();
                        break;

                    case 2:
                        LanguageSelectorFragment languageSelectorFragment = new LanguageSelectorFragment(EntryPoint.WIZARD, wizardListener);
                        transaction.replace(wizardContainer.getId(), languageSelectorFragment, "LanguageFragment").commit();
                        break;

                    case 3:
                        EulaFragment eulaFragment = new EulaFragment();
                        transaction.replace(wizardContainer.getId(), eulaFragment, "EulaFragment").commit();
                        break;

                    case 4:
                        // Tagged "Preferences" whichever class createPreferencesFragment returns,
                        // because showRegistrationStep and LoginOrRegisterFragment remove it by
                        // that tag.
                        Fragment prefFragment = createPreferencesFragment();
                        transaction.replace(wizardContainer.getId(), prefFragment, "Preferences").commit();
                        break;

                    case 5:
                        showRegistrationStep(transaction);
                        break;
                }
            }
            else {
                // isDisabled drops the region and language pages, leaving EULA, preferences and
                // registration as pages 1 to 3.
                if (wizardState.isDisabled) {

                    switch (wizardState.currentPage) {
                        case 1:
                            EulaFragment eulaFragment = new EulaFragment();
                            transaction.replace(wizardContainer.getId(), eulaFragment, "EulaFragment").commit();
                            break;

                        case 2:
                            Fragment prefFragment = createPreferencesFragment();
                            transaction.replace(wizardContainer.getId(), prefFragment, "Preferences").commit();
                            break;

                        case 3:
                            showRegistrationStep(transaction);
                            break;
                    }
                }
                else {
                    // Otherwise four pages: language, EULA, preferences and registration.
                    switch (wizardState.currentPage) {
                        case 1:
                            LanguageSelectorFragment languageSelectorFragment = new LanguageSelectorFragment(EntryPoint.WIZARD, wizardListener);
                            transaction.replace(wizardContainer.getId(), languageSelectorFragment, "LanguageFragment").commit();
                            break;

                        case 2:
                            EulaFragment eulaFragment = new EulaFragment();
                            transaction.replace(wizardContainer.getId(), eulaFragment, "EulaFragment").commit();
                            break;

                        case 3:
                            Fragment prefFragment = createPreferencesFragment();
                            transaction.replace(wizardContainer.getId(), prefFragment, "Preferences").commit();
                            break;

                        case 4:
                            showRegistrationStep(transaction);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void setCallback(WizardCallback listener){
        // setCallback and setListener store the same field, so whichever runs last wins.
        wizardListener = listener;
    }

    @Override
    public void setListener(WizardCallback listener){
        wizardListener = listener;
    }

    /**
     * Called by the page state when this view is bound to it, from the constructor.
     */
    @Override
    public void initialize() {
        stringProvider = StringResolver.getInstance();
    }

    /**
     * Shows the current page; before the view is created, onCreateView shows it.
     */
    @Override
    public void start() {
        // removeStepViews and buildStepIndicators dereference headerView, so refresh waits until
        // onCreateView has assigned it.
        if (headerView != null) {
            refresh();
        }
    }

    /**
     * Moves to the last page, which completes the wizard.
     */
    @Override
    public void finish() {
        wizardState.setCurrentPage(wizardState.pageCount - 1);
        start();
    }

    /**
     * Goes back to the first page.
     */
    @Override
    public void reset() {
        wizardState.reset();
        start();
    }

    public void advanceWizard(){
        // Page changes go through wizardState, which calls back into refresh.
        wizardState.nextPage();
    }

    private static Fragment createPreferencesFragment() {
        // Non-Cinemax brands get the login-or-register choice as the preferences page; Cinemax
        // gets the preference settings.
        if (AppConfig.brand != Brand.CINEMAX) {
            return new LoginOrRegisterFragment(); // prompt the user to login or register
        }
        return new PreferencesFragment(EntryPoint.WIZARD);
    }

    private void showRegistrationStep(android.support.v4.app.FragmentTransaction transaction) {
        if (AppConfig.brand != Brand.CINEMAX) {
            // Both branches remove the fragment tagged "Preferences" in the same transaction that
            // brings in the next page.
            transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag("Preferences"));
            NoSubscriptionFragment registration = new NoSubscriptionFragment();
            // add, not replace, so other fragments in the container remain; only the "Preferences"
            // one is taken out.
            transaction.add(wizardContainer.getId(), registration, "Registration").commit();
        } else {
            transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag("Preferences"));
            // Cinemax clears the main container's views directly, ends with the wizard container
            // visible and hides the other three containers, so only the sign-in fragment shows.
            RelativeLayout lastViewGroup = (RelativeLayout) getActivity().findViewById(R.id.rl_wizard_container);
            lastViewGroup.removeAllViews();
            wizardContainer.setVisibility(View.GONE);
            wizardContainer.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.rl_wizard_registration_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.rl_wizard_second_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.rl_wizard_registration_head_container).setVisibility(View.GONE);

            SignInSettingsFragment provider = new SignInSettingsFragment();
            provider.setup(EntryPoint.SIGN_IN_FROM_WIZARD,hostActivity);
            // Committed without a tag, unlike the other pages.
            transaction.replace(wizardContainer.getId(), provider).commit();
        }
    }

    /**
     * Constructs the step indicators
     */
    public void buildStepIndicators() {

        // For each step this creates one bar (ImageView, id 4000 + i), one label (TextView, id
        // 3000 + i) and one dot (View, id 3500 + i), pageCount - 1 of each; the labels carry no
        // text and serve as anchors whose left padding sets their position.
        for (int i = 0; i < wizardState.pageCount - 1; i++) {
            ImageView step = new ImageView(headerView.getContext());
            step.setBackgroundResource(R.drawable.step);
            step.setId(i + 4000);

            TextView reg = new TextView(headerView.getContext());
            reg.setId(i + 3000);

            // In the registration flow the two fixed labels are styled instead: on page 1
            // reg_first is highlighted and its line is 4 px high, on any other page reg_second and
            // its line are. This repeats on every pass of the loop with the same result.
            if (wizardState.isLastPageHidden) {
                TextViewPlus regFirst = (TextViewPlus) headerView.findViewById(R.id.reg_first);
                TextViewPlus regSecond = (TextViewPlus) headerView.findViewById(R.id.reg_second);

                if (wizardState.currentPage == 1) {
                    // Cinemax switches between two cached typefaces by name at a fixed small size;
                    // other brands switch between bold and normal.
                    if (isCinemax) {
                        regFirst.setTextColor(Color.WHITE);
                        regFirst.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-medium-ita"));
                        regFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                        regSecond.setTextColor(getResources().getColor(R.color.grey_53));
                        regSecond.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-book-ita"));
                        regSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                    } else {
                        regFirst.setTextColor(Color.WHITE);
                        regFirst.setTypeface(null, Typeface.BOLD);
                        regSecond.setTextColor(getResources().getColor(R.color.grey_c));
                        regSecond.setTypeface(null, Typeface.NORMAL);
                    }
                    View v1 = headerView.findViewById(R.id.reg_line1);
                    v1.setLayoutParams(new LinearLayout.LayoutParams(0, 4, 1f));
                    View v2 = headerView.findViewById(R.id.reg_line2);
                    v2.setLayoutParams(new LinearLayout.LayoutParams(0, 2, 1f));
                } else {
                    if (isCinemax) {
                        regFirst.setTextColor(getResources().getColor(R.color.grey_53));
                        regFirst.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-book-ita"));
                        regFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                        regSecond.setTextColor(Color.WHITE);
                        regSecond.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-medium-ita"));
                        regSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                    } else {
                        regFirst.setTextColor(getResources().getColor(R.color.grey_c));
                        regFirst.setTypeface(null, Typeface.NORMAL);
                        regSecond.setTextColor(Color.WHITE);
                        regSecond.setTypeface(null, Typeface.BOLD);
                    }
                    View v1 = headerView.findViewById(R.id.reg_line1);
                    v1.setLayoutParams(new LinearLayout.LayoutParams(0, 2, 1f));
                    View v2 = headerView.findViewById(R.id.reg_line2);
                    v2.setLayoutParams(new LinearLayout.LayoutParams(0, 4, 1f));
                }
            }
            View dot = new View(headerView.getContext());
            dot.setId(i + 3500);

            RelativeLayout.LayoutParams params, paramsDot;

            // Each step spans maxPage / (pageCount - 2) px, integer-divided, and leftMargin is
            // where step i starts; with maxPage 600 and pageCount 6 each step is 150 px and step 2
            // starts at 300.
            int leftMargin = ((i == 0) ? 0 : (wizardState.maxPage / (wizardState.pageCount - 2)) * i);
            // The bar for the current page is 4 px high and the others 2 px; the registration-flow
            // test yields the same size either way.
            if (wizardState.currentPage == (i)) {
                if (wizardState.isLastPageHidden) {
                    // The width is leftMargin / (i - 0.0001) truncated, minus 2, the same in all
                    // three branches: for i = 2, 300 / 1.9999 is about 150.0075, giving 150 - 2 =
                    // 148 px and leaving 2 px for the dot. The subtracted fraction keeps the
                    // divisor nonzero when i is 0.
                    params = new RelativeLayout.LayoutParams((int) (leftMargin /  (i - 1e-4)) - 2, 4);
                } else {
                    params = new RelativeLayout.LayoutParams((int) (leftMargin /  (i - 1e-4)) - 2, 4);
                }
            } else {
                params = new RelativeLayout.LayoutParams((int) (leftMargin /  (i - 1e-4)) - 2, 2);
            }
            // Every dot is 2 by 2 px.
            paramsDot = new RelativeLayout.LayoutParams(2, 2);

            // The label's left padding is the step start plus 2, for example 302 for i = 2.
            leftMargin += 2;
            reg.setPadding(leftMargin, 10, 0, 2);
            ((ViewGroup) headerView).addView(reg);

            // The dot sits right of bar i and is top-aligned with it; RelativeLayout resolves
            // these sibling ids at layout time, so the bar can be added after the dot.
            paramsDot.addRule(RelativeLayout.RIGHT_OF, i + 4000);
            paramsDot.addRule(RelativeLayout.ALIGN_TOP, i + 4000);
            // Bar 0 gets width -2 + 2 = 0 and is pinned to label 3000's left edge; each later bar
            // follows dot i - 1, chaining bar, dot, bar, dot across the header.
            if (i == 0) {
                params.width += 2;
                params.addRule(RelativeLayout.ALIGN_LEFT, 3000);
                if (wizardState.isLastPageHidden) {
                    // In the registration flow each bar also aligns to the bottom of its label.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 3000);
                }
            } else {
                if (wizardState.isLastPageHidden) {
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, i + 3000);
                }
                params.addRule(RelativeLayout.RIGHT_OF, i + 3500 - 1);
            }
            dot.setLayoutParams(paramsDot);
            ((ViewGroup) headerView).addView(dot);
            step.setLayoutParams(params);
            ((ViewGroup) headerView).addView(step);

            // The registration flow hides the labels and bars and keeps only the 2 px dots;
            // reg_first, reg_second and their lines serve as its indicator.
            if (wizardState.isLastPageHidden) {
                reg.setVisibility(View.GONE);
                step.setVisibility(View.GONE);
            }
        }
    }
}
