/*
 * Lists cache states with numeric codes 0 to 5, in declaration order.
 */
package evnotra.common.enums;

public enum CacheState 
{
	Default(0),
	InProgress(1),
	SoonExpire(2),
	Ready(3),
	Available(4),
	Paused(5);
	
	private final int code;

	private CacheState(int code)
	{
		this.code = code;
	}
}
