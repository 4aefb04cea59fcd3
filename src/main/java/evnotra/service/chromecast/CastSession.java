/*
 * Operations a cast session offers: loading media, transport control, volume and mute, messaging,
 * connecting, state queries and language. ChromecastManager keeps a session only when connect
 * returns 0 and drops it for any other value.
 */
package evnotra.service.chromecast;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface CastSession {

	void loadMedia(Bundle mediaInfo, boolean autoPlay, int position);

	long getCurrentPosition();

	long getDuration();

	double getVolume();

	void play();

	void pause();

	void seekTo(int timeInMsec);

	void sendTextMessage(String message);

	void sendRequest(String message, int requestId);

	void sendMessage(Object message);

	void setVolume(double volume);

	void setMuted(boolean status);

	String getAppName();

	void setSessionId(String sessionId);

	int connect(Context context);

	void disconnect();

	int getPlaybackState();

	String getStatusText();

	String getTitle();

	ArrayList<Bundle> getMediaItems();

	void setLanguage(String language);

	String getLanguage();
}
