/*
 * Renders the social-connection page, where the user links or unlinks Facebook and Twitter. The
 * constructor points the validator back at this fragment, fixes the mode to SETTINGS and takes the
 * singleton connection manager and string resolver. onCreateView binds the views, sets translated
 * texts and wires the buttons. When a network has no primary connection, its button pushes a
 * SocialLoginView popup onto the back stack; when it has one, the validator runs and the button is
 * refreshed. refreshFacebookButton and refreshTwitterButton turn the connection state into button
 * and status styling, and show() reruns both whenever the page is made visible.
 */
package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.SettingsValidator;
import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.view.FragmentContract;
import evnotra.service.StringResolver;
import evnotra.service.social.SocialConnectionManager;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.sociallogin.SocialLoginView;
import evnotra.view.widget.ButtonPlus;

import hu.hbo.evnotra.R;

import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.twitter.api.Twitter;

public final class SocialConnectionFragment extends BaseFragment implements FragmentContract {

    ButtonPlus continueButton;
    TextView descriptionText;
    /**
     * Status line that shows the logged-in user for Facebook; refreshFacebookButton makes it
     * visible only while a primary Facebook connection exists.
     */
    public TextView facebookStatusText;
    ButtonPlus facebookButton;
    /**
     * The mode to show the page in
     */
    EntryPoint flowMode;
    TextView titleText;
    ButtonPlus skipButton;
    /**
     * Source of the social connection repository; a null primary connection for a network is read
     * as "not connected" by the click handlers and both refresh methods.
     */
    SocialConnectionPresenter connectionRepository;
    /**
     * Consulted when the button of an already connected network is pressed; the button is
     * refreshed only if isValidInput returns true.
     */
    SettingsValidator socialLoginHelper = new SettingsValidator();
    StringProvider stringProvider;
    TextView twitterStatusText;
    ButtonPlus twitterButton;
    View rootView;

    RelativeLayout headerLayout;

