/*
 * Holds one media asset attached to an interactive element, read from or written to XML through
 * the Simple XML annotations and JSON through the Jackson ones. Every element is optional, and
 * unknown elements or properties are skipped. A missing value leaves the field at its default: 0
 * for the ints, and null for the strings until they are read. The String getters turn null into an
 * empty string and store it back, while the int getters return the raw value.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.InteractivityAsset2;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets XML that carries extra elements deserialize instead of failing.
 */
@Root(name="InteractivityAsset", strict=false)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class InteractivityAsset
  implements InteractivityAsset2, Serializable
{
  private static final long serialVersionUID = 1L;
  @Element(name="Bitrate", required=false)
  @JsonProperty(value="Bitrate", required=false)
  private int bitrate;
  @Element(name="Caption", required=false)
  @JsonProperty(value="Caption", required=false)
  private String caption;
  @Element(name="ContentType", required=false)
  @JsonProperty(value="ContentType", required=false)
  private String contentType;
  @Element(name="Duration", required=false)
  @JsonProperty(value="Duration", required=false)
  private int duration;
  @Element(name="Height", required=false)
  @JsonProperty(value="Height", required=false)
  private int height;
  @Element(name="Id", required=false)
  @JsonProperty(value="Id", required=false)
  private String id;
  @Element(name="Language", required=false)
  @JsonProperty(value="Language", required=false)
  private String language;
  @Element(name="Title", required=false)
  @JsonProperty(value="Title", required=false)
  private String title;
  @Element(name="Url", required=false)
  @JsonProperty(value="Url", required=false)
  private String url;
  @Element(name="Width", required=false)
  @JsonProperty(value="Width", required=false)
  private int width;
  
  
  /**
   * An absent Bitrate leaves 0, which reads the same as an explicit zero.
   */
  public final int getBitrate() {
    return bitrate;
  }
  
  public final void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }
  
  @Override
  public final String getCaption()
  {
    // A read writes the empty string back into the field, so after any get the field is no longer
    // null. Later serialization then sees an empty value, and a caller cannot tell an absent
    // caption from an empty one.
    if (caption == null) {
      caption = "";
    }
    
    return caption;
  }
  
  public final void setCaption(String caption)
  {
    this.caption = caption;
  }
  
  @Override
  public final String getContentType()
  {
    if (contentType == null) {
      contentType = "";
    }
    
    return contentType;
  }
  
  public final void setContentType(String contentType)
  {
    this.contentType = contentType;
  }
  
  public final int getDuration()
  {
    return duration;
  }
  
  public final void setDuration(int duration)
  {
    this.duration = duration;
  }
  
  public final int getHeight()
  {
    return height;
  }
  
  public final void setHeight(int height)
  {
    this.height = height;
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
  
  @Override
  public final String getUrl()
  {
    // Follows the same null-to-empty rule as getCaption, so code using the result should test for
    // an empty string rather than null.
    if (url == null) {
      url = "";
    }
    
    return url;
  }
  
  public final void setUrl(String url)
  {
    this.url = url;
  }
  
  public final int getWidth()
  {
    return width;
  }
  
  public final void setWidth(int width)
  {
    this.width = width;
  }
}
