/*
 * Models one timed interactive element of a piece of content, read from XML or JSON together with
 * its list of assets. The mapped fields carry the input data. Three transient fields, visible,
 * dismissed and state, hold runtime status that the XML mapping skips and that only the setters
 * change. Elements sort by start time through compareTo, and getAssets hands out the stored assets
 * under the interface type as a fresh list. String getters turn null into a stored empty string.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.ElementState;
import evnotra.contract.model.InteractivityAsset2;
import evnotra.contract.model.InteractivityElement2;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name="InteractivityElement", strict=false)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class InteractivityElement
implements InteractivityElement2, Comparable<InteractivityElement2>
{
	private static final long serialVersionUID = 1L;
	@Element(name="ContentId", required=false)
	@JsonProperty(value="ContentId", required=false)
	private int contentId;
	@Element(name="ExtendedInfo", required=false)
	@JsonProperty(value="ExtendedInfo", required=false)
	private String extendedInfo;
	@Element(name="Id", required=false)
	@JsonProperty(value="Id", required=false)
	private String id;
	@Element(name="Info", required=false)
	@JsonProperty(value="Info", required=false)
	private String info;
	@Element(name="InteractivityType", required=false)
	@JsonProperty(value="InteractivityType", required=false)
	private String interactivityType;
	@Element(name="Language", required=false)
	@JsonProperty(value="Language", required=false)
	private String language;
	@Element(name="Question", required=false)
	@JsonProperty(value="Question", required=false)
	private String question;
	/**
	 * compareTo orders by timeFrom only; timeTo plays no part in sorting.
	 */
	@Element(name="TimeFrom", required=false)
	@JsonProperty(value="TimeFrom", required=false)
	private int timeFrom;
	@Element(name="TimeTo", required=false)
	@JsonProperty(value="TimeTo", required=false)
	private int timeTo;
	@Element(name="Title", required=false)
	@JsonProperty(value="Title", required=false)
	private String title;
	/**
	 * Transient keeps these three runtime fields out of the XML mapping, so they hold their
	 * initial values after each XML deserialization.
	 */
	@Transient
	private boolean visible;
	@Transient
	private boolean dismissed;
	/**
	 * Starts at ElementState.INITIAL rather than 0 and changes only through setState.
	 */
	@Transient
	private int state = ElementState.INITIAL;
	/**
	 * Held as the concrete type, which decides the class the deserializers build for each entry;
	 * it is exposed through getAssets as InteractivityAsset2.
	 */
	@ElementList(name="Assets", required=false)
	@JsonProperty(value="Assets", required=false)
	private List<InteractivityAsset> assets;





	public final int getContentId()
	{
		return contentId;
	}

	public final void setContentId(int contentId)
	{
		this.contentId = contentId;
	}

	public final String getExtendedInfo()
	{
		if (extendedInfo == null) {
			extendedInfo = "";
		}

		return extendedInfo;
	}

	public final void setExtendedInfo(String extendedInfo)
	{
		this.extendedInfo = extendedInfo;
	}

	public final String getId()
	{
		if (id == null) {
			id = "";
		}

		return id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	@Override
	public final String getInfo()
	{
		if (info == null) {
			info = "";
		}

		return info;
	}

	public final void setInfo(String info)
	{
		this.info = info;
	}

	@Override
	public final String getInteractivityType()
	{
		if (interactivityType == null) {
			interactivityType = "";
		}

		return interactivityType;
	}

	public final void setInteractivityType(String interactivityType)
	{
		this.interactivityType = interactivityType;
	}

	public final String getLanguage()
	{
		if (language == null) {
			language = "";
		}

		return language;
	}

	public final void setLanguage(String language)
	{
		this.language = language;
	}

	public final String getQuestion()
	{
		if (question == null) {
			question = "";
		}
		return question;
	}

	public final void setQuestion(String question)
	{
		this.question = question;
	}

	@Override
	public final int getTimeFrom()
	{
		return timeFrom;
	}

	public final void setTimeFrom(int timeFrom)
	{
		this.timeFrom = timeFrom;
	}

	public final int getTimeTo()
	{
		return timeTo;
	}

	public final void setTimeTo(int timeTo)
	{
		this.timeTo = timeTo;
	}

	@Override
	public final String getTitle()
	{
		if (title == null) {
			title = "";
		}
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}


	/**
	 * Copies the asset references into a new list on every call, so adding to or removing from the
	 * result does not change the stored list; the asset objects themselves are shared. A null
	 * stored list yields a new empty list rather than null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final List<InteractivityAsset2> getAssets()
	{
		List<InteractivityAsset2> assetList;
		InteractivityAsset2 asset;
		if (assets == null) {
			assetList = new ArrayList();
		} else {
			assetList = new ArrayList();
			for (InteractivityAsset2 e : assets) {
				asset = e;
				assetList.add(asset);
			}
		}

		return assetList;
	}

	public final void setAssets(List<InteractivityAsset> assets) {
		this.assets = assets;
	}




	/**
	 * Orders by timeFrom ascending using comparisons instead of subtraction, so extreme values
	 * cannot overflow. For example, timeFrom 5 against 12 gives -1, and 12 against 12 gives 0.
	 * Elements with equal start times compare as equal whatever their other fields hold.
	 */
	@Override
	public final int compareTo(InteractivityElement2 element)
	{
		return timeFrom < element.getTimeFrom() ? -1 : timeFrom == element.getTimeFrom() ? 0 : 1;
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}


	@Override
	public final boolean isDismissed() {
		return dismissed;
	}

	@Override
	public final void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}

	@Override
	public final int getState() {
		return state;
	}

	@Override
	public final void setState(int state) {
		this.state = state;
	}
}
