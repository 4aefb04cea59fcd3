/*
 * Holds no members; it is an empty final class.
 */
package evnotra.service;

public final class AppConstants {
}
