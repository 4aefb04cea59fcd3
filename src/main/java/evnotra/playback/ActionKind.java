/*
 * Holds the action code that LiveItemPresenter uses to mark a pending program fetch.
 */
package evnotra.playback;

final class ActionKind
{
    public static final int ACTION_PLAY = 1;
}