    public SocialConnectionFragment() {
        // The validator gets its back-reference at construction, before any view exists, so it can
        // reach this fragment as soon as a handler runs.
        socialLoginHelper.view = this;
        flowMode = EntryPoint.SETTINGS;
        connectionRepository = SocialConnectionManager.getInstance();
        stringProvider = StringResolver.getInstance();

        setCurrentGroup("Settings/Social connection");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because onCreateView returns the view and the fragment
        // manager attaches it.
        rootView = inflater.inflate(R.layout.fragment_wizard_social, container, false);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        titleText = (TextView) rootView.findViewById(R.id.tv_social_head_text);
        continueButton = (ButtonPlus) rootView.findViewById(R.id.bn_social_last);
        skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_social_skip);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_social_second_text);
        facebookStatusText = (TextView) rootView.findViewById(R.id.tv_facebook_loggedin);
        facebookButton = (ButtonPlus) rootView.findViewById(R.id.bn_facebook_button);
        twitterStatusText = (TextView) rootView.findViewById(R.id.tv_twitter_loggedin);
        twitterButton = (ButtonPlus) rootView.findViewById(R.id.bn_twitter_button);

        // The wizard host is looked up by the tag "Container" once, at view creation; the continue
        // and skip handlers call nextPage on it, so they rely on that fragment being present.
        final WizardFragment wizardFragment = (WizardFragment) 
                this.getFragmentManager().findFragmentByTag("Container");

        // Wizard-style labels are set first; SETTINGS mode then overrides the continue text and
        // hides both buttons, also disabling skip.
        continueButton.setText(stringProvider.translate("GO4_SOCIAL_START_EVNOTRA"));
        skipButton.setText(stringProvider.translate("GO4_BTN_SKIP"));
        if (flowMode == EntryPoint.SETTINGS) {
            continueButton.setText(stringProvider.translate("BTN_OK"));
            continueButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            skipButton.setEnabled(false);
        }

        titleText.setText(stringProvider.translate("GO4_SOCIAL_CONNECTION"));
        descriptionText.setText(stringProvider.translate("GO4_SOCIAL_DESC1"));

        // Only WIZARD mode gives continue a handler; in any other mode the button has no click
        // action.
        if (flowMode == EntryPoint.WIZARD) {
            continueButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    wizardFragment.wizardState.nextPage();
                }
            });
        } else {
            if (!isCinemax) {
                // Outside the Cinemax style, the top padding comes from Mobile_Padding_Medium
                // passed through DisplayUtils.pxToDip; left and bottom padding are kept and right
                // padding is set to 0.
                titleText.setPadding(titleText.getPaddingLeft(),
                                     DisplayUtils.pxToDip((int) getResources().getDimension(
                                             R.dimen.Mobile_Padding_Medium)), 0, titleText.getPaddingBottom());
            }
        }

        // Attached in every mode, but in SETTINGS the button is GONE and disabled, so the handler
        // cannot fire there.
        skipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                wizardFragment.wizardState.nextPage();
            }
        });

        facebookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // With no Facebook connection, the web login popup is added into ph_popup and
                // pushed on the back stack under "socialloginweb", so Back closes it; the popup
                // receives this fragment.
                if (connectionRepository.getConnectionRepository().findPrimaryConnection(Facebook.class) == null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.ph_popup, new SocialLoginView(SocialNetwork.FACEBOOK, SocialConnectionFragment.this), "socialloginweb");
                    transaction.addToBackStack("socialloginweb");
                    transaction.commit();
                } else {
                    // Already connected: the validator decides whether the button state is
                    // redrawn.
                    if (socialLoginHelper.isValidInput(SocialNetwork.FACEBOOK)) {
                        refreshFacebookButton();
                    }
                }
            }
        });

        twitterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flow as the Facebook handler: the login popup when there is no Twitter
                // connection, otherwise validate and refresh.
                if (connectionRepository.getConnectionRepository().findPrimaryConnection(Twitter.class) == null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.ph_popup, new SocialLoginView(SocialNetwork.TWITTER, SocialConnectionFragment.this), "socialloginweb");
                    transaction.addToBackStack("socialloginweb");
                    transaction.commit();

                } else {
                    if (socialLoginHelper.isValidInput(SocialNetwork.TWITTER)) {
                        refreshTwitterButton();
                    }
                }
            }
        });

        // Both buttons reflect the current connection state before the view is returned.
        refreshFacebookButton();
        refreshTwitterButton();

        // The Cinemax style replaces the background, header colour and padding, fonts, colours and
        // sizes; each view is null-checked before it is restyled.
        if (isCinemax) {
            if (rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));

                // The same Settings_Header_Padding value is used for top and bottom; left is kept
                // and right is set to 0.
                int padding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                headerLayout.setPadding(headerLayout.getPaddingLeft(), padding, 0,
                                        padding);
            }
            if (titleText != null) {
                titleText.setTypeface(TypefaceCache.getTypeface(titleText.getContext(), 
                          "gotham-bold-ita"));
                titleText.setTextColor(titleText.getResources().getColor(R.color.white));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (descriptionText != null) {
                descriptionText.setTypeface(TypefaceCache.getTypeface(descriptionText.getContext(), 
                              "gotham-book-ita"));
                descriptionText.setTextColor(descriptionText.getResources().getColor(R.color.grey_f0));
                descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (facebookStatusText != null) {
                facebookStatusText.setTypeface(TypefaceCache.getTypeface(
                        facebookStatusText.getContext(), 
                        "gotham-book-ita"));
                facebookStatusText.setTextColor(facebookStatusText.getResources().getColor(R.color.grey_f0));
                facebookStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (twitterStatusText != null) {
                twitterStatusText.setTypeface(TypefaceCache.getTypeface(twitterStatusText.getContext(), 
                         "gotham-book-ita"));
                twitterStatusText.setTextColor(twitterStatusText.getResources().getColor(R.color.grey_f0));
                twitterStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (continueButton != null) {
                continueButton.setTypeface(TypefaceCache.getTypeface(continueButton.getContext(), 
                          "gotham-bold-ita"));
                continueButton.setTextColor(continueButton.getResources().getColor(R.color.black));
                continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                // Continue and skip get their pressed-state look from the btn_yellow and btn_blue
                // selectors through setDynSelector.
                continueButton.setDynSelector(R.xml.btn_yellow);
            }
            if (skipButton != null) {
                skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), 
                        "gotham-bold-ita"));
                skipButton.setTextColor(skipButton.getResources().getColor(R.color.latam_yellow));
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                skipButton.setDynSelector(R.xml.btn_blue);
            }
            if (facebookButton != null) {
                facebookButton.setTypeface(TypefaceCache
                        .getTypeface(facebookButton.getContext(), 
                          "gotham-bold-ita"));
                facebookButton.setTextColor(facebookButton.getResources().getColor(R.color.black));
                // The social buttons lose all padding so their text fits the XLarge size.
                facebookButton.setPadding(0, 0, 0, 0);
                facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (twitterButton != null) {
                twitterButton.setTypeface(TypefaceCache
                        .getTypeface(twitterButton.getContext(), 
                      "gotham-bold-ita"));
                twitterButton.setTextColor(twitterButton.getResources().getColor(R.color.black));
                twitterButton.setPadding(0, 0, 0, 0);
                twitterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }
        return rootView;
    }

    /**
     * Redraws the Facebook button from live repository state, so it can be called repeatedly,
     * after login, validation or show(). Connected means a "sign out" label and the active
     * drawable; otherwise a "sign in" label and the plain drawable.
     */
    public final void refreshFacebookButton() {
        if (connectionRepository.getConnectionRepository().findPrimaryConnection(Facebook.class) != null) {
            facebookButton.setBackgroundResource(R.drawable.btn_facebook_active);
            facebookButton.setText(stringProvider.translate("GO4_BTN_SIGNOUT"));
            facebookButton.setTextColor(getResources().getColor(R.color.white));
            facebookStatusText.setTextColor(getResources().getColor(R.color.toast_blue));

            // The stored display name is substituted for "{0}" in the translated template; for
            // example, name "user1" and template "Logged in as {0}" give "Logged in as user1". If
            // no name is stored, the default "" removes the placeholder.
            String name = SPManager.getString("userNameFacebook", "");
            String username = stringProvider.translate("GO4_BTN_LOGGEDIN");
            facebookStatusText.setText(username.replace("{0}", name));

            facebookStatusText.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setBackgroundResource(R.drawable.btn_facebook);
            facebookButton.setText(stringProvider.translate("GO4_BTN_SIGNIN"));
            // The text colour for the signed-out state depends on the style: white normally, black
            // for Cinemax.
            if (!isCinemax) {
                facebookButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                facebookButton.setTextColor(facebookButton.getResources().getColor(R.color.black));
            }
            // INVISIBLE rather than GONE keeps the status line's space, so the layout does not
            // shift between states.
            facebookStatusText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Twitter counterpart of refreshFacebookButton, reading the name stored under
     * "userNameTwitter".
     */
    public final void refreshTwitterButton() {
        if (connectionRepository.getConnectionRepository().findPrimaryConnection(Twitter.class) != null) {
            twitterButton.setBackgroundResource(R.drawable.btn_twitter_active);
            twitterButton.setText(stringProvider.translate("GO4_BTN_SIGNOUT"));
            twitterButton.setTextColor(getResources().getColor(R.color.white));
            twitterStatusText.setTextColor(getResources().getColor(R.color.toast_blue));

            String name = SPManager.getString("userNameTwitter", "");
            String username = stringProvider.translate("GO4_BTN_LOGGEDIN");
            twitterStatusText.setText(username.replace("{0}", name));

            twitterStatusText.setVisibility(View.VISIBLE);
        } else {
            twitterButton.setBackgroundResource(R.drawable.btn_twitter);
            twitterButton.setText(stringProvider.translate("GO4_BTN_SIGNIN"));
            if (!isCinemax) {
                twitterButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                twitterButton.setTextColor(facebookButton.getResources().getColor(R.color.black));
            }
            twitterStatusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void show() {
        // Re-showing the page refreshes both buttons, so a connection made while the page was
        // hidden is displayed.
        rootView.setVisibility(View.VISIBLE);
        refreshFacebookButton();
        refreshTwitterButton();
    }

    @Override
    public final void hide() {
        // Only hides the root view; nothing is refreshed until show() is called.
        rootView.setVisibility(View.GONE);
    }
}
