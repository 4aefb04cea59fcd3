package evnotra.common.enums;

/**
 * Two-valued server outcome with no error detail.
 */
public enum ServerResponse
{
  /// <summary>
  /// Sikeres
  /// </summary>
  ServerOk,

  /// <summary>
  /// Sikertelen
  /// </summary>
  ServerFailed
}
