/*
 * Lists download states with codes 0 to 6, which match their declaration order.
 */
package evnotra.common.enums;

public enum DownloadState {
	Default(0),
	InProgress(1),
	SoonExpire(2),
	Ready(3),
	Available(4),
	Paused(5),
	Dumpster(6);
	
	private final int code;

	private DownloadState(int code)
	{
		this.code = code;
	}
	
	public static DownloadState fromIndex(int i)
	{
		// Looks the state up by ordinal. An index outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return DownloadState.values()[i];
	}
}
