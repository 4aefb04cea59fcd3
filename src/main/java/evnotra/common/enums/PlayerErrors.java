/*
 * Lists player error kinds, each with a public code equal to its ordinal, 0 to 7.
 */
package evnotra.common.enums;

public enum PlayerErrors
{
	PurchaseError(0),
	SignInError(1),
	SignUpError(2),
	MediaPlayerError(3),
	RetrieveContentDetailError(4),
	RetrieveGroupError(5),
	RetrieveCustomerGroupError(6),
	PlayerSubtitleError(7);
	
	public final int code;
	
	private PlayerErrors(int code) 
	{
		this.code = code;
	}
}
