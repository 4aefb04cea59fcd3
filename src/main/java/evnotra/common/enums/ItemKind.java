/*
 * Six item kinds, each exposing a public int code from zero to five.
 */
package evnotra.common.enums;

public enum ItemKind
{
  G (0),
  A (1),
  S (2),
  D (3),
  DA (4),
  GT (5),;

  public final int code;
  
  private ItemKind(int code) {
    this.code = code;
  }
    
}
