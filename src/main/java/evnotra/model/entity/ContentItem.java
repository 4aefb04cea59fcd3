/*
 * A media catalogue entry that Jackson reads from JSON, ORMLite stores as a row of the ContentItem
 * table, and Simple XML binds from XML, with each annotated field mapped to the same external name
 * in all three. The child contents, parent, image properties and subtitles have no database
 * column, so they exist only on parsed objects and not on rows read back from the table. Most
 * string getters turn null into an empty string, so callers can use the result without a null
 * check. Playback progress is kept as a track position from which an elapsed percentage is derived
 * against the duration. Download state comes from a linked DownloadItem2 held only in memory.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.common.StringUtils;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.model.AudioTrack2;
import evnotra.contract.model.ContentCollectionResponse;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.SubtitleTrack;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * ignoreUnknown lets Jackson skip JSON keys that have no matching property instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true) 
@DatabaseTable(tableName = "ContentItem")
public class ContentItem  implements ContentItem2, Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

    @JsonProperty("Abstract")
    @DatabaseField(columnName = "Abstract")
    @Element(name = "Abstract", required = false)
    private String abstractInfo;
    
    @JsonProperty("AdditionalName")
    @DatabaseField(columnName = "AdditionalName")
    @Element(name = "AdditionalName", required = false)
    private String additionalName;
    
    /**
     * DataType.SERIALIZABLE stores the flags as one Java-serialized blob in the column, so
     * AdvisoryFlags and everything it holds must be Serializable.
     */
    @JsonProperty("AdvisoryFlags")
    @DatabaseField(columnName = "AdvisoryFlags", dataType = DataType.SERIALIZABLE)
  	@Element(name = "AdvisoryFlags", required = false)
    private AdvisoryFlags advisoryFlags;
    
    @JsonProperty("AgeRating")
    @DatabaseField(columnName = "AgeRating")
    @Element(name = "AgeRating", required = false)
    private int ageRating;
    
    @JsonProperty("AllowFreePreview")
    @DatabaseField(columnName = "AllowFreePreview")
    @Element(name = "AllowFreePreview", required = false)
    private boolean allowFreePreview;
    
    @JsonProperty("AllowPlay")
    @DatabaseField(columnName = "AllowPlay")
    @Element(name = "AllowPlay", required = false)
    private boolean allowPlay;
    
    /**
     * The whole list is stored as one serialized blob, so each AudioTrack must be Serializable for
     * the row to be written.
     */
    @JsonProperty("AudioTracks")
    @DatabaseField(columnName = "AudioTracks", dataType = DataType.SERIALIZABLE)
	@ElementList(name = "AudioTracks", required = false)
	private ArrayList<AudioTrack> audioTracks;
    
    @JsonProperty("Availability")
    @DatabaseField(columnName = "Availability")
	@Element(name = "Availability", required = false)
	private String availability;
	
    @JsonProperty("AvailabilityFrom")
    @DatabaseField(columnName = "AvailabilityFrom")
	@Element(name = "AvailabilityFrom", required = false)
	private String availabilityFrom;
	
    @JsonProperty("AvailabilityTo")
    @DatabaseField(columnName = "AvailabilityTo")
	@Element(name = "AvailabilityTo", required = false)
	private String availabilityTo;
	
    @JsonProperty("BackgroundUrl")
    @DatabaseField(columnName = "BackgroundUrl")
	@Element(name = "BackgroundUrl", required = false)
	private String backgroundUrl;
	
    @JsonProperty("Cast")
    @DatabaseField(columnName = "Cast")
	@Element(name = "Cast", required = false)
	private String cast;
	
    /**
     * This field is not part of JSON, XML or the table; callers set it after loading, and
     * getCategoryName defaults it.
     */
    @JsonIgnore
    private String categoryName;
    
    /**
     * This field has no DatabaseField, so a row loaded from the table leaves it null. Its getter
     * returns it as a ContentCollectionResponse.
     */
    @JsonProperty("ChildContents")
	@Element(name = "ChildContents", required = false)
	private Content childContents;
	
    @JsonProperty("ContentType")
    @DatabaseField(columnName = "ContentType")
	@Element(name = "ContentType", required = false)
	private int contentType;
	
    @JsonProperty("CreditRollStart")
    @DatabaseField(columnName = "CreditRollStart")
	@Element(name = "CreditRollStart", required = false)
	private int creditRollStart;
	
    @JsonProperty("Description")
    @DatabaseField(columnName = "Description")
	@Element(name = "Description", required = false)
	private String description;
	
    @JsonProperty("Director")
    @DatabaseField(columnName = "Director")
	@Element(name = "Director", required = false)
	private String director;
	
    @JsonProperty("DisableOriginalAudioTrack")
    @DatabaseField(columnName = "DisableOriginalAudioTrack")
	@Element(name = "DisableOriginalAudioTrack", required = false)
	private boolean disableOriginalAudioTrack;
	
    /**
     * The duration is the divisor in setTrackPosition, so it must be set before a track position
     * is saved.
     */
    @JsonProperty("Duration")
    @DatabaseField(columnName = "Duration")
	@Element(name = "Duration", required = false)
	private int duration;
	
    @JsonProperty("DurationText")
    @DatabaseField(columnName = "DurationText")
	@Element(name = "DurationText", required = false)
	private String durationText;
	
    @JsonProperty("ElapsedPercentage")
    @DatabaseField(columnName = "ElapsedPercentage")
	@Element(name = "ElapsedPercentage", required = false)
	private int elapsedPercentage;
	
    @JsonProperty("ErrorMessage")
    @DatabaseField(columnName = "ErrorMessage")
	@Element(name = "ErrorMessage", required = false)
	private String errorMessage;
	
    @JsonProperty("ExternalId")
    @DatabaseField(columnName = "ExternalId")
	@Element(name = "ExternalId", required = false)
	private String externalId;
	
    @JsonProperty("FirstBurst")
    @DatabaseField(columnName = "FirstBurst")
	@Element(name = "FirstBurst", required = false)
	private boolean firstBurst;
    
    @JsonProperty("Genre")
    @DatabaseField(columnName = "Genre")
	@Element(name = "Genre", required = false)
	private String genre;
	
    @JsonProperty("HasCreatives")
    @DatabaseField(columnName = "HasCreatives")
	@Element(name = "HasCreatives", required = false)
	private boolean hasCreatives;
    
    @JsonProperty("HasInteractivity")
    @DatabaseField(columnName = "HasInteractivity")
	@Element(name = "HasInteractivity", required = false)
	private boolean hasInteractivity;
	
    @JsonProperty("HasTrailer")
    @DatabaseField(columnName = "HasTrailer")
	@Element(name = "HasTrailer", required = false)
	private boolean hasTrailer;
	
    @JsonProperty("HighlightInfo")
    @DatabaseField(columnName = "HighlightInfo")
	@Element(name = "HighlightInfo", required = false)
	private String highlightInfo;
	
    @JsonProperty("Highlighted")
    @DatabaseField(columnName = "Highlighted")
	@Element(name = "Highlighted", required = false)
	private boolean highlighted;
	
    @JsonProperty("Id")
    @DatabaseField(columnName = "Id")
	@Element(name = "Id", required = false)
	private String id;
	
    @JsonProperty("ImageList")
    @DatabaseField(columnName = "ImageList")
	@Element(name = "ImageList", required = false)
	private String imageList;
	
    /**
     * This list is not persisted. Callers read it through getImageProperties, which always
     * reshapes it into four slots.
     */
    @JsonProperty("ImageProperties")
	@ElementList(name = "ImageProperties", required = false)
	private ArrayList<ImageProperty> imageProperties;
	
    @JsonProperty("ImdbRate")
    @DatabaseField(columnName = "ImdbRate")
	@Element(name = "ImdbRate", required = false)
	private String imdbRate;
	
    @JsonProperty("Index")
    @DatabaseField(columnName = "Index")
	@Element(name = "Index", required = false)
	private int index;
	
    @JsonProperty("IsCollection")
    @DatabaseField(columnName = "IsCollection")
	@Element(name = "IsCollection", required = false)
	private boolean isCollection;
	
    @JsonProperty("IsDownloadable")
    @DatabaseField(columnName = "IsDownloadable")
	@Element(name = "IsDownloadable", required = false)
	private boolean isDownloadable;
	
    @JsonProperty("IsUpcoming")
    @DatabaseField(columnName = "IsUpcoming")
	@Element(name = "IsUpcoming", required = false)
	private boolean isUpcoming;
	
    @JsonProperty("LastBurst")
    @DatabaseField(columnName = "LastBurst")
	@Element(name = "LastBurst", required = false)
	private boolean lastBurst;

    @JsonProperty("Name")
    @DatabaseField(columnName = "Name")
	@Element(name = "Name", required = false)
	private String name;
	
    @JsonProperty("ObjectType")
    @DatabaseField(columnName = "ObjectType")
	@Element(name = "ObjectType", required = false)
	private String objectType;
	
    @JsonProperty("ObjectUrl")
    @DatabaseField(columnName = "ObjectUrl")
	@Element(name = "ObjectUrl", required = false)
	private String objectUrl;
	
    @JsonProperty("OriginalName")
    @DatabaseField(columnName = "OriginalName")
	@Element(name = "OriginalName", required = false)
	private String originalName;
	
    /**
     * The parent is not persisted, so it is null on items read back from the table.
     */
    @JsonProperty("Parent")
	@Element(name = "Parent", required = false)
	private ContentItem parent;
	
    @JsonProperty("ProductionYear")
    @DatabaseField(columnName = "ProductionYear")
	@Element(name = "ProductionYear", required = false)
	private int productionYear;
	
    @JsonProperty("SeasonIndex")
    @DatabaseField(columnName = "SeasonIndex")
	@Element(name = "SeasonIndex", required = false)
	private int seasonIndex;
	
    @JsonProperty("SeasonName")
    @DatabaseField(columnName = "SeasonName")
	@Element(name = "SeasonName", required = false)
	private String seasonName;
	
    @JsonProperty("SecondaryGenre")
    @DatabaseField(columnName = "SecondaryGenre")
	@Element(name = "SecondaryGenre", required = false)
	private String secondaryGenre;
	
    @JsonProperty("SeriesName")
    @DatabaseField(columnName = "SeriesName")
	@Element(name = "SeriesName", required = false)
	private String seriesName;
	
    /**
     * The subtitles are not persisted. getSubtitles and getSubtitleLanguagessString both treat
     * null as an empty list.
     */
    @JsonProperty("Subtitles")
	@ElementList(name = "Subtitles", required = false)
	private ArrayList<Subtitle> subtitles;
	
    @JsonProperty("Success")
    @DatabaseField(columnName = "Success")
	@Element(name = "Success", required = false)
	private boolean success;

    /**
     * This field is mapped only to a table column, with no JSON or XML annotation; it is changed
     * through setTrackPosition, which also updates elapsedPercentage.
     */
    @DatabaseField(columnName = "TrackPosition")
	private int trackPosition;
	
    @JsonProperty("UseDisclaimer")
    @DatabaseField(columnName = "UseDisclaimer")
	@Element(name = "UseDisclaimer", required = false)
	private boolean useDisclaimer;
    
    /**
     * This field is held only in memory with no mapping annotation, so the link is lost whenever
     * the item is reloaded and must be set again before isDownloaded is meaningful.
     */
    private DownloadItem2 mDownloadItem;
    
    /**
     * Starts as an empty string, but setAlphabet accepts null, which is why getAlphabet still
     * guards against it.
     */
    @JsonIgnore
    private String alphabet = "";

    @Override
	public void setDownloadItem(DownloadItem2 item) {
		// Passing null removes the link, after which isDownloaded returns false.
		mDownloadItem = item;
	}

    @Override
    public boolean isDownloaded() {
        // The null check comes first so that an item with no linked download reports false instead
        // of throwing.
        return mDownloadItem != null && mDownloadItem.isDownloaded();
    }

    @Override
	public DownloadItem2 getDownloadItem() {
		return mDownloadItem;
	}
	
	/**
	 * The only setter for id. The other string fields are filled only by Jackson, ORMLite or
	 * Simple XML.
	 */
	public void setContentItemId(String id) {this.id = id;}
	
	/**
	 * Checks if ImageProperties is not set
	 */
	@Override
	public boolean isFakeImageProperties() {return imageProperties == null || imageProperties.size() == 0;}
	
	/**
	 * @return the errorMessage
	 */
	@Override
	public String getErrorMessage() {
		// Same null-to-empty pattern as most string getters here. Advisory flags, child contents,
		// parent and series name are returned as stored and may be null.
		return errorMessage == null? "" : errorMessage;
	}
	
	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType == null? "" : objectType;
	}
	
	/**
	 * @return the objectUrl
	 */
	@Override
	public String getObjectUrl() {
		return objectUrl == null? "" : objectUrl;
	}
	
	/**
	 * @return the imdbRate
	 */
	@Override
	public String getImdbRate() {
		return imdbRate == null? "" : imdbRate;
	}
	
	/**
	 * @return the success
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * @return the abstractInfo
	 */
	@Override
	public String getAbstractInfo() {
		// The abstract and the name are the only texts passed through normalizeRomanianDiacritics,
		// and this is redone on every call. The other strings are returned exactly as stored.
		return abstractInfo == null? "" : StringUtils.normalizeRomanianDiacritics(abstractInfo);
	}
	
	/**
	 * @return the additionalName
	 */
	@Override
	public String getAdditionalName() {
		return additionalName == null? "" : additionalName;
	}
	
	/**
	 * @return the advisoryFlags
	 */
	@Override
	public AdvisoryFlags getAdvisoryFlags() {
		// Returns null when the source had no AdvisoryFlags element or key.
		return advisoryFlags;
	}
	
	/**
	 * @return the ageRating
	 */
	@Override
	public int getAgeRating() {
		return ageRating;
	}

	/**
	 * @return the hasTrailer
	 */
	@Override
	public boolean isHasTrailer() {
		return hasTrailer;
	}
	
	public void setHasTrailer(boolean hasTrailer) {
		this.hasTrailer = hasTrailer;
	}

	/**
	 * @return the allowFreePreview
	 */
	@Override
	public boolean isAllowFreePreview() {
		return allowFreePreview;
	}
	
	/**
	 * @return the allowPlay
	 */
	@Override
	public boolean isAllowPlay() {
		return allowPlay;
	}
	
	/**
	 * @return the audioTracks
	 */
	public ArrayList<AudioTrack2> getAudioTracks() {
		// The items are copied into a new list typed by the interface, because an
		// ArrayList<AudioTrack> cannot be returned as an ArrayList<AudioTrack2>. Changes to the
		// returned list do not reach the field. A null field gives an empty list.
		ArrayList<AudioTrack2> val = new ArrayList<AudioTrack2>();
		if(audioTracks != null){
			for (AudioTrack2 audioTrack : audioTracks) {
				val.add(audioTrack);
			}
		}
		return val;
	}
	
	@Override
	public String getAudioLanguagesString(){
		// Joins the track names with ", " and adds no separator after the last one. For example,
		// tracks named "English" and "Romanian" give "English, Romanian".
		StringBuilder build = new StringBuilder();
		
		// A null list returns "" early. An empty list also ends as "" because the loop never runs.
		if(audioTracks == null){
			return "";
		}else{
			for(int i = 0; i < audioTracks.size(); i++){
				build.append(audioTracks.get(i).getName());
				// Only the last index skips the separator, so a single track gives just its name.
				if(i != audioTracks.size() - 1){
					build.append(", ");
				}
			}
		}
		
		return build.toString();
	}
	
	/**
	 * @return the availability
	 */
	public String getAvailability() {
		return availability == null? "" : availability;
	}
	
	/**
	 * @return the availabilityFrom
	 */
	@Override
	public String getAvailabilityFrom() {
		return availabilityFrom == null? "" : availabilityFrom;
	}
	
	/**
	 * @return the availabilityTo
	 */
	@Override
	public String getAvailabilityTo() {
		return availabilityTo == null? "" : availabilityTo;
	}
	
	/**
	 * @return the backgroundUrl
	 */
	@Override
	public String getBackgroundUrl() {
		return backgroundUrl == null? "" : backgroundUrl;
	}
	
	/**
	 * @return the cast
	 */
	@Override
	public String getCast() {
		return cast == null? "" : cast;
	}
	
	/**
	 * @return the childContents
	 */
	@Override
	public ContentCollectionResponse getChildContents() {
		// May be null, and always is for items loaded from the table.
		return childContents;
	}
	
	/**
	 * @return the contentType
	 */
	@Override
	public int getContentType() {
		return contentType;
	}
	
	/**
	 * @return the creditRollStart
	 */
	public int getCreditRollStart() {
		return creditRollStart;
	}
	
	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description == null? "" : description;
	}
	
	/**
	 * @return the director
	 */
	@Override
	public String getDirector() {
		return director == null? "" : director;
	}
	
	/**
	 * @return the disableOriginalAudioTrack
	 */
	public boolean isDisableOriginalAudioTrack() {
		return disableOriginalAudioTrack;
	}
	
	/**
	 * @return the duration
	 */
	@Override
	public int getDuration() {
		return duration;
	}
	
	/**
	 * @return the durationText
	 */
	@Override
	public String getDurationText() {
		return durationText == null? "" : durationText;
	}
	
	/**
	 * @return the elapsedPercentage
	 */
	@Override
	public int getElapsedPercentage() {
		return elapsedPercentage;
	}
	
	@Override
	public void setElapsedPercentage(int elapsedPercentage) {
		// Overwrites the percentage directly, without touching trackPosition. The next
		// setTrackPosition call recomputes the percentage and replaces this value.
		this.elapsedPercentage = elapsedPercentage;
	}
	
	/**
	 * @return the trackPosition
	 */
	@Override
	public int getTrackPosition() {
		return trackPosition;
	}
	
	/**
	 * Save the current track position and calculate the elapsed percentage
	 */
	public void setTrackPosition(int trackPosition) {
		this.trackPosition = trackPosition;
		// Uses double arithmetic and then truncates. With a duration of 5400 and a position of
		// 2700, (100.0 / 5400) * 2700 = 50.0, giving 50. A position of 100 in a duration of 300
		// gives 33.33, which truncates to 33. A position past the duration gives more than 100. If
		// the duration is 0, any positive position casts Infinity to Integer.MAX_VALUE, and a zero
		// position casts NaN to 0.
		elapsedPercentage = (int)((100.0 / duration) * trackPosition);
	}
	
	/**
	 * @return the externalId
	 */
	@Override
	public String getExternalId() {
		return externalId == null? "" : externalId;
	}
	
	/**
	 * @return the firstBurst
	 */
	@Override
	public boolean isFirstBurst() {
		return firstBurst;
	}
	
	/**
	 * @return the genre
	 */
	@Override
	public String getGenre() {
		return genre == null? "" : genre;
	}
	
	public boolean isHasCreatives() {
		return hasCreatives;
	}
	
	/**
	 * @return the hasInteractivity
	 */
	@Override
	public boolean isHasInteractivity() {
		return hasInteractivity;
	}
	
	/**
	 * @return the highlightInfo
	 */
	@Override
	public String getHighlightInfo() {
		return highlightInfo == null? "" : highlightInfo;
	}
	
	/**
	 * @return the highlighted
	 */
	@Override
	public boolean isHighlighted() {
		return highlighted;
	}
	
	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id == null? "" : id;
	}
	
	public String getImageList() {
		return imageList == null? "" : imageList;
	}
	
	/**
	 * @return the imageProperties
	 */
	@Override
	public ArrayList<evnotra.contract.model.ImageProperty> getImageProperties() {
		// Always returns exactly four entries. Slot n keeps the stored entry at index n only if
		// its image type equals the matching ImageOptions constant minus one. Otherwise, or when
		// the stored list is too short, the slot holds a new ImageProperty(true) placeholder.
		// Entries beyond index 3 are ignored. For example, two stored entries where only the first
		// matches give [stored 0, placeholder, placeholder, placeholder].
		ArrayList<evnotra.contract.model.ImageProperty> images = new ArrayList<evnotra.contract.model.ImageProperty>();
		if(imageProperties != null){
			if(imageProperties.size() > 0){
				// The check compares both type and position: a matching image stored at the wrong
				// index is still replaced by a placeholder.
				if(imageProperties.get(0).getImageType() == ImageOptions.FIRST - 1){
					images.add(imageProperties.get(0));
				}
				else{
					images.add(new ImageProperty(true));
				}
				if(imageProperties.size() > 1){
					if(imageProperties.get(1).getImageType() == ImageOptions.SECOND - 1){
						images.add(imageProperties.get(1));
					}
					else{
						images.add(new ImageProperty(true));
					}
					if(imageProperties.size() > 2){
						if(imageProperties.get(2).getImageType() == ImageOptions.THIRD - 1){
							images.add(imageProperties.get(2));
						}
						else{
							images.add(new ImageProperty(true));
						}
						if(imageProperties.size() > 3){
							if(imageProperties.get(3).getImageType() == ImageOptions.FOURTH - 1){
								images.add(imageProperties.get(3));
							}
							else{
								images.add(new ImageProperty(true));
							}
						}else{
							// This loop runs exactly once, adding the single placeholder for the
							// missing fourth slot when three entries were stored.
							for(int k = 0; k<=0; k++){
								images.add(new ImageProperty(true));
							}}
					}else{
						// Two stored entries leave slots three and four empty, so two placeholders
						// are added.
						for(int j = 0; j<2; j++){
							images.add(new ImageProperty(true));
						}
					}
				}else{
					// Only one entry was stored, so three placeholders fill slots two to four.
					for(int i = 0; i<3; i++){
						images.add(new ImageProperty(true));
					}
				}
				
			}else{
				
			// An empty list is handled the same as a null one: four placeholders.
			for(int i = 0; i<4; i++){
				images.add(new ImageProperty(true));
			}
		}
		}else{
			// With no list at all, all four slots are placeholders.
			for(int i = 0; i<4; i++){
				images.add(new ImageProperty(true));
			}
		}
		return images;
	}
	
	/**
	 * @return the index
	 */
	@Override
	public int getIndex() {
		return index;
	}
	
	/**
	 * @return the isCollection
	 */
	@Override
	public boolean isCollection() {
		return isCollection;
	}
	
	/**
	 * @return the isDownloadable
	 */
	@Override
	public boolean isDownloadable() {
		return isDownloadable;
	}
	
	/**
	 * @return the isUpcoming
	 */
	@Override
	public boolean isUpcoming() {
		return isUpcoming;
	}
	
	/**
	 * @return the lastBurst
	 */
	@Override
	public boolean isLastBurst() {
		return lastBurst;
	}
	
	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		// Normalised on every call with no caching, so repeated calls repeat the work.
		return name == null? "" : StringUtils.normalizeRomanianDiacritics(name);
	}
	
	/**
	 * @return the originalName
	 */
	@Override
	public String getOriginalName() {
		return originalName == null? "" : originalName;
	}
	
	/**
	 * @return the parent
	 */
	@Override
	public ContentItem getParent() {
		return parent;
	}
	
	/**
	 * @return the productionYear
	 */
	@Override
	public int getProductionYear() {
		return productionYear;
	}
	
	/**
	 * @return the seasonName
	 */
	@Override
	public String getSeasonName() {
		return seasonName == null? "" : seasonName;
	}
	
	/**
	 * @return the secondaryGenre
	 */
	@Override
	public String getSecondaryGenre() {
		return secondaryGenre == null? "" : secondaryGenre;
	}
	
	/**
	 * @return the subtitles
	 */
	public ArrayList<SubtitleTrack> getSubtitles() {
		// Same copy approach as getAudioTracks: a fresh list typed by SubtitleTrack, empty when
		// the field is null.
		ArrayList<SubtitleTrack> val = new ArrayList<SubtitleTrack>();
		if(subtitles != null){
			for (SubtitleTrack subtitle : subtitles) {
				val.add(subtitle);
			}
		}
		return val;
	}
	
	@Override
	public String getSubtitleLanguagessString(){
		// Same joining rule as the audio languages: names separated by ", ", and "" when the list
		// is null or empty.
		StringBuilder build = new StringBuilder();
		
		if(subtitles == null){
			return "";
		}else{
			for(int i = 0; i < subtitles.size(); i++){
				build.append(subtitles.get(i).getName());
				if(i != subtitles.size() - 1){
					build.append(", ");
				}
			}
		}
		
		return build.toString();
	}

	
	/**
	 * @return the useDisclaimer
	 */
	@Override
	public boolean isUseDisclaimer() {
		return useDisclaimer;
	}
	
	@Override
	@JsonIgnore
	public String getAlphabet(){
		// Guards against a null stored through setAlphabet, since the field's "" initial value can
		// be overwritten.
		return alphabet == null ? "" : alphabet;
	}
	
	@Override
	@JsonIgnore
	public void setAlphabet(String alphabet){
		this.alphabet = alphabet;
	}

    @Override
    public String getCategoryName() {
        // The getter writes "" back into the field the first time it finds null, so later reads
        // see a non-null value until setCategoryName stores null again.
        if (categoryName == null) {
            categoryName = "";
        }
        return categoryName;
    }

    @Override
    @JsonIgnore
    public boolean setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        // Always reports true, whatever value is passed.
        return true;
    }

    @Override
    public int getSeasonIndex() {
        // Stays 0 when the source had no SeasonIndex value.
        return seasonIndex;
    }

    @Override
    public String getSeriesName() {
        // Unlike most string getters, this returns the raw field, so callers can receive null.
        return seriesName;
    }
}
