/*
 * A fragment that shows a social network's login page in a WebView and closes once the attempt
 * ends. The constructor connects a SocialShareController to this view and to a listener whose show
 * and hide callbacks both call close. onCreateView inflates the layout, wipes stored WebView data
 * and cookies, and enables JavaScript. It then gives the WebView to the controller and starts
 * authorization for Facebook, or for Twitter with any other type. close removes the fragment
 * through the activity's transaction and shows the host FragmentContract again, and the destroyed
 * flag stops removal after onDestroy.
 */
package evnotra.view.sociallogin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ShowHideListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.FragmentContract;
import evnotra.contract.view.ViewContract;
import evnotra.social.share.SocialShareController;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class SocialLoginView extends BaseFragment
    implements ViewContract
{

    /**
     * Public, and its fields are written directly here and in setContent rather than through
     * setters.
     */
    public SocialShareController presenter;
    private FragmentContract fragmentContract;
    private ButtonPlus backButton;
    private View rootView;
    private RelativeLayout panelHandle;
    /**
     * Set in onDestroy so that dismiss no longer tries to remove this fragment.
     */
    private boolean destroyed;
    StringProvider stringProvider;
    private TextViewPlus swipeText;
    private ShowHideListener loginPresenterContract;
    private SocialNetwork loginType;
    private WebView webView;

    @Override
    public final View getView()
    {
        return rootView;
    }

    public SocialLoginView(SocialNetwork loginType, FragmentContract cCtrl)
    {
        presenter = new SocialShareController();
        fragmentContract = cCtrl;
        stringProvider = StringResolver.getInstance();
        // Whether the account was linked or not, the login page closes once the attempt ends.
        loginPresenterContract = new ShowHideListener()
        {
            @Override
            public final void onShow()
            {
                close();
            }

            @Override
            public final void onHide()
            {
                close();
            }
        };
        // The controller gets this view as shareCallback and the closing listener as its
        // presenter.
        presenter.shareCallback = this;
        presenter.presenter = loginPresenterContract;
        this.loginType = loginType;
    }

    @Override
    @SuppressLint({
        "SetJavaScriptEnabled"
    })
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.social_login_fragment, viewgroup, false);
        rootView = view;
        swipeText = (TextViewPlus)view.findViewById(R.id.socialloginfragment_swipetoclose_text);
        // The label text comes from the string provider by key, not from Android resources.
        swipeText.setText(stringProvider.getString("GO4_SWIPE_TO_CLOSE"));
        backButton = (ButtonPlus)view.findViewById(R.id.bn_social_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                close();
            }
        });
        panelHandle = (RelativeLayout)view.findViewById(R.id.socialloginfragment_panel_handle);
        // Swiping the handle closes the login page when the finger is lifted.
        panelHandle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    close();
                }
                // Returning true consumes every touch on the handle, which is what lets the up
                // event that closes the page arrive.
                return true;
            }
        });
        webView = (WebView)view.findViewById(R.id.webview);
        // Saved form data, HTTP auth and passwords, web storage and cookies are cleared so nothing
        // from an earlier login is filled in or reused here.
        WebViewDatabase.getInstance(webView.getContext()).clearFormData();
        WebViewDatabase.getInstance(webView.getContext()).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(webView.getContext()).clearUsernamePassword();
        WebStorage.getInstance().deleteAllData();
        try
        {
            CookieManager.getInstance().removeAllCookie();
        }
        catch(Exception e)
        {
            // A failure while removing cookies is printed, and setup continues.
            e.printStackTrace();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data and passwords typed into the login page are not saved.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // 130 is View.FOCUS_DOWN.
        webView.requestFocus(130);
        presenter.webView = webView;
        // Any login type other than FACEBOOK authorizes with Twitter; in both cases the controller
        // is set as its own sharer's listener before authorize is called.
        if(loginType == SocialNetwork.FACEBOOK)
        {
            SocialShareController controller = presenter;
            controller.sharer.setListener(controller);
            controller.sharer.authorize(SocialNetwork.FACEBOOK);
        } else
        {
            SocialShareController controller = presenter;
            controller.sharer.setListener(controller);
            controller.sharer.authorize(SocialNetwork.TWITTER);
        }

        // Cinemax branding resets the background and restyles the swipe text and the back button.
        if(isCinemax) {
            // rootView is assigned when the layout is inflated above.
            if(rootView != null)
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            if(swipeText != null){
                swipeText.setTypeface(TypefaceCache.getTypeface(swipeText.getContext(), "gotham-book-ita"));
                swipeText.setTextColor(swipeText.getResources().getColor(R.color.grey_f0));
            }
            if(backButton != null){
                backButton.setTypeface(TypefaceCache.getTypeface(backButton.getContext(), "gotham-bold-ita"));
                backButton.setTextColor(backButton.getResources().getColor(R.color.black));
                backButton.setDynSelector(R.xml.btn_yellow);
            }
        }
        return view;
    }

    @Override
    public final void onDestroy()
    {
        destroyed = true;
        AppLog.logInfo("SocialLoginView", "onDestroy");
        super.onDestroy();
    }

    public final void setContent(String message, ContentItem2 product)
    {
        // Does nothing when presenter is null; otherwise the message and product are stored on the
        // controller.
        if(presenter != null)
        {
            SocialShareController controller = presenter;
            controller.message = message;
            controller.product = product;
        }
    }

    /**
     * Removes the login page and shows its host again.
     */
    @Override
    public final void close()
    {
        dismiss();
        if(fragmentContract != null)
        {
            // The host is shown even when dismiss removed nothing.
            fragmentContract.show();
        }
    }

    @Override
    public final void dismiss()
    {
        // With no activity, nothing is removed and nothing is logged.
        if(activity != null)
            if(!destroyed)
            {
                AppLog.logInfo("SocialLoginView", "removing SocialLoginView");
                // commit schedules the removal rather than running it immediately.
                activity.beginTransaction().remove(this).commit();
            } else
            {
                AppLog.logInfo("SocialLoginView", "don't need to remove SocialLoginView");
            }
    }
}
