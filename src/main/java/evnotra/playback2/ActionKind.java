package evnotra.playback2;

/**
 * Kinds of pending action for a LiveItemPresenter fetch.
 */
final class ActionKind
{
    public static final int ACTION_PLAY = 1;
}
