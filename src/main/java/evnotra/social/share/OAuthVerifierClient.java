/*
 * Watches the WebView during the Twitter OAuth 1 login and finishes it when the callback URL
 * arrives. A URL with an oauth_verifier parameter starts a TwitterConnectTask using the
 * controller's request token, factory and repository, and that URL is not loaded.
 */
package evnotra.social.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.listener.StartStopListener;
import evnotra.service.cache.TwitterConnectTask;

public final class OAuthVerifierClient extends WebViewClient {

	final SocialShareController controller;

	protected OAuthVerifierClient(SocialShareController controller) {
		this.controller = controller;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean shouldOverrideUrlLoading = false;

		Uri uri = Uri.parse(url);
		// The verifier appears only on the callback URL; requestToken must already be set by
		// TwitterRequestTokenTask when it does.
		String verifier = uri.getQueryParameter("oauth_verifier");

		if (verifier == null) {
			shouldOverrideUrlLoading = false;
		} else {
			new TwitterConnectTask(controller.requestToken, verifier, controller.twitterFactory, controller.connectionRepository, new StartStopListener() {
				@Override
				public void onStop() {
					controller.presenter.onHide();
				}

				@Override
				public void onStart() {
					controller.presenter.onShow();
					// As in the Facebook flow, linking runs only when product and message are both
					// set.
					if (controller.canShare()) {
						controller.sharer.setObserver(controller);
						controller.sharer.linkAccount(controller.message, controller.product, SocialNetwork.TWITTER);
					}
				}
			}).execute();
			// Returning true keeps the WebView from loading the callback URL itself; URLs without
			// a verifier return false and load normally.
			shouldOverrideUrlLoading = true;
		}

		return shouldOverrideUrlLoading;
	}
}
