/*
 * Lists the four edges and the center as alignment choices.
 */
package evnotra.common.enums;

public enum Alignment {
  
  LEFT,
  RIGHT,
  TOP,
  BOTTOM,
  CENTER
}
