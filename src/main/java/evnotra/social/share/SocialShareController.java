/*
 * Drives sharing a product to Facebook or Twitter. authorize starts the network's OAuth login in
 * the supplied WebView. The redirect client, the verifier client and the token task finish the
 * login by connecting the account and linking it for sharing. The open and close callbacks post a
 * status dialog with the outcome. The package-visible fields are the shared state those classes
 * read, while product, message, webView, presenter and shareCallback are public and must be set by
 * the caller before use.
 */
package evnotra.social.share;

import android.webkit.WebView;

import evnotra.playback.ResourceIds;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.SocialNetwork;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.listener.ShowHideListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.LoginView;
import evnotra.contract.view.ViewContract;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.social.SocialConnectionManager;

import org.joda.time.DateTime;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.social.oauth2.GrantType;
import org.springframework.social.oauth2.OAuth2Parameters;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;

public class SocialShareController implements OpenCloseListener, LoginView {

	/**
	 * product and message are both required by canShare, and onOpenWith also reads the product's
	 * name.
	 */
	public ContentItem2 product;
	public String message;
	public ViewContract shareCallback;
	public WebView webView;
	public ShowHideListener presenter;

	/**
	 * Field initializers run in declaration order, so sharer must stay above the factory and
	 * repository fields that read from it.
	 */
	public SocialConnectionPresenter sharer = SocialConnectionManager.getInstance();

	static final String LOG_TAG = SocialShareController.class.getName();

	DialogSender poster = ServiceFactory.getDialogSender();
	StringProvider strings = StringResolver.getInstance();

	FacebookConnectionFactory facebookFactory = sharer.getFacebookFactory();
	TwitterConnectionFactory twitterFactory = sharer.getTwitterFactory();

	ConnectionRepository connectionRepository = sharer.getConnectionRepository();

	/**
	 * Null until TwitterRequestTokenTask stores the fetched token; OAuthVerifierClient then passes
	 * it on along with the verifier.
	 */
	OAuthToken requestToken;

	@Override
	public void authorize(SocialNetwork network) {
		if (network == SocialNetwork.FACEBOOK) {
			OAuth2Parameters parameters = new OAuth2Parameters();
			parameters.setRedirectUri(AppContext.getInstance().getString(ResourceIds.FACEBOOK_OAUTH_CALLBACK_URL));
			parameters.setScope(AppContext.getInstance().getString(ResourceIds.FACEBOOK_SCOPE));
			parameters.add("display", "touch");
			// The client is installed before loadUrl so that it sees the redirect carrying the
			// token.
			webView.setWebViewClient(new OAuthRedirectClient(this));
			final String url = facebookFactory.getOAuthOperations().buildAuthorizeUrl(GrantType.IMPLICIT_GRANT, parameters);
			webView.loadUrl(url);
		} else {
			// Any network other than Facebook takes the Twitter path; the task fetches a new
			// request token and does not read the value passed here.
			new TwitterRequestTokenTask(this).execute(requestToken);
		}
	}

	public boolean canShare() {
		return product != null && message != null;
	}

	@Override
	public void onOpen() {
		AppLog.logError("share", "started");
	}

	@Override
	public void onOpenWith(SocialNetwork network) {
		if (shareCallback != null) {
			shareCallback.dismiss();
		}
		poster = ServiceFactory.getDialogSender();
		DateTime now = new DateTime();

		if (network.equals(SocialNetwork.FACEBOOK)) {
			int share = CommonConstants.FACEBOOK_SHARE;
			String socialMessage = strings.translate("GO4_SOCIAL_STATUS_UPDATE_SUCCESS");
			// The translated text's {0} placeholder takes the product name, so product must be set
			// before this runs.
			socialMessage = socialMessage.replace("{0}", product.getName());
			ProgramSchedule dialog = new DownloadItem2();
			// The status dialog is valid from now until one day later, and the share code selects
			// the Facebook outcome.
			dialog.update("", new StatusMessage(), now.toDate(), now.plusDays(1).toDate(), share, socialMessage);
			poster.showSchedule(dialog);
		} else if (network.equals(SocialNetwork.TWITTER)) {
			int share = CommonConstants.TWITTER_SHARE;
			String socialMessage = strings.translate("GO4_SOCIAL_STATUS_UPDATE_SUCCESS");
			socialMessage = socialMessage.replace("{0}", product.getName());
			ProgramSchedule dialog = new DownloadItem2();
			dialog.update("", new StatusMessage(), now.toDate(), now.plusDays(1).toDate(), share, socialMessage);
			poster.showSchedule(dialog);
		}
	}

	@Override
	public void onClose() {
		if (shareCallback != null) {
			shareCallback.dismiss();
		}
		poster = ServiceFactory.getDialogSender();
		DateTime now = new DateTime();

		// Builds the same dialog as onOpenWith, with the already-shared code and message and no
		// product name.
		int share = CommonConstants.ALREADY_SHARED;
		String socialMessage = strings.translate("GO4_SOCIAL_STATUS_ALREADY_SHARED");
		ProgramSchedule dialog = new DownloadItem2();
		dialog.update("", new StatusMessage(), now.toDate(), now.plusDays(1).toDate(), share, socialMessage);
		poster.showSchedule(dialog);
	}
}
