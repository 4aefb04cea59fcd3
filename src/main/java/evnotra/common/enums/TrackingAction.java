/*
 * Tracking action identifiers, each bound to a private int code counting up from zero in
 * declaration order.
 */
package evnotra.common.enums;

/**
 * Modul tracking actionok azonositoi.
 * 
 */
public enum TrackingAction {
  
  ApplicationInit(0),
  PageVisit(1),
  MediaVisit(2),
  Creditroll(3),
  MediaClosed(4),
  SearchVisit(5),
  SettingsVisit(6),
  OffersVisit(7);
  
  private final int code;
  
  private TrackingAction(int code) {
    this.code = code;
  }
}
