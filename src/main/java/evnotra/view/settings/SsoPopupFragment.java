/*
 * Shows a web page inside a fragment. The opener sets url and a web view client, then onCreateView
 * builds a web view with JavaScript on that loads url through that client, and dismiss pops the
 * fragment's back stack entry. The client may be set before or after the view exists: the field
 * keeps it for onCreateView, and setWebViewClient also applies it to a web view that is already
 * live.
 */
package evnotra.view.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Popup that shows an operator's single sign-on page in a web view. The opening fragment gives the
 * page address and its own web view client, which follows the page's redirects and calls dismiss
 * once the sign-on has answered.
 */
public final class SsoPopupFragment extends Fragment {

    /**
     * The fragment that opened the popup; its web view client handles the sign-on answer.
     */
    public Fragment hostFragment;

    /**
     * Address of the sign-on page, loaded when the view is created.
     */
    public String url;

    /**
     * Kept so that a client set before onCreateView is applied to the web view when it is built.
     */
    private WebViewClient webViewClient;

    private WebView webView;

    /**
     * May be called before or after the view exists.
     */
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        // The page loads each time the view is created, so url must be set by then.
        webView.loadUrl(url);
        return webView;
    }

    /**
     * Closes the popup. It is added under the back stack name "sso", so that entry is popped.
     */
    public void dismiss() {
        FragmentManager manager = getFragmentManager();
        // getFragmentManager returns null while the fragment is not attached, and dismiss then
        // does nothing.
        if (manager != null) {
            manager.popBackStack("sso", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
