package evnotra.contract.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Tracks one offline download of a content item: state queries, progress percent, hours left
 * before expiry and the local media file. Expiry is checked against a DateTime the caller passes
 * in, so the caller decides which clock counts.
 */
public interface DownloadItem2 {
	long getId();
	ContentItem2 getContentItem();
	ArrayList<SubtitleTrack> getSubtitles();
	boolean isDownloaded();	
	boolean isExpired(DateTime currentDate);
	boolean isDownloading();
	boolean isProcessing();	
	boolean isPending();	
	boolean isPaused();
	int getDownloadedPercent();
	int getExpirationHoursLeft();		
	File getContentMediaFile(Context context);
	boolean getConfirmationFlag();
	void setConfirmationFlag(boolean state);
}
