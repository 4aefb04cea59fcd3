/*
 * Enumerates message kinds in three groups separated by blank lines: connection upkeep (KeepAlive,
 * DoNothing, Reconnect); playback and content notices; and a larger group covering connection,
 * playback and download transfer, watchlist, purchase and parental changes, search, device lists,
 * track changes and volume.
 */
package evnotra.common.enums;

public enum MessageType
{
	KeepAlive("KeepAlive"),
	DoNothing("DoNothing"),
	Reconnect("Reconnect"),

	Play("Play"),
	Stop("Stop"),
	ContentMessage("ContentMessage"),
	DeviceConnected("DeviceConnected"),
	Refresh("Refresh"),
	MarketingMessage("MarketingMessage"),

	Connect("Connect"),
	PlayToDevice("PlayToDevice"),
	Playing("Playing"),
	Disconnect("Disconnect"),
	Notify("Notify"),
	WatchlistChanged("WatchlistChanged"),
	PurchaseChanged("PurchaseChanged"),
	ParentalControlChanged("ParentalControlChanged"),
	DownloadToDevice("DownloadToDevice"),
	DownloadStatus("DownloadStatus"),
	RemoteControl("RemoteControl"),
	Search("Search"),
	ListDevices("ListDevices"),
	DeviceList("DeviceList"),
	PositionUpdate("PositionUpdate"),
	LiveToDevice("LiveToDevice"),
	AudioTrackChange("AudioTrackChange"),
	SubtitleChange("SubtitleChange"),
	VolumeUp("VolumeUp"),
	VolumeDown("VolumeDown"),
	SystemMessage("SystemMessage");

	/**
	 * Each stored string equals its constant's name, so name() yields the same text.
	 */
	private String s;
	MessageType(String s)
	{
		this.s = s;
	}
}
