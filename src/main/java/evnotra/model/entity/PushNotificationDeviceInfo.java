/*
 * Device registration payload for push notifications with public fields that callers assign
 * directly; it is written as XML in the go:v4:interop namespace with elements in the order
 * DeviceId, Token and Type.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Namespace(reference = "go:v4:interop")
@Root(name = "PushNotificationDeviceInfo", strict = false)
@Order(elements = { "DeviceId", "Token", "Type" })
public class PushNotificationDeviceInfo {

	// Has no default, so it stays null until assigned.
	@JsonProperty("Token")
	@Element(name = "Token", required = false)
	public String token;

	@JsonProperty("DeviceId")
	@Element(name = "DeviceId", required = false)
	public String deviceId = "";

	// Defaults to the literal "GCM" unless a caller overwrites it.
	@JsonProperty("Type")
	@Element(name = "Type", required = false)
	public String type = "GCM";

}
