/*
 * Lets ObjectFactory match an enum constant to a number by its code; a null code never matches.
 */
package evnotra.common;

/**
 * A value with a numeric code.
 */
public interface CodedValue
{
    Integer getCode();
}
