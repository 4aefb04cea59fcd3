/*
 * Three tracking event kinds, each exposing a public label string equal to its name.
 */
package evnotra.common.enums;

public enum TrackingEventType {
  
  Presentation ("Presentation"),
  Error       ("Error"),
  Click       ("Click");
  
  public final String label;
  
  private TrackingEventType(String label) {
    this.label = label;
  }
}
