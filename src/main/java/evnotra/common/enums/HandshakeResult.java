package evnotra.common.enums;

/**
 * Cancel is kept apart from HandshakeFailed so an aborted handshake can be told from a failed one.
 */
public enum HandshakeResult
{
  HandshakeSucceed,
  /// <summary>
  /// A handshake sikertelen volt
  /// </summary>
  HandshakeFailed,


  /// <summary>
  /// A handshake megszakadt
  /// </summary>
  Cancel
}
