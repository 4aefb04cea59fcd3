package evnotra.common.enums;

/**
 * Plain constants with no explicit codes, so any stored or compared ordinal depends on this
 * declaration order; insert new categories only at the end to keep existing ordinals.
 */
public enum SettingsCategory
{
  /// <summary>
  /// Nyelv
  /// </summary>
  LANGUAGE,

  /// <summary>
  /// Belépés / kilépés
  /// </summary>
  SIGN_INOUT,

  /// <summary>
  /// Regisztráció
  /// </summary>
  REGISTER,

  /// <summary>
  /// Alkalmazás beállítások
  /// </summary>
  PREFERENCES,

  /// <summary>
  /// Személyre szabás
  /// </summary>
  PERSONALISE,

  /// <summary>
  /// Social
  /// </summary>
  SOCIAL,

  /// <summary>
  /// Parental
  /// </summary>
  PARENTAL,

  /// <summary>
  /// Profile
  /// </summary>
  PROFILE,

  /// <summary>
  /// Toast.
  /// </summary>
  TOASTHISTORY,

  /// <summary>
  /// Távirányító.
  /// </summary>
  REMOTE,

  /// <summary>
  /// Jelszócsere.
  /// </summary>
  PASSWORDCHANGE,

  /// <summary>
  /// Eszközkezelés.
  /// </summary>
  DEVICEMANAGEMENT,

  /// <summary>
  /// Az alkalmazásról.
  /// </summary>
  ABOUT,

  /// <summary>
  /// Support
  /// </summary>
  SUPPORT,

  /// <summary>
  ///  TV PIN Beallitasok
  /// </summary>
  TVPIN,
  
  /// <summary>
  /// Faq
  /// </summary>
  FAQ,
  
  /// <summary>
  /// Intro
  /// </summary>
  INTRODUCTION,

  /// <summary>
  /// Instant messages
  /// </summary>
  INSTANT_MESSAGES,

  /**
   * The two mode entries sit after the commented categories and have no summaries of their own.
   */
  OFFLINE_MODE,
  ONLINE_MODE
}
