/*
 * Request kinds with two helpers. fromIndex turns an int index into a request kind using its own
 * numbering, which drifts away from declaration order after 0x0D. isList marks the six kinds that
 * count as lists. Eleven constants have no index at all: RetrievePersonalization,
 * LivePurchaseResponse, SignUp, the four tracking responses, PositionResponse, ResetPassword,
 * InstantMessages and PushNotifyRegister. These can only be reached by name.
 */
package evnotra.common.enums;

public enum ServiceRequest {

  DictionaryList        ,
  OperatorList          ,
  GenreList             ,
  Group                 ,
  GroupList             ,
  Content               ,
  ContentList           ,
  RegionList            ,
  LanguageList          ,
  AgeRatingList         ,
  Settings              ,
  Configuration         ,
  SilentSignIn          ,
  SilentRegistration    ,
  RetrievePersonalization ,
  AddPersonalization    ,
  RecommendationContent ,
  AddRating             ,
  Rating                ,
  RetrieveReminder      ,
  AddReminder           ,
  RemoveReminder        ,
  RetrieveWatchlist     ,
  AddToWatchlist        ,
  RemoveFromWatchlist   ,
  DownloadContent       ,
  PurchaseResponse      ,
  LivePurchaseResponse  ,
  PlaybackInfo          ,
  SignIn                ,
  SignUp                ,
  UpdateCustomer        , 
  CheckConnectivityStatus,
  CheckConnectivityBandwidth,
  TrackingResponse      ,
  LiveTrackingResponse  ,
  EventTrackingResponse ,
  AdvertisementTrackingResponse,
  PositionResponse      ,
  ResetPassword         ,
  PushCommand           ,
  HandShake             ,
  RetrieveServerTime    ,
  RetrieveDeviceInformations,
  UpdateDevice          ,
  ParentalAccess        ,
  Debug                 ,
  ParentalForgotPassword          ,
  DownloadResponse      ,
  InstantMessages      ,
  PushNotifyRegister   ,
  None;
  
  /**
   * Maps an index from 0x00 to 0x28 onto a request kind through a fixed switch; the index is not
   * the ordinal. For example, 0x1F (31) gives PushCommand, whose ordinal is 40.
   */
  public static ServiceRequest fromIndex(int index) {
    
    ServiceRequest result;
    
    switch(index) {
      // Up to 0x0D the index equals the ordinal.
      case 0x00: result = DictionaryList         ; break; 
      case 0x01: result = OperatorList           ; break; 
      case 0x02: result = GenreList              ; break; 
      case 0x03: result = Group                  ; break; 
      case 0x04: result = GroupList              ; break; 
      case 0x05: result = Content                ; break; 
      case 0x06: result = ContentList            ; break; 
      case 0x07: result = RegionList             ; break; 
      case 0x08: result = LanguageList           ; break; 
      case 0x09: result = AgeRatingList          ; break; 
      case 0x0A: result = Settings               ; break; 
      case 0x0B: result = Configuration          ; break; 
      case 0x0C: result = SilentSignIn           ; break; 
      case 0x0D: result = SilentRegistration     ; break; 
      // From here on the index trails the ordinal: 0x0E is AddPersonalization, ordinal 15, because
      // RetrievePersonalization is skipped.
      case 0x0E: result = AddPersonalization     ; break; 
      case 0x0F: result = RecommendationContent  ; break; 
      case 0x10: result = AddRating              ; break; 
      case 0x11: result = Rating                 ; break; 
      case 0x12: result = RetrieveReminder       ; break; 
      case 0x13: result = AddReminder            ; break; 
      case 0x14: result = RemoveReminder         ; break; 
      case 0x15: result = RetrieveWatchlist      ; break; 
      case 0x16: result = AddToWatchlist         ; break; 
      case 0x17: result = RemoveFromWatchlist    ; break; 
      case 0x18: result = DownloadContent        ; break; 
      case 0x19: result = PurchaseResponse       ; break; 
      // LivePurchaseResponse has no index, so PlaybackInfo comes straight after PurchaseResponse.
      case 0x1A: result = PlaybackInfo           ; break; 
      case 0x1B: result = SignIn                 ; break;
      // SignUp is skipped between SignIn and UpdateCustomer.
      case 0x1C: result = UpdateCustomer         ; break;
      case 0x1D: result = CheckConnectivityStatus; break;
      case 0x1E: result = CheckConnectivityBandwidth; break;
      // The tracking responses, PositionResponse and ResetPassword are passed over here.
      case 0x1F: result = PushCommand            ; break;
      case 0x20: result = HandShake              ; break;
      case 0x21: result = RetrieveServerTime     ; break;
      case 0x22: result = RetrieveDeviceInformations; break;
      case 0x23: result = UpdateDevice           ; break;
      case 0x24: result = ParentalAccess         ; break;
      case 0x25: result = Debug                  ; break;
      case 0x26: result = ParentalForgotPassword ; break;
      case 0x27: result = DownloadResponse       ; break;
      // None comes right after DownloadResponse, passing over InstantMessages and
      // PushNotifyRegister.
      case 0x28: result = None                   ; break;
      // Negative indexes and any index above 0x28 give null, which callers must check before use.
      default  : result = null                   ; break;
    }
    
    return result;
  }
  
  /**
   * True for the six list kinds named below. Every other kind, including RegionList, GroupList and
   * ContentList, gives false.
   */
  public static boolean isList(ServiceRequest request) {
    
    boolean result = false;
    
    // A null request makes this switch throw NullPointerException.
    switch (request) {
    
    case LanguageList :
    case OperatorList :
    case AgeRatingList:
    case GenreList    :
    case Settings     : 
    case DictionaryList:
      result = true;
      break;
    default : 
      result = false;
      break;
    }
    
    return result;
  }
}
