package evnotra.playback.controller;

/**
 * Download request states used by ContentPlayer.
 */
final class PlaybackState {
  
  /**
   * The only state; downloadState is otherwise left at the int default 0, which no case matches.
   */
  public final static int ACTIVE = 1;
  
  private final static int[] VALUES = { ACTIVE };

  protected PlaybackState () {
  }

  public static int[] getValues () {
    // Returns a copy so callers cannot change the shared array.
    return VALUES.clone();
  }  
}
