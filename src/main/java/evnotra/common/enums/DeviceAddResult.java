package evnotra.common.enums;

/**
 * Codes run 0 to 6 in declaration order, with Success as 0 and GeneralError as 6.
 */
public enum DeviceAddResult
{
  /// <summary>
  /// Sikeres
  /// </summary>
  Success(0),
  
  /// <summary>
  /// Elérte a limitet
  /// </summary>
  ReachedMaximum(1),
  
  /// <summary>
  /// Nem létezõ eszközt próbál meg elérni
  /// </summary>
  ConfirmNewDevice(2),
  
  /// <summary>
  /// Létezõ eszközt próbál meg hozzáadni
  /// </summary>
  ExistingDevice(3),
  
  /// <summary>
  /// Nem associálható a megadott eszköz
  /// </summary>
  NotAllowedToAdd(4),
  
  /// <summary>
  /// Delete process fut
  /// </summary>
  DeleteWaitin(5),
  
  GeneralError(6);

  private int code;

   private DeviceAddResult(int code) {
    this.code = code;
  }

   /**
    * Compares a raw result code from outside against this constant's code, so one int can be
    * tested without first converting it to a constant.
    */
   public final boolean matchesCode(int code) {
     return code == this.code;
   }
}
