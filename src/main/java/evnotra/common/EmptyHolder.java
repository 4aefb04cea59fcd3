/*
 * Declares a final class with no fields, constructors or methods.
 */
package evnotra.common;

public final class EmptyHolder
{
}
