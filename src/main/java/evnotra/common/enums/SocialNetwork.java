package evnotra.common.enums;

/**
 * Only these two networks are defined.
 */
public enum SocialNetwork
{
  /// <summary>
  /// Facebook
  /// </summary>
  FACEBOOK,
  TWITTER
}
