/*
 * Maps each ad break moment (generic, pre-roll, mid-roll and post-roll request, start and end) to
 * its wire string, which always starts lowercase.
 */
package evnotra.common.enums;

/*
 * Ad break events and their string values
 */
public enum AdBreakEvent {

    AdRequest("adRequest"),
    adStart("adStart"),
    adEnd("adEnd"),

    preRollRequest("prerollRequest"),
    preRollStart("prerollStart"),
    preRollEnd("prerollEnd"),

    midRollRequest("midrollRequest"),
    midRollStart("midrollStart"),
    midRollEnd("midrollEnd"),

    postRollRequest("postrollRequest"),
    postRollStart("postrollStart"),
    postRollEnd("postrollEnd");
	
	/**
	 * Callers read this field directly, because there is no getter.
	 */
	public String value;
	
	AdBreakEvent(String value)
	{
		this.value = value;
	}
}
