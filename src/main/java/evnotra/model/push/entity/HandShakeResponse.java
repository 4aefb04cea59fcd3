/*
 * Holds the server's answer to a handshake: API URL, IP address, session id and device state. Each
 * field carries both a Simple XML Element and a Jackson JsonProperty with the same capitalized
 * name, so one object can be read from either an XML or a JSON body. Both mappings ignore unknown
 * content.
 */
package evnotra.model.push.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.DeviceStatus;
import evnotra.contract.model.HandShakeResult;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HandShakeResponse", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class HandShakeResponse implements HandShakeResult, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON and XML names must be changed together, or one format stops filling the field.
     */
    @JsonProperty(value = "ApiUrl", required = false)
    @Element(required = false, name = "ApiUrl")
    private String apiUrl;

    @JsonProperty(value = "IpAddress", required = false)
    @Element(required = false, name = "IpAddress")
    private String ipAddress;

    @JsonProperty(value = "SessionId", required = false)
    @Element(required = false, name = "SessionId")
    private String sessionId;

    /**
     * State maps onto the DeviceStatus enum rather than a free string.
     */
    @JsonProperty(value = "State", required = false)
    @Element(required = false, name = "State")
    private DeviceStatus state;

    public final String getApiUrl() {
        return apiUrl;
    }

    public final void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final DeviceStatus getState() {
        return state;
    }

    public final void setState(DeviceStatus state) {
        this.state = state;
    }
}
