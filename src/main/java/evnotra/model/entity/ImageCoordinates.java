/*
 * One point of an image as X and Y integers, read from JSON or XML and exposed through Coordinate;
 * missing values read as 0. ImageProperty uses two of these for the left-top and right-bottom
 * corners.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.Coordinate;

import java.io.Serializable;

import org.simpleframework.xml.Element;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageCoordinates implements Coordinate, Serializable {
	
	@JsonProperty("X")
	@Element(name = "X", required = false)
	private int x;
	
	@JsonProperty("Y")
	@Element(name = "Y", required = false)
	private int y;	

    public ImageCoordinates() {
    	
    }
    
    @Override
    public int getX() {
        return this.x;
    }
    
    @Override
    public int getY() {
        return this.y;
    }
    
}
