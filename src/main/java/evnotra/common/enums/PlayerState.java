/*
 * Playback states, each with a public int code; no state uses code 2.
 */
package evnotra.common.enums;

public enum PlayerState {

  PLAY (0),
  PAUSE (1),
  STOP (3),
  COMPLETED(4),
  SEEK_STARTED(5),
  INIT(6),
  SEEK_COMPLETED(7),
  BUFFERING(8);
  
  public final int code;
  
  private PlayerState(int code) {
    this.code = code;
  }
}
