/*
 * Holds a login result read from XML or JSON: customer, session id, token, numeric status and
 * error message. There are no setters, so the fields are set only through the annotated fields
 * during deserialization. Callers read them through LoginResponse2.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.LoginResponse2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LoginResponse", strict=false)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class LoginResponse
  implements LoginResponse2
{
  @Element(name="Customer", required=false)
  @JsonProperty(value="Customer", required=false)
  private Customer customer;
  @Element(name="ErrorMessage", required=false)
  @JsonProperty(value="ErrorMessage", required=false)
  private String errorMessage;
  @Element(name="SessionId", required=false)
  @JsonProperty(value="SessionId", required=false)
  private String sessionId;
  /**
   * A primitive, so an absent Status reads as 0.
   */
  @Element(name="Status", required=false)
  @JsonProperty(value="Status", required=false)
  private int status;
  @Element(name="Token", required=false)
  @JsonProperty(value="Token", required=false)
  private String token;
  
  
  /**
   * Returns null when Customer was absent, unlike the String getters, which return an empty
   * string.
   */
  @Override
  public final Customer getCustomer()
  {
    return customer;
  }
  
  @Override
  public final String getErrorMessage()
  {
    if (errorMessage == null) {
      errorMessage = "";
    }
    
    return errorMessage;
  }
  
  @Override
  public final String getSessionId()
  {
    if (sessionId == null) {
      sessionId = "";
    }
    
    return sessionId;
  }
  
  @Override
  public final int getStatus()
  {
    return status;
  }
  
  @Override
  public final String getToken()
  {
    if (token == null) {
      token = "";
    }
    
    return token;
  }
}
