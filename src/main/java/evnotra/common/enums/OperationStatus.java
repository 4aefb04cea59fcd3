package evnotra.common.enums;

/**
 * Two-valued outcome with no detail attached.
 */
public enum OperationStatus {
  
  SUCCESS,
  ERROR
}
