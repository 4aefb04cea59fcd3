/*
 * Shows the Facebook and Twitter connection rows of a settings screen and lets the user start a
 * login or act on an existing connection. onCreateView binds the views, sets translated texts,
 * wires the click listeners, draws both rows through updateFacebookState and updateTwitterState,
 * and then applies Cinemax styling when the base class sets that flag. Each redraw reads
 * connection status from the primary connection in the Spring Social repository held by
 * SocialConnectionManager, so the rows follow that repository rather than a local flag. A click on
 * an unconnected network opens SocialLoginView as a child popup, and show() and hide() later
 * redraw the Facebook and Twitter rows.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evnotra.account.SettingsValidator;
import evnotra.common.SPManager;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.view.FragmentContract;
import evnotra.service.StringResolver;
import evnotra.service.social.SocialConnectionManager;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.sociallogin.SocialLoginView;
import evnotra.view.widget.ButtonPlus;

import hu.hbo.evnotra.R;

import org.springframework.social.connect.Connection;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.twitter.api.Twitter;

// Facebook, Twitter connection settings
public final class SocialConnectFragment extends BaseFragment implements FragmentContract
{
    TextView headTextView;
    ButtonPlus lastButton, skipButton, facebookButton, twitterButton;
    TextView secondTextView, thirdTextView, facebookStatusView, twitterStatusView;
    View rootView;

    /**
     * The validator gets this fragment as its view in the constructor, before any click can reach
     * isValidInput.
     */
    SettingsValidator presenter = new SettingsValidator();
    SocialConnectionPresenter connectionRepository;
    /**
     * Decides whether the last and skip buttons act as wizard navigation; the constructor sets
     * SETTINGS, which hides the last button and disables skip.
     */
    EntryPoint mode;

    StringProvider textProvider;

    /**
     * The constructor only wires collaborators, and all view work waits for onCreateView, so
     * updateFacebookState and updateTwitterState must not run before the views are bound.
     */
    public SocialConnectFragment()
    {
        this.presenter.view = this;
        this.mode = EntryPoint.SETTINGS;
        this.connectionRepository = SocialConnectionManager.getInstance();
        this.textProvider = StringResolver.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_wizard_social, container, false);

        // Views
        lastButton = (ButtonPlus) rootView.findViewById(R.id.bn_social_last);
        skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_social_skip);

        headTextView = (TextView) rootView.findViewById(R.id.tv_social_head_text);
        secondTextView = (TextView) rootView.findViewById(R.id.tv_social_second_text);
        facebookStatusView = (TextView) rootView.findViewById(R.id.tv_facebook_loggedin);
        facebookButton = (ButtonPlus) rootView.findViewById(R.id.bn_facebook_button);
        twitterStatusView = (TextView) rootView.findViewById(R.id.tv_twitter_loggedin);
        twitterButton = (ButtonPlus) rootView.findViewById(R.id.bn_twitter_button);
        thirdTextView = (TextView) rootView.findViewById(R.id.tv_social_third_text);

        // The wizard is looked up once by the tag "Container", and both navigation listeners call
        // advanceWizard on this captured reference.
        final WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");

        // These are the wizard-mode labels; the SETTINGS branch below replaces the last button's
        // label and hides both buttons.
        lastButton.setText(this.textProvider.translate("GO4_SOCIAL_START_EVNOTRA"));
        skipButton.setText(this.textProvider.translate("GO4_BTN_SKIP"));

        if (this.mode == EntryPoint.SETTINGS)
        {
            lastButton.setText(this.textProvider.translate("BTN_OK"));
            lastButton.setVisibility(View.GONE);
            // INVISIBLE keeps the skip button's space in the layout, unlike GONE on the last
            // button, which removes it entirely.
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setEnabled(false);
        }

        headTextView.setText(this.textProvider.translate("GO4_SOCIAL_CONNECTION"));
        secondTextView.setText(this.textProvider.translate("GO4_SOCIAL_DESC1"));
        thirdTextView.setText(this.textProvider.translate("GO4_SOCIAL_DESC2"));
        // The second description gets its text but stays hidden, so only the first description
        // shows.
        thirdTextView.setVisibility(View.GONE);

        // Button listeners attached
        lastButton.setTouchDelegate(rootView);

        if (this.mode == EntryPoint.WIZARD)
        {
            lastButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    wizard.advanceWizard();
                }
            });
        }
        else
        {
            // Outside the wizard the last button stays hidden and its click does nothing.
            lastButton.setVisibility(View.GONE);
            lastButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
        skipButton.setTouchDelegate(rootView);
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                wizard.advanceWizard();
            }
        });

        facebookButton.setTouchDelegate(rootView);
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // findPrimaryConnection returns null when no Facebook connection is stored, and
                // that is the only case that opens the login popup.
                if (SocialConnectFragment.this.connectionRepository.getConnectionRepository().findPrimaryConnection(Facebook.class) == null)
                {
                    // Not connected yet, open the social login popup
                    android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    SocialLoginView socialLoginView = new SocialLoginView(SocialNetwork.FACEBOOK, SocialConnectFragment.this);
                    // The popup goes into the ph_popup placeholder through the child fragment
                    // manager, and addToBackStack lets a back press remove it. SocialLoginView
                    // receives this fragment as its FragmentContract, through which show() or
                    // hide() can be reached.
                    transaction.add(R.id.ph_popup, socialLoginView, "socialloginweb");
                    transaction.addToBackStack("socialloginweb");
                    transaction.commit();
                    return;
                }
                // With a connection present, the row is redrawn only when isValidInput returns
                // true for Facebook; otherwise the row keeps its current look.
                if (SocialConnectFragment.this.presenter.isValidInput(SocialNetwork.FACEBOOK))
                {
                    SocialConnectFragment.this.updateFacebookState();
                }
            }
        });

        twitterButton.setTouchDelegate(rootView);
        twitterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same flow as the Facebook button, keyed on the Twitter connection type and the
                // TWITTER network.
                if (SocialConnectFragment.this.connectionRepository.getConnectionRepository().findPrimaryConnection(Twitter.class) == null)
                {
                    // Not connected yet, open the social login popup
                    android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    SocialLoginView socialLoginView = new SocialLoginView(SocialNetwork.TWITTER, SocialConnectFragment.this);
                    transaction.add(R.id.ph_popup, socialLoginView, "socialloginweb");
                    transaction.addToBackStack("socialloginweb");
                    transaction.commit();
                    return;
                }
                if (SocialConnectFragment.this.presenter.isValidInput(SocialNetwork.TWITTER))
                {
                    SocialConnectFragment.this.updateTwitterState();
                }
            }
        });

        // Both rows are drawn from the repository before styling, so the Cinemax block below can
        // override what they set.
        updateFacebookState();
        updateTwitterState();

        // Cinemax styling runs after the rows are drawn and overrides their text colours. A
        // connected social button therefore ends up with black text here, although the update
        // method set it to white, until the next update call.
        if (super.isCinemax)
        {
            if (rootView != null)
            {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }

            if (lastButton != null)
            {
                lastButton.setTypeface(TypefaceCache.getTypeface(lastButton.getContext(), "gotham-book-ita"));
                lastButton.setTextColor(lastButton.getResources().getColor(R.color.black));
                // getDimension already returns pixels, so the size is applied in PX to avoid
                // scaling it a second time.
                lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (skipButton != null)
            {
                skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), "gotham-book-ita"));
                skipButton.setTextColor(skipButton.getResources().getColor(R.color.black));
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (headTextView != null)
            {
                headTextView.setTypeface(TypefaceCache.getTypeface(headTextView.getContext(), "gotham-bold-ita"));
                headTextView.setTextColor(headTextView.getResources().getColor(R.color.white));
                headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (secondTextView != null)
            {
                secondTextView.setTypeface(TypefaceCache.getTypeface(secondTextView.getContext(), "gotham-book-ita"));
                secondTextView.setTextColor(secondTextView.getResources().getColor(R.color.grey_f0));
                secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (facebookStatusView != null)
            {
                facebookStatusView.setTypeface(TypefaceCache.getTypeface(facebookStatusView.getContext(), "gotham-book-ita"));
                facebookStatusView.setTextColor(facebookStatusView.getResources().getColor(R.color.grey_f0));
                facebookStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (facebookButton != null)
            {
                facebookButton.setTypeface(TypefaceCache.getTypeface(facebookButton.getContext(), "gotham-bold-ita"));
                facebookButton.setTextColor(facebookButton.getResources().getColor(R.color.black));
                facebookButton.setPadding(0,0,0,0);
                facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (twitterStatusView != null)
            {
                twitterStatusView.setTypeface(TypefaceCache.getTypeface(twitterStatusView.getContext(), "gotham-book-ita"));
                twitterStatusView.setTextColor(twitterStatusView.getResources().getColor(R.color.grey_f0));
                twitterStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (twitterButton != null)
            {
                twitterButton.setTypeface(TypefaceCache.getTypeface(twitterButton.getContext(), "gotham-bold-ita"));
                twitterButton.setTextColor(twitterButton.getResources().getColor(R.color.black));
                twitterButton.setPadding(0,0,0,0);
                twitterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (thirdTextView != null)
            {
                thirdTextView.setTypeface(TypefaceCache.getTypeface(thirdTextView.getContext(), "gotham-book-ita"));
                thirdTextView.setTextColor(thirdTextView.getResources().getColor(R.color.grey_f0));
                thirdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
            }
        }

        return rootView;
    }

    /**
     * Redraws the Facebook row from the current primary connection. When connected, it shows the
     * active background, the sign-out label and a visible status line. When not connected, it
     * shows the sign-in label and hides the status line. It reads the repository and preferences
     * on every call, so it can be called again whenever the connection may have changed.
     */
    public void updateFacebookState()
    {
        Connection<Facebook> fbConn = this.connectionRepository.getConnectionRepository().findPrimaryConnection(Facebook.class);

        String userNameFacebook;
        if (fbConn != null)
        {
            // Logged in
            facebookButton.setBackgroundResource(R.drawable.btn_facebook_active);
            facebookButton.setText(this.textProvider.translate("GO4_BTN_SIGNOUT"));
            facebookButton.setTextColor(getResources().getColor(R.color.white));
            facebookStatusView.setTextColor(getResources().getColor(R.color.toast_blue));

            // The stored display name defaults to an empty string when absent.
            userNameFacebook = SPManager.getString("userNameFacebook", "");
            try
            {
                // The {0} placeholder in the translation is replaced by the name. For a
                // translation such as "Logged in as {0}" and the name "user1", the line reads
                // "Logged in as user1". With no stored name, it ends after "as ".
                facebookStatusView.setText(this.textProvider.translate("GO4_BTN_LOGGEDIN").replace("{0}", userNameFacebook));
            }
            catch (NullPointerException npe)
            {
                // A NullPointerException from the lookup or the replacement falls back to the
                // translated text without substitution.
                facebookStatusView.setText(this.textProvider.translate("GO4_BTN_LOGGEDIN"));
            }

            facebookStatusView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Not logged in
            facebookButton.setBackgroundResource(R.drawable.btn_facebook);
            facebookButton.setText(this.textProvider.translate("GO4_BTN_SIGNIN"));
            // The signed-out text colour depends on the Cinemax flag, while the signed-in colour
            // is white in both cases.
            if(!super.isCinemax)
            {
                facebookButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                facebookButton.setTextColor(facebookButton.getResources().getColor(R.color.black));
            }

            // INVISIBLE rather than GONE keeps the status line's space, so the row does not shift
            // when it toggles.
            facebookStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Twitter counterpart of updateFacebookState, reading the Twitter primary connection and the
     * userNameTwitter preference.
     */
    public void updateTwitterState()
    {
        Connection<Twitter> twConn = this.connectionRepository.getConnectionRepository().findPrimaryConnection(Twitter.class);

        String userNameTwitter;
        if (twConn != null)
        {
            // Logged in
            twitterButton.setBackgroundResource(R.drawable.btn_twitter_active);
            twitterButton.setText(this.textProvider.translate("GO4_BTN_SIGNOUT"));
            twitterButton.setTextColor(getResources().getColor(R.color.white));
            twitterStatusView.setTextColor(getResources().getColor(R.color.toast_blue));

            userNameTwitter = SPManager.getString("userNameTwitter", "");

            try
            {
                // Same {0} substitution as for Facebook, using the Twitter name.
                twitterStatusView.setText(this.textProvider.translate("GO4_BTN_LOGGEDIN").replace("{0}", userNameTwitter));
            }
            catch (NullPointerException npe)
            {
                twitterStatusView.setText(this.textProvider.translate("GO4_BTN_LOGGEDIN"));
            }

            twitterStatusView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Not logged in
            twitterButton.setBackgroundResource(R.drawable.btn_twitter);
            twitterButton.setText(this.textProvider.translate("GO4_BTN_SIGNIN"));
            if(!super.isCinemax)
            {
                twitterButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                twitterButton.setTextColor(twitterButton.getResources().getColor(R.color.black));
            }

            twitterStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when the login popup closes: the Facebook row shows the current connection.
     */
    @Override
    public void show()
    {
        // Only the Facebook row is refreshed, even if the Twitter connection changed in the
        // meantime.
        updateFacebookState();
    }

    /**
     * The Twitter row shows the current connection.
     */
    @Override
    public void hide()
    {
        // Only the Twitter row is refreshed, leaving the Facebook row as last drawn.
        updateTwitterState();
    }
}
