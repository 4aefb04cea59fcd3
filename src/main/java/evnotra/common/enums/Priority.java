package evnotra.common.enums;

/**
 * Declared from highest to lowest, so ordinal order is the reverse of urgency: High is 0, Low is
 * 2.
 */
public enum Priority
{
  /// <summary>
  /// Magas
  /// </summary>
  High,

  /// <summary>
  /// Közepes
  /// </summary>
  Medium,

  /// <summary>
  /// Alacsony
  /// </summary>
  Low
}
