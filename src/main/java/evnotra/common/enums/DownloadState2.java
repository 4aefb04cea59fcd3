/*
 * Lists download lifecycle states with codes 0 to 10. Each code is exposed both as a public final
 * field and through the CodedValue interface.
 */
package evnotra.common.enums;

import evnotra.common.CodedValue;

public enum DownloadState2 implements CodedValue {

	STATE_PENDING(0),
	STATE_COMPLETED(1),
	STATE_ERROR(2),
	STATE_CONNECTING(3),
	STATE_DOWNLOADING(4),
	STATE_PAUSED(5),
	STATE_CANCELLED(6),
	STATE_LICENSE_INSTALLED(7),
	STATE_EXPIRED(8),
	STATE_PROCESSING(9),
	STATE_NEEDS_REMOVING(10);
	
	public final int code;

	private DownloadState2(int code) 
	{
		this.code = code;
	}

	/**
	 * Autoboxes the primitive code into an Integer to satisfy the interface's return type.
	 */
	@Override
	public final Integer getCode() {
		return code;
	}
}
