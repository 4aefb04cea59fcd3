/*
 * Fetches a Twitter OAuth 1 request token off the UI thread. Back on the UI thread, it stores the
 * token on the controller, installs OAuthVerifierClient on the WebView, and loads the authorize
 * page built from the token.
 */
package evnotra.social.share;

import android.os.AsyncTask;

import evnotra.playback.ResourceIds;
import evnotra.common.AppContext;
import evnotra.common.AppLog;

import org.springframework.social.oauth1.OAuth1Parameters;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.web.client.RestClientException;

final class TwitterRequestTokenTask extends AsyncTask<OAuthToken, Void, OAuthToken> {

	final SocialShareController controller;

	TwitterRequestTokenTask(SocialShareController controller) {
		this.controller = controller;
	}

	@Override
	protected OAuthToken doInBackground(OAuthToken... params) {
		// The passed parameters are not read; the token always comes from a fresh request.
		return fetchRequestToken();
	}

	@Override
	protected void onPostExecute(OAuthToken result) {
		try {
			controller.requestToken = result;
			// A null result from a failed fetch makes getValue throw; the catch below logs it and
			// dismisses the share callback instead of opening the page.
			String authUrl = controller.twitterFactory.getOAuthOperations().buildAuthorizeUrl(result.getValue(), OAuth1Parameters.NONE);
			controller.webView.setWebViewClient(new OAuthVerifierClient(controller));
			controller.webView.loadUrl(authUrl);
		} catch (NullPointerException e) {
			AppLog.logError(SocialShareController.LOG_TAG, "NullPointerException");
			controller.shareCallback.dismiss();
		}
	}

	/**
	 * Returns null when the request fails, whether it is rejected or the server cannot be reached.
	 */
	private OAuthToken fetchRequestToken() {
		OAuthToken token = null;
		try {
			// The callback URL comes from resources, and OAuthVerifierClient watches for it to
			// carry the verifier. No extra parameters are sent.
			token = controller.twitterFactory.getOAuthOperations().fetchRequestToken(AppContext.getInstance().getString(ResourceIds.TWITTER_OAUTH_CALLBACK_URL), null);
		} catch (RestClientException ex) {
			AppLog.logError(SocialShareController.LOG_TAG, ex.getMessage());
		}
		return token;
	}
}
