/*
 * Carries the details of one debug record: the posted body, the API response, the called URL, an
 * error description and a numeric type. Each is mapped to an optional Simple XML element. Unlike
 * the other entities here, the getters return null for unset strings, and debugType stays 0 until
 * set.
 */
package evnotra.model.entity;

import org.simpleframework.xml.Element;

public class DebugEvent {

  @Element(name = "PostedObject", required = false)
  private String postedObject;
  @Element(name = "ApiResponse", required = false)
  private String apiResponse;
  @Element(name = "CalledUrl", required = false)
  private String calledUrl;
  @Element(name = "ErrorDescription", required = false)
  private String errorDescription;
  @Element(name = "DebugType", required = false)
  private int debugType;

  /**
   * Leaves every field at its default: null strings and a debugType of 0.
   */
  public DebugEvent() {
        super();
    }

    /**
     * Sets all five fields at once, and stores the strings as given, null included.
     */
    public DebugEvent(String pPostedObject, String pApiResponse, String pCalledUrl, String pErrorDescription, int pDebugType) {
        this.postedObject = pPostedObject;
        this.apiResponse = pApiResponse;
        this.calledUrl = pCalledUrl;
        this.errorDescription = pErrorDescription;
        this.debugType = pDebugType;
  }

  public String getPostedObject()
  {
    return this.postedObject;
  }

  public void setPostedObject(String pPostedObject)
  {
    this.postedObject = pPostedObject;
  }

  public String getApiResponse()
  {
    return this.apiResponse;
  }

  public void setApiResponse(String pApiResponse)
  {
    this.apiResponse = pApiResponse;
  }

  public String getCalledUrl()
  {
    return this.calledUrl;
  }

  public void setCalledUrl(String pCalledUrl)
  {
    this.calledUrl = pCalledUrl;
  }

  public String getErrorDescription()
  {
    return this.errorDescription;
  }

  public void setErrorDescription(String pErrorDescription)
  {
    this.errorDescription = pErrorDescription;
  }

  public int getDebugType()
  {
    return this.debugType;
  }

  public void setDebugType(int pDebugType)
  {
    this.debugType = pDebugType;
  }
}
