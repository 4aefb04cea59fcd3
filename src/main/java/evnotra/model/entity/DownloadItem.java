/*
 * Tracks one purchased content download: its byte progress, its state in the download lifecycle,
 * its rental expiry and where its files live on external storage. Fields marked @DatabaseField are
 * stored by ORMLite; state itself is not, so getState rebuilds it from stateId and setState keeps
 * both in step. Expiry runs through isExpired, calcExpirationHours and getLeftHours, which count
 * from the first play if one is recorded and otherwise from the download date, and switch the item
 * to STATE_EXPIRED once no whole hour is left. getContentPath and getContentMediaFile cache the
 * per-item directory and the media file.
 */
package evnotra.model.entity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.common.base.Objects;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.common.DateUtils;
import evnotra.common.FileUtils;
import evnotra.common.ObjectFactory;
import evnotra.common.enums.DownloadState2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.SubtitleTrack;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

@DatabaseTable(tableName = "DownloadItem")
public final class DownloadItem implements DownloadItem2, Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final String LOG_TAG = DownloadItem.class.getName();

	/** The content item data of the download item */
	@DatabaseField(columnName="content_item", dataType=DataType.SERIALIZABLE)
	private ContentItem contentItem;
	
	/** The database id of the download item */
	@DatabaseField(generatedId=true, columnName="id")
	private long id;
	
	/** the estimated file size in bytes */
	@DatabaseField(columnName="estimated_file_size")
	protected long estimatedFileSize;
	
	/** the customer id of the downloading user */
	@DatabaseField(columnName="customer_id")
	private String customerId;
	
	/** url of the requested content package */
	@DatabaseField(columnName="http_url")
	protected String httpUrl;
	
	/** downloaded bytes from the file */
	@DatabaseField(columnName="downloaded_bytes")
	protected long downloadedBytes;
	
	/** percent expression of the downloaded bytes according to the estimated file size */
	@DatabaseField(columnName="downloaded_percent")
	protected int downloadedPercent;

	/** Transaction guid */
	@DatabaseField(columnName="transaction_id")
	private String transactionId;
    /** Purchase is downloaded succesfully
     */
    @DatabaseField(columnName="purchaseIsDownloaded")
    private boolean purchaseIsDownloaded;
    /** Video is downloaded succesfully
     */
    @DatabaseField(columnName="videoIsDownloaded")
    private boolean videoIsDownloaded;
    /** Subtitles are downloaded succesfully
     */
    @DatabaseField(columnName="subtitleIsDownloaded")
    private boolean subtitleIsDownloaded;
	@DatabaseField(columnName="subtitles", dataType=DataType.SERIALIZABLE)
	private Subtitles subtitles;
	@DatabaseField(columnName="download_date")
	private String downloadDate;
	@DatabaseField(columnName="download_date_local")
	private String downloadDateLocal;
	@DatabaseField(columnName="first_play_date")
	private String firstPlayDate;
	@DatabaseField(columnName="first_play_date_local")
	private String firstPlayDateLocal;
	@DatabaseField(columnName="expiration_time")
	private int expirationTime;
	@DatabaseField(columnName="expiration_after_first_play")
	private int expirationAfterFirstPlay;
	
	/**
	 * Kept only in memory; stateId is the persisted form.
	 */
	protected DownloadState2 state;
	@DatabaseField(columnName="state_id")
	protected int stateId;
	
	/**
	 * These m-prefixed fields have no column, so after loading from the database they hold their
	 * initializer values.
	 */
	private boolean mAllowStartupRetryFlag = true;
	private boolean mConfirmationFlag = false;
	private File mMediaFile;
	private File mContentPath;
	private DateTime mLastDiskFlushTime;
	private int mExpirationHoutsLeft = 0;
	
	/**
	 *  Required default constructor for ORM creation
	 */
	public DownloadItem(){}
	
	/**
	 * Constructor with all required parameters
	 * @param contentItem 	The content item (package object) base for the download item 
	 * @param customerId	The id of customer 
	 */
	public DownloadItem(ContentItem contentItem, String customerId){
		this.contentItem = contentItem;
		this.customerId = customerId;
		this.state = DownloadState2.STATE_PENDING;
		// Links the content item back to this download so either object can reach the other.
		this.contentItem.setDownloadItem(this);
	}

	public final void notifyDiskFlush(){
		// Stamps the current local time; getDiskFlushTime returns null until this is first called.
		mLastDiskFlushTime =  new DateTime();
	}
	
	public final DateTime getDiskFlushTime(){
		return mLastDiskFlushTime;
	}
	
	/**
	 * Get the number the downloaded bytes
	 * @return	Number of downloaded bytes
	 */
	public final long getDownloadedBytes(){
		return downloadedBytes;
	}
	
	/**
	 * Set the number of downloaded bytes
	 * @param bytes in bytes
	 */
	public final void setDownloadedBytes(long bytes){
		this.downloadedBytes = bytes;
	}
	
	public final void incDownloadedBytes(long bytes) {
		this.downloadedBytes += bytes;
		// The percent follows from the running total against estimatedFileSize, e.g. 50 of 200
		// bytes gives (50/200)*100 = 25; the float division keeps the fraction before the int cast
		// truncates.
		this.downloadedPercent = (int)((this.downloadedBytes / (float) this.estimatedFileSize) * 100);
	}
	
	public final long getRemainingBytes() {
		// Negative once more bytes arrive than were estimated.
		return this.estimatedFileSize - this.downloadedBytes;
	}
	
	/**
	 * Get the estimated file size of the download package
	 * @return	estimated file size of the download package
	 */
	public final long getEstimatedFileSize(){
		return estimatedFileSize;
	}
	
	/**
	 * Set the estimated file size of the download package
	 * @param bytes	number of estimated bytes
	 */
	public final void setEstimatedFileSize(long bytes){
		this.estimatedFileSize = bytes;
	}
	
	/**
	 * Get the Http Url which is used to access the media file
	 * @return	URL of the media file
	 */
	public final String getHttpUrl(){
		return httpUrl;
	}
	
	/**
	 * Set the Http Url which is used to access the media file
	 * @param urlString	URL of the media file
	 */
	public final void setHttpUrl(String urlString){
		this.httpUrl = urlString;
	}
	
	/**
	 * Get the id of the download item
	 * @return 	Id of the download item
	 */
	@Override
	public final long getId(){
		return this.id;
	}
	
	/**
	 * Set the id of the download item 
	 * @param itemId	The id of the download item
	 */
	public final void setId(long itemId){
		this.id = itemId;
	}
	
	public final String getTransactionId(){
		if(transactionId == null) {
			// A constant GUID string is returned and stored instead of null.
			transactionId = "00000000-0000-0000-0000-000000000000";
		}
		return transactionId;
	}
	
	public final void setTransactionId(String transactionIdString){
		this.transactionId = transactionIdString;
	}

	public final String getCustomerId() {
		return customerId;
	}

	public final void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public final void setDownloadDate(String value){
		downloadDate = value;
		// Besides the server date, records local now and clears both first-play dates, so expiry
		// restarts from the download rather than from a previous play.
		downloadDateLocal = new DateTime().toString();
		firstPlayDate = "";
		firstPlayDateLocal = "";
	}

	public final void setExpirationAfterFirstPlay(int value){
		expirationAfterFirstPlay = value;
	}

	public final void setExpirationTime(int value){
		expirationTime = value;
	}

	@Override
	public final int getExpirationHoursLeft() {
		return mExpirationHoutsLeft;
	}
	
	public final void notifyPlay(DateTime dateServer){
		if(dateServer != null){
			// A null server time leaves firstPlayDate empty, but the local stamp is always
			// written, which still makes calcExpirationHours use the first-play rule.
			firstPlayDate = dateServer.toString();
		} else {
			firstPlayDate = "";
		}
		firstPlayDateLocal = new DateTime().toString();
	}

	@Override
	public final boolean isExpired(DateTime serverTime) {
		// Only items in STATE_LICENSE_INSTALLED or STATE_EXPIRED can be expired; any other state
		// returns false without touching the state.
		if(!isDownloaded()){
			return false;
		}
		if (this.getState() != DownloadState2.STATE_EXPIRED){
			// The recalculation may move the state to STATE_EXPIRED, which is checked right after.
			calcExpirationHours(serverTime);
			if (this.getState() == DownloadState2.STATE_EXPIRED){
				return true;
			}
		} else {
			Log.d(LOG_TAG, "isExpired: true (STATE_EXPIRED)");
			return true;
		}
		return false;
	}
	
	public final void calcExpirationHours(DateTime serverTime){
		// Expiry is one-way: once expired, the hours are not recomputed and mExpirationHoutsLeft
		// keeps its last value.
		if (this.state == DownloadState2.STATE_EXPIRED) return;
		// Any recorded first play switches to expirationAfterFirstPlay, added as seconds;
		// otherwise expirationTime is added as hours from the download date.
		if ((firstPlayDate != null && firstPlayDate.length() > 0) 
				|| (firstPlayDateLocal != null && firstPlayDateLocal.length() > 0)){
			Log.d(LOG_TAG, "calcExpirationHours : get hours after first play");
			mExpirationHoutsLeft = getLeftHours(firstPlayDate, firstPlayDateLocal, serverTime, expirationAfterFirstPlay, true);
		} else {
			Log.d(LOG_TAG, "calcExpirationHours : get hours after downloading");
			mExpirationHoutsLeft = getLeftHours(downloadDate, downloadDateLocal, serverTime, expirationTime, false);
		}
		// Zero covers both a passed end time and less than one whole hour left, so 30 remaining
		// minutes already expire the item.
		if (mExpirationHoutsLeft == 0){
			setState(DownloadState2.STATE_EXPIRED);
		}
	}

	private int getLeftHours(String serverDate, String localDate, DateTime curDateTimeLocal, int expValue, boolean isSeconds){
		DateTime curDateTime = null;
		DateTime endDateTime = null;
		// The server-side start date is preferred whenever a server time is supplied, and it is
		// compared against that server time; otherwise the local start date is compared against
		// the device clock.
		if (curDateTimeLocal != null && serverDate != null && serverDate.length() > 0){
			DateTime startDateTime = DateUtils.parse(serverDate);
			endDateTime = isSeconds ? startDateTime.plusSeconds(expValue) : startDateTime.plusHours(expValue);
			curDateTime = curDateTimeLocal;
			Log.d(LOG_TAG, "getLeftHours: server time is used");
		} else {
			if (localDate != null && localDate.length() > 0){
				DateTime startDateTime = DateUtils.parse(localDate);
				endDateTime = isSeconds ? startDateTime.plusSeconds(expValue) : startDateTime.plusHours(expValue);
				curDateTime = new DateTime();
				Log.d(LOG_TAG, "getLeftHours: local time is used");
			}
		}
		
		int res = 0;
		
		// With neither date recorded there is no end time and the result is 0, which the caller
		// treats as expired.
		if (endDateTime == null){
			Log.d(LOG_TAG, "getLeftHours: (endDateTime == null)");
		} else {
			if (endDateTime.isBefore(curDateTime)){
				Log.d(LOG_TAG, "getLeftHours: (endDateTime.isBefore(curDateTime)");
			} else {
				// Whole hours only, truncated: e.g. expirationTime 48 with a download 10.5 hours
				// before curDateTime gives 37 hours left.
				res = Hours.hoursBetween(curDateTime, endDateTime).getHours();
				Log.d(LOG_TAG, "getLeftHours: " + Integer.toString(res) 
						+ "; cur: " + curDateTime.toString()
						+ "; end: " + endDateTime.toString());
			}
		}

		return res;
	}

	public final DownloadState2 getState(){
		if (state == null) {
			// Lazily maps the stored stateId back to a DownloadState2 through ObjectFactory, so
			// items loaded from the database regain their state on first access.
			state = ObjectFactory.create(DownloadState2.class, stateId);
		}
		return state;
	}
	
	public final void setState(DownloadState2 value){
		this.state = value;
		// Writes the enum's code into stateId so the state survives a database round trip.
		this.stateId = Integer.valueOf(value.code);
	}

	public final boolean getPurchaseIsDownloaded() {
		return purchaseIsDownloaded;
	}


	/**
	 * These three markers can only be set to true here; nothing in this class clears them.
	 */
	public final void setPurchaseIsDownloaded() {
		this.purchaseIsDownloaded = true;
	}

	public final boolean getVideoIsDownloaded() {
		return videoIsDownloaded;
	}


	public final void setVideoIsDownloaded() {
		this.videoIsDownloaded = true;
	}

	public final boolean getSubtitleIsDownloaded() {
		return subtitleIsDownloaded;
	}

	public final void setSubtitleIsDownloaded() {
		this.subtitleIsDownloaded = true;
	}

	@Override
	public final ContentItem getContentItem() {
		return this.contentItem;
	}
	

    public final void setContentItem(ContentItem contentItem){
		this.contentItem = contentItem;		
	}

	@SuppressWarnings("unchecked")
	@Override
	public final ArrayList<SubtitleTrack> getSubtitles() {
		return (ArrayList<SubtitleTrack>) subtitles.getSubtitles();
	}
	
	public final void setSubtitles(List<SubtitleTrack> subtitlesObj) {
		// Wraps the tracks in a Subtitles object, the serializable form stored in the subtitles
		// column.
		this.subtitles = new Subtitles(subtitlesObj);
	}

	@Override
	public final boolean equals(Object o) {
		boolean retVal = false;
		// Identity is the database id alone, matching hashCode; contents, state and progress are
		// ignored.
		if(o != null && o instanceof DownloadItem){
			long oId = DownloadItem.class.cast(o).getId();
			if(Objects.equal(Long.valueOf(oId),Long.valueOf(this.id))){
				retVal = true;
			}
		}
		return retVal;
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(new Object[]{this.id});
	}

	@Override
	public  final boolean isDownloaded() {
		// An expired item still counts as downloaded, which is what lets isExpired keep reporting
		// it.
		return getState() == DownloadState2.STATE_LICENSE_INSTALLED 
				|| getState() == DownloadState2.STATE_EXPIRED;
	}

	@Override
	public final boolean isPaused() {
		return getState() == DownloadState2.STATE_PAUSED;
	}

	@Override
	public final boolean isPending() {
		return getState() == DownloadState2.STATE_PENDING;
	}

	@Override
	public final boolean isProcessing() {
		return getState() == DownloadState2.STATE_PROCESSING;
	}

	@Override
	public final boolean isDownloading() {
		return getState() == DownloadState2.STATE_DOWNLOADING;
	}

	@Override
	public final int getDownloadedPercent() {
		// Recomputes when bytes exist but the stored percent is 0, as after setDownloadedBytes,
		// which does not update the percent.
		if (downloadedBytes > 0 && downloadedPercent == 0){
			downloadedPercent = (int)((downloadedBytes / (float) estimatedFileSize) * 100);
		}
		return downloadedPercent;
	}
	
	public final boolean getAllowStartupRetryFlag(){
		return mAllowStartupRetryFlag;
	}
	
	public final void setAllowStartupRetryFlag(boolean retryFlag){
		this.mAllowStartupRetryFlag = retryFlag;
	}

	@Override
	public final boolean getConfirmationFlag() {
		return mConfirmationFlag;
	}

	@Override
	public final void setConfirmationFlag(boolean confirmFlag) {
		this.mConfirmationFlag = confirmFlag;
	}

	public final File getContentPath(Context context){
		if (mContentPath == null){
			File proposedDir = null;
			// From Froyo on, the app-specific external Downloads directory is used; older systems
			// get an equivalent path built under the external storage root.
			if ( FileUtils.hasFroyo() ) {
				proposedDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			} else {
				String extFileStoragePath = "/Android/data/"+context.getPackageName()+"/.files/";
				String downloadSubDirName = "Download";
				File rootFsDir = Environment.getExternalStorageDirectory();
				proposedDir = new File(rootFsDir.getPath()+extFileStoragePath+downloadSubDirName);
			}
			// Each download gets a subdirectory named by its content item id; mkdir creates only
			// that last level, so the parent must already exist.
			mContentPath = new File(proposedDir, this.contentItem.getId());
			if (!(mContentPath.exists() && mContentPath.isDirectory()) ) {
	        	mContentPath.mkdir();
			}
		}
		return mContentPath;
	}

	@Override
	public final File getContentMediaFile(Context context) {
		if (mMediaFile == null){
			File path = getContentPath(context);
			// The media payload is a file named Content inside the per-item directory; both File
			// objects are cached after the first call, using the first Context given.
			mMediaFile = new File(path, "Content");
		}
		return mMediaFile;
	}
}
