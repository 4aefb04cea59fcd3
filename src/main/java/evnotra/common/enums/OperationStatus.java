package evnotra.common.enums;

/**
 * Two-valued outcome with no detail attached.
 */
public enum OperationStatus {
  
  SUCCESS,
  ERROR;

  /** Personalization result codes as the genre settings compare them: no code is posted for a start. */
  public static final int STARTED = 0;
  public static final int FAILED = ResultCode.PERSONALIZATION_RETRIEVE_ERROR;
  public static final int SAVED = ResultCode.PERSONALIZATION_ADDED;
  public static final int LOADED = ResultCode.PERSONALIZATION_RETRIEVED;
}
