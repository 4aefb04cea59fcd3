/*
 * Declares an empty final class with no members or behavior.
 */
package evnotra;

public final class EvnoTraApp {
}
