/*
 * Names the remote service calls the client can make. They cover configuration, groups and
 * content, sign-in and registration, ratings, reminders, the watch list, purchase and playback,
 * personalization, customer and device updates, tracking, handshake and connection upkeep,
 * parental access, push, downloads and settings.
 */
package evnotra.common.enums;

public enum ServiceCall
{
  /**
   * No code is attached to any constant, so each one is known only by its name and ordinal, and
   * inserting a constant shifts the ordinals of every constant after it.
   */
  RetrieveConfiguration,
  RetrieveConfigurationByLanguage,
  RetrieveConfigurationByRegion,
  RetrieveRegion,
  RetrieveLanguage,
  UpdateConfigurationAPI,
  RetrieveGroups,
  RetrieveGroup,
  SilentRegistration,
  SilentSignIn,
  SignIn,
  RetrieveContent,
  RetrieveContentForGroupList,
  RetrieveRecommendation,
  RetrieveRating,
  AddRating,
  RetrieveReminder,
  AddReminder,
  RemoveReminder,
  RetrieveWatchList,
  AddToWatchList,
  RemoveFromWatchList,
  Purchase,
  LivePurchase,
  RetrievePlaybackInfo,
  RetrieveTrailer,
  RetrievePersonalization,
  AddPersonalization,
  UpdateCustomer,
  RetrieveCustomerGroups,

  /// Anonymus Customer belöp.
  RetrieveAnonymousCustomerGroups,

  /// Anonymus Customer fiok update csopottjai.
  RetrieveCustomerGroupsForUpdate,
  DeviceConfirm,
  SignUp,
  Tracking,
  LiveTracking,
  EventTracking,
  AdvertisementTracking,
  Position,
  ResetPassword,
  Push,
  Handshake,
  HandshakeMarker,
  Disconnect,
  KeepAlive,
  RetrieveServerTime,
  RetrievePushPlayContent,
  RetrievePushDownloadContent,
  RetrieveDeviceInformation,
  UpdateDevice, 
  ParentalAccess,
  ParentalUpdate,
  BufferTracking,
  ParentalForgotPassword, 
  Download,
  RetrieveInstantMessages,
  PushNotifyRegister,
  RetrieveSettings;
}
