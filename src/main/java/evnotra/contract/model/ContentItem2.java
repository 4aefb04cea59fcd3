/*
 * Serializable contract for one catalogue content item, extending ContentItemContract. It exposes
 * descriptive text, series and season placement, image regions, an availability window, playback
 * permissions and a hierarchy through getParent and getChildContents. Alphabet, download item,
 * elapsed percentage and category name are writable, so the same object carries viewing and
 * download state alongside catalogue data.
 */
package evnotra.contract.model;

import java.io.Serializable;
import java.util.ArrayList;

public interface ContentItem2 extends Serializable, ContentItemContract {
	String getId();
	String getExternalId();
	String getName();
	String getAlphabet();
	void setAlphabet(String alphabet);
	String getDescription();
	String getAbstractInfo();
	String getCast();
	String getImdbRate();
	String getDurationText();
	String getSeriesName();
	int getSeasonIndex();
	String getHighlightInfo();
	ArrayList<ImageProperty> getImageProperties();
	DownloadItem2 getDownloadItem();
	void setDownloadItem(DownloadItem2 downloadItem);
	String getAudioLanguagesString();
	String getSubtitleLanguagessString();
	/**
	 * Elapsed percentage is an int, and the contract sets no range for it.
	 */
	int getElapsedPercentage();
	void setElapsedPercentage(int elapsedPercentage); 
	boolean isSuccess();
	int getIndex();	
	String getSeasonName();
	boolean isFakeImageProperties();	
	String getCategoryName();	
	/**
	 * Unlike the other setters this one returns a boolean; the meaning of the result is left to
	 * implementations.
	 */
	boolean setCategoryName(String name); 
	int getContentType(); 		
	int getProductionYear();		
	String getSecondaryGenre();
	int getAgeRating();
	boolean isHasTrailer();
	boolean isAllowPlay();	
	boolean isAllowFreePreview();
	int getTrackPosition();
	int getDuration();	
	/**
	 * Availability bounds are plain strings rather than dates, so callers parse them.
	 */
	String getAvailabilityTo();
	String getAvailabilityFrom();		
	boolean isUpcoming();
	boolean isHasInteractivity();
	boolean isHighlighted();	
	String getBackgroundUrl();
	String getObjectUrl();
	boolean isDownloadable();
	String getDirector();
	String getGenre();
	boolean isLastBurst();
	boolean isFirstBurst();	
	boolean isCollection();
	boolean isDownloaded();
	boolean isUseDisclaimer();
	/**
	 * Children come back with their own success flag and error message, which callers check before
	 * reading items.
	 */
	ContentCollectionResponse getChildContents(); 
	ContentItem2 getParent();
	String getErrorMessage();	
	String getOriginalName();
	String getAdditionalName();
	IntegerList getAdvisoryFlags();
}
