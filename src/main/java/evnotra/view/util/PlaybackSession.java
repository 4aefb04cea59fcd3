/*
 * Holds the current playback's stream details in one lazily created shared instance. Clearing
 * resets only the token and content id, which is enough to make isValid return false.
 */
package evnotra.view.util;

public final class PlaybackSession
{

    public String streamUrl, sessionId, contentId, token;
    public boolean active;

    private static PlaybackSession instance;

    public final boolean isValid()
    {
        return token != null && contentId != null;
    }

    public static PlaybackSession getInstance()
    {
        if (instance == null)
        {
            instance = new PlaybackSession();
        }
        return instance;
    }

    public final void clear()
    {
        token = null;
        contentId = null;
    }
}
