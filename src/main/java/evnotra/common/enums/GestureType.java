/*
 * Touch gestures and on-screen buttons as one enum. isGesture tells the seven touch gestures,
 * SWIPEDOWNPINCH through TAPSPREAD, apart from the rest.
 */
package evnotra.common.enums;

public enum GestureType {
  
  SWIPEDOWNPINCH,
  SWIPEDOWNSWIPEUP,
  SWIPELEFTSWIPERIGHT,
  SWITPERIGHTSWIPELEFT,
  SWIPEUP,
  TAP,
  TAPSPREAD,
  BUTTONMENU,
  BUTTONTOAST,
  BUTTONMESSAGE,
  BUTTONHELP,
  BUTTONAIRPLAY,
  BUTTONMOOD,
  CIRCLE;
  
  public static boolean isGesture(GestureType gesture) {
    boolean result;
    // Switching on a null gesture throws NullPointerException.
    switch (gesture) {
    case SWIPEDOWNPINCH: 
    case SWIPEDOWNSWIPEUP: 
    case SWIPELEFTSWIPERIGHT: 
    case SWITPERIGHTSWIPELEFT: 
    case SWIPEUP: 
    case TAP: 
    case TAPSPREAD: 
      result = true;
      break;
    // Every BUTTON constant and CIRCLE land here and give false.
    default:
      result = false;
      break;
    }
    
    return result;
  }
}
