/*
 * Content kinds, each tied to an int code. matches accepts a string that is either the constant's
 * name or that code written as a decimal number.
 */
package evnotra.common.enums;

public enum ContentType {
  
  Gallery (3),
  Video   (4),
  Image   (2),
  Info    (1),
  Mixed   (5);
  
  private final int code;

  private ContentType(int code) {
    this.code = code;
  }
  
  public final boolean matches(String type) {
    
    if (this.toString().equals(type)) {
      return true;
    }
    
    boolean matches = false;
    
    // the type may also be given by its numeric code
    try
    {
      // A non-numeric or null string throws here and the exception is swallowed, so the result
      // stays false; for example "3" matches Gallery and "x" matches nothing.
      matches = Integer.valueOf(type).equals(this.code);
    }
    catch (Exception e)
    {
    }
    
    return matches;
  }
}
