/*
 * Declares an empty final class in the playback package with no members.
 */
package evnotra.playback;

public final class AppStub {

}
