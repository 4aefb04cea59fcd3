package evnotra.contract.view;

/**
 * Sets all six preference toggles in a single call.
 */
public abstract interface PreferencesView
{
  public abstract void setOptions(boolean notifications, boolean autoplay, boolean downloads, boolean subtitles, boolean cellularPlayback, boolean offlinePlayback);
}
