/*
 * View kinds with int values in two ranges: 0x00 to 0x06 and 0x64 to 0x68. getValue boxes the
 * value for ValueProvider. fromValue and hasValue turn a raw int back into a kind.
 */
package evnotra.common.enums;

import evnotra.common.ValueProvider;

public enum ViewType implements ValueProvider {
  
  Normal      (0x00),
  Featured    (0x01),
  Live        (0x02),
  AZ          (0x03),
  Highlighted (0x04),
  Container   (0x05),
  Downloads   (0x06),
  
  Detail      (0x64),
  SearchResult(0x65),
  Category    (0x66),
  Offers      (0x67),
  WatchList   (0x68);
  
  public final int value;
  
  ViewType(final int value){
    this.value = value;
  }

  @Override
  public final Integer getValue(){
    return value;
  }
  
  /**
   * Scans every constant in turn; a value no kind uses, such as 7, returns null.
   */
  public static ViewType fromValue(final int value) {
    
    for (ViewType current : ViewType.values ()) {
      if (current.value == value) {
        return current;
      }
    }
    
    return null;
  }
  
  /**
   * True only when the value names a kind and that kind is the given one. For example,
   * hasValue(0x68, WatchList) is true, while an unknown value or a null viewType gives false
   * without throwing.
   */
  public static boolean hasValue(final int value, final ViewType viewType) {
 
    final ViewType configuredViewType = fromValue (value);
    
    return configuredViewType != null && configuredViewType.equals (viewType);
  }
}
