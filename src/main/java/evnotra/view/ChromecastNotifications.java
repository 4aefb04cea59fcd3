/*
 * Builds the app's notifications: a custom-layout cast notification, a plain text notification,
 * and a MediaStyle cast notification for Lollipop and later. Both cast builders read the current
 * item and session from the ChromecastManager singleton, so a current item and session must exist
 * when they are called. Their play/pause and stop controls each broadcast ACTION_MEDIA_BUTTON with
 * a KeyEvent stored under the same extra key, differing only in the key code.
 */
package evnotra.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.NotificationFactory;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.activity.EntryActivity;
import evnotra.view.activity.MainActivity;
import evnotra.view.activity.MobilMainActivity;

import hu.hbo.evnotra.R;

import java.text.MessageFormat;

public final class ChromecastNotifications implements NotificationFactory {

	@Override
	public Notification buildCastNotification(BitmapDrawable icon) {
		
		// The layout is resolved in the package named by AppConfig.packageName, which the
		// application sets in onCreate, so this must run after that.
		RemoteViews rw = new RemoteViews(AppConfig.packageName, R.layout.chromecast_notify);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext()).
											setSmallIcon(R.drawable.ic_notify);
		
		builder.setContent(rw);
		// With auto-cancel off, the notification stays in place when the user taps it.
		builder = builder.setAutoCancel(false);

		ContentItem2 item = ChromecastManager.getInstance().currentItem;
		rw.setTextViewText(R.id.title, item.getName() );
		// MessageFormat puts the receiver app name into the translated pattern as argument 0.
		rw.setTextViewText(R.id.info, MessageFormat.format(StringResolver.getInstance().translate("CHROMECAST_CASTING_TO_PARAM", null), ChromecastManager.getInstance().session.getAppName()));
		rw.setImageViewBitmap(R.id.icon, icon.getBitmap() );
		
		BitmapDrawable playPause;
		// Playback state 5 shows the play image and any other state shows pause; the Lollipop
		// builder follows the same rule.
		if( ChromecastManager.getInstance().session.getPlaybackState() == 5 )
			playPause = (BitmapDrawable) ExternalResources.getInstance().getDrawable( "icon_presistent_play.png");
		else
			playPause = (BitmapDrawable) ExternalResources.getInstance().getDrawable( "icon_presistent_pause.png");
		rw.setImageViewBitmap(R.id.state, playPause.getBitmap() );

		Intent playPauseIntent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
		playPauseIntent.putExtra("hbo.evnotra.chromecast.mediabutton", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		// Request code 0 here and 1 for the stop button keep the two broadcasts as separate
		// PendingIntents, because intents that differ only in their extras would otherwise resolve
		// to the same one.
		rw.setOnClickPendingIntent(R.id.state, PendingIntent.getBroadcast(AppContext.getContext(), 0, playPauseIntent, 0));

		BitmapDrawable close = (BitmapDrawable) ExternalResources.getInstance().getDrawable( "close_middle.png");
		rw.setImageViewBitmap(R.id.close, close.getBitmap() );

		Intent closeIntent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
		closeIntent.putExtra("hbo.evnotra.chromecast.mediabutton", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
		rw.setOnClickPendingIntent(R.id.close, PendingIntent.getBroadcast(AppContext.getContext(), 1, closeIntent, 0));
		
		// Tapping the body opens EntryActivity with casting=true; FLAG_UPDATE_CURRENT writes that
		// extra into any existing matching PendingIntent.
		Intent resultIntent = new Intent(AppContext.getContext(), EntryActivity.class);
		resultIntent.putExtra("casting", true);
		
		rw.setOnClickPendingIntent(R.id.rootView, PendingIntent.getActivity(AppContext.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));		
		
		Notification n = builder.build();
		
		return n;
	}

	@Override
	public Notification buildTextNotification(String text) {
		// The title is fixed, and BigTextStyle lets long text expand past a single line.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext()).
			setSmallIcon(R.drawable.ic_notify).
			setContentTitle("HBO GO").
			setContentText(text).
			setStyle(new NotificationCompat.BigTextStyle().bigText(text));
		
		Intent targetActivity;
		// Phones open MobilMainActivity; every other device type opens MainActivity.
		if( EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone )
			targetActivity = new Intent(AppContext.getContext(), MobilMainActivity.class);
		else
			targetActivity = new Intent(AppContext.getContext(), MainActivity.class);

		targetActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_ACTIVITY_SINGLE_TOP is set on the intent itself; the PendingIntent takes no flags.
		builder.setContentIntent(PendingIntent.getActivity(AppContext.getContext(), 0, targetActivity, 0));
		
		Notification n = builder.build();
		
		return n;
	}

	/**
	 * MediaStyle and setVisibility need API 21; the annotation only silences lint, so callers must
	 * check the platform version before calling this.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Notification buildLollipopCastNotification(BitmapDrawable icon) {


		ContentItem2 item = ChromecastManager.getInstance().currentItem;
		String castingTo =  MessageFormat.format(StringResolver.getInstance().translate("CHROMECAST_CASTING_TO_PARAM", null), ChromecastManager.getInstance().session.getAppName());
		
		Intent playPauseIntent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
		playPauseIntent.putExtra("hbo.evnotra.chromecast.mediabutton", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		PendingIntent pendingPlayPauseIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, playPauseIntent, 0);

		Intent closeIntent = new Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
		closeIntent.putExtra("hbo.evnotra.chromecast.mediabutton", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
		PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(AppContext.getContext(), 1, closeIntent, 0);
		
		// Starts with the play icon and switches to pause unless the state is 5.
		int playPauseid = android.R.drawable.ic_media_play;
		if( ChromecastManager.getInstance().session.getPlaybackState() != 5 )
			playPauseid = android.R.drawable.ic_media_pause;
		
		// Compact view shows actions 0 and 1, which are play/pause and disconnect in the order
		// they are added. The notification is not ongoing, so the user can swipe it away, and
		// public visibility shows its full content on the lock screen.
		Notification notification =
				new Notification.Builder(AppContext.getContext())
		        .setSmallIcon(R.drawable.ic_notify)
		        .setContentTitle(item.getName())
		        .setContentText(castingTo)
		        .setLargeIcon(icon.getBitmap())
		        .addAction(playPauseid, "Pause", pendingPlayPauseIntent)
		        .addAction(R.drawable.ic_cast_stop_wht, "Disconnect", pendingCloseIntent)
		        .setStyle(new Notification.MediaStyle()
		                .setShowActionsInCompactView(0,1))
		        .setOngoing(false)
		        .setShowWhen(false)
		        .setVisibility(Notification.VISIBILITY_PUBLIC)
		        .build();
		
		return notification;
		
	}

}
