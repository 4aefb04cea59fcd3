/*
 * Holds a named marker with an object id, parameter, type and timestamp text, written to or read
 * from XML or JSON. The XML order lists the elements alphabetically, which matches the declaration
 * order. Every getter except getCurrentDate turns null into a stored empty string.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Unknown elements in the input are skipped instead of causing a failure.
 */
@Root(name="Marker", strict=false)
@Order(elements={"CurrentDate", "Name", "ObjectId", "Parameter", "Type"})
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Marker
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  @Element(name="CurrentDate", required=false)
  @JsonProperty(value="CurrentDate", required=false)
  private String currentDate;
  @Element(name="Name", required=false)
  @JsonProperty(value="Name", required=false)
  private String name;
  @Element(name="ObjectId", required=false)
  @JsonProperty(value="ObjectId", required=false)
  private String objectId;
  @Element(name="Parameter", required=false)
  @JsonProperty(value="Parameter", required=false)
  private String parameter;
  @Element(name="Type", required=false)
  @JsonProperty(value="Type", required=false)
  private String type;
  
  
  // Returns the field unchanged, so unlike the other getters it may return null when never set.
  public final String getCurrentDate()
  {
    return currentDate;
  }
  
  public final void setCurrentDate(String currentDate)
  {
    this.currentDate = currentDate;
  }
  
  // Storing the empty string means a get changes the object: a null name becomes an empty Name
  // value in any later serialization.
  public final String getName()
  {
    if (name == null) {
      name = "";
    }
    
    return name;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final String getObjectId()
  {
    if (objectId == null) {
      objectId = "";
    }
    
    return objectId;
  }
  
  public final void setObjectId(String objectId)
  {
    this.objectId = objectId;
  }
  
  public final String getParameter()
  {
    if (parameter == null) {
      parameter = "";
    }
    
    return parameter;
  }
  
  public final void setParameter(String parameter)
  {
    this.parameter = parameter;
  }
  
  public final String getType()
  {
    if (type == null) {
      type = "";
    }
    
    return type;
  }
  
  public final void setType(String type)
  {
    this.type = type;
  }
}
