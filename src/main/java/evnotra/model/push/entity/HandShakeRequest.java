/*
 * Carries the fields a device sends to open a session: customer id, device type, IP address,
 * individualization string and name, all as optional XML elements. It is a plain bean with a
 * getter and setter per field and no checks, so any field may be null.
 */
package evnotra.model.push.entity;

import evnotra.common.enums.DeviceType;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Order writes the elements alphabetically, CustomerId through Name, independent of the field
 * declaration order below; strict=false lets a reader skip unknown elements.
 */
@Root(name = "HandShakeRequest", strict = false)
@Order(elements = {
    "CustomerId",
    "DeviceType",
    "Individualization",
    "IpAddress",
    "Name"
})
public final class HandShakeRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Every element here is optional, so a missing one leaves its field null after reading.
    @Element(required = false, name = "CustomerId")
    private String customerId;

    @Element(required = false, name = "DeviceType")
    private DeviceType deviceType;

    @Element(required = false, name = "IpAddress")
    private String ipAddress;

    @Element(required = false, name = "Individualization")
    private String individualization;

    @Element(required = false, name = "Name")
    private String name;

    public final String getCustomerId() {
        return customerId;
    }

    public final void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public final DeviceType getDeviceType() {
        return deviceType;
    }

    public final void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final String getIndividualization() {
        return individualization;
    }

    public final void setIndividualization(String individualization) {
        this.individualization = individualization;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
