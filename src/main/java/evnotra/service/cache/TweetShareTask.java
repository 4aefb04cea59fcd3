/*
 * Posts a tweet in the background for a content item, made of a title and a share link, with the
 * item's background image attached. onPreExecute signals the listener's open, doInBackground posts
 * through the primary Twitter connection and stores the result in the tweet field, and
 * onPostExecute reads that field to report either a Twitter share or a plain close.
 */
package evnotra.service.cache;

import android.content.Context;
import android.os.AsyncTask;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.model.ContentItem2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.social.SocialConnectionManager;

import org.springframework.core.io.UrlResource;
import org.springframework.social.twitter.api.Tweet;
import org.springframework.social.twitter.api.Twitter;

public final class TweetShareTask extends AsyncTask<Object, Integer, Object> {

	Context context;
	Tweet tweet;
	AppConfig config;
	SocialConnectionPresenter socialProvider;
	OpenCloseListener listener;
	String statusText = null;
	private ContentItem2 asset;
	private String title;

	@Override
	protected final Object doInBackground(Object[] params) {
		return postTweet();

	}

	@Override
	protected final void onPreExecute() {
		listener.onOpen();
	}

	@Override
	protected final void onPostExecute(Object result) {

		// A missing tweet, which is what remains when posting threw, or a retweet closes the
		// listener; any other tweet tells it the item was shared to Twitter.
		if (tweet == null || tweet.isRetweet()) {
			listener.onClose();
		} else {
			listener.onOpenWith(SocialNetwork.TWITTER);
		}
	}

	public TweetShareTask(Context c, ContentItem2 asset, String title, OpenCloseListener listener) {
		super();
		this.asset = asset;
		this.context = c;
		this.title = title;
		this.listener = listener;
		this.socialProvider = SocialConnectionManager.getInstance();
		this.config = ConfigurationService.getInstance();
	}

	private Void postTweet() {
		Twitter api = socialProvider.getConnectionRepository().findPrimaryConnection(Twitter.class).getApi();
		String twitterLink = config.getSettings().getFacebookShareLink();
		// The configured share link's "{externalId}" placeholder is filled with the asset's
		// external id, so each tweet links to its own item.
		twitterLink = twitterLink.replace("{externalId}", String.valueOf(asset.getExternalId()));

		// A null or empty title falls back to the asset's name, so the status text never starts
		// with an empty line.
		if (title == null || title.equals("")) {
			title = asset.getName();
		}

		try {
			// The status text goes out with the asset's background image attached.
			tweet = api.timelineOperations().updateStatus(this.title + "\n" + twitterLink, new UrlResource(asset.getBackgroundUrl()));
		} catch (Exception e) {
		}
		return null;
	}
}
