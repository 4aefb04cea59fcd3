/*
 * Names device categories, and each constant keeps a private string identical to its own name.
 */
package evnotra.common.enums;

public enum DeviceType
{
	Desktop("Desktop"),
	TV("TV"),
	Phone("Phone"),
	Tablet("Tablet"),
	SetTopBox("SetTopBox"),
	Console("Console"),
	Browser("Browser");

	private String s;
	DeviceType(String s)
	{
		this.s = s;
	}
}
