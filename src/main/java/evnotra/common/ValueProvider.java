/*
 * Lets ObjectFactory match an enum constant to a number by its value; ObjectFactory checks it
 * before CodedValue.
 */
package evnotra.common;

/**
 * A value with a numeric value as the server sends it.
 */
public interface ValueProvider
{
    Integer getValue();
}
