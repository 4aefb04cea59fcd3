/*
 * Watches the in-app WebView during the Facebook implicit-grant login. When a loading URL carries
 * an access token in its fragment, it starts a FacebookConnectTask with the controller's factory
 * and repository. An error query parameter hides the presenter.
 */
package evnotra.social.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.listener.StartStopListener;
import evnotra.service.cache.FacebookConnectTask;

final class OAuthRedirectClient extends WebViewClient {

	final SocialShareController controller;

	OAuthRedirectClient(SocialShareController controller) {
		this.controller = controller;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Uri uri = Uri.parse(url);
		// The implicit grant delivers the access token in the URL fragment.
		String fragment = uri.getFragment();
		if (fragment != null && fragment.startsWith("access_token=")) {
			try {
				// Takes the value of the first fragment pair; for example,
				// access_token=abc&expires_in=3600 yields abc.
				String accessToken = fragment.split("&")[0].split("=")[1];
				new FacebookConnectTask(accessToken, controller.facebookFactory, controller.connectionRepository, new StartStopListener() {
					@Override
					public void onStop() {
						controller.presenter.onHide();
					}

					@Override
					public void onStart() {
						controller.presenter.onShow();
						// The account is linked only when the controller has both a product and a
						// message set; the controller is registered as the sharer's observer
						// first.
						if (controller.canShare()) {
							controller.sharer.setObserver(controller);
							controller.sharer.linkAccount(controller.message, controller.product, SocialNetwork.FACEBOOK);
						}
					}
				}).execute();
			} catch (Exception e) {
			}
		}
		// Checked on every page start, independent of the token branch, so a denied or failed
		// login hides the presenter.
		String error = uri.getQueryParameter("error");
		if (error != null) {
			controller.presenter.onHide();
		}
	}
}
