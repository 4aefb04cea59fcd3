/*
 * Describes an image's type and its rectangle, given by left-top and right-bottom coordinates read
 * from JSON or XML, and implements the contract's ImageProperty. A separate constructor marks an
 * instance as a fake item. That flag is never serialized and is false for any instance created by
 * deserialization.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.Coordinate;

import java.io.Serializable;

import org.simpleframework.xml.Element;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageProperty implements evnotra.contract.model.ImageProperty, Serializable {
	
	@JsonProperty("ImageType")
	@Element(name = "ImageType", required = false)
	private int imageType;
	
	@JsonProperty("LeftTop")
	@Element(name = "LeftTop", required = false)
	private ImageCoordinates leftTop;
	
	@JsonProperty("RightBottom")
	@Element(name = "RightBottom", required = false)
	private ImageCoordinates rightBottom;
	
	@JsonIgnore
	private boolean fakeItem = false;

    public ImageProperty() {
    	
    }
    
    @JsonIgnore
    public ImageProperty(boolean fakeItem) {
    	this.fakeItem = fakeItem;
    }

    @Override
    @JsonIgnore
    public boolean isFakeItem(){
    	return this.fakeItem;
    }
    
    public int getImageType() {
        return this.imageType;
    }
    
    @JsonIgnore
    @Override
    public Coordinate getLeftTop() {
        // Returns null when the LeftTop element was absent from the data.
        return this.leftTop;
    }
    
    @JsonIgnore
    @Override
    public Coordinate getRightBottom() {
        return this.rightBottom;
    }
}
