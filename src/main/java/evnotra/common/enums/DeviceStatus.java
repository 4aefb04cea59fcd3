package evnotra.common.enums;

/**
 * Each label equals its constant's name.
 */
public enum DeviceStatus
{
  /// <summary>
  /// Aktív staus
  /// </summary>
  Active ("Active"),

  /// <summary>
  /// Bejövõ pending
  /// </summary>
  Pending("Pending"),

  Disconnected("Disconnected"),

  Deleted("Deleted"),

  /// <summary>
  /// Eszköz hiba történt
  /// </summary>
  Corrupted("Corrupted"),

  /// <summary>
  /// Az eszköz nem található
  /// </summary>
  Unavailable("Unavailable"),

  /// <summary>
  /// Az eszköz hibás
  /// </summary>
  Error("Error");

  private String label;
  
  private DeviceStatus(String label) {
    this.label = label;
  }
}
