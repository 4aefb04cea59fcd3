/*
 * Names three ad placements, each carrying a public label string that is spelled the same as its
 * constant name.
 */
package evnotra.common.enums;

public enum AdPosition {
  
  BeforeAdvertisement ("BeforeAdvertisement"),
  AfterAdvertisement ("AfterAdvertisement"),
  SideImage("SideImage");
  
  public final String label;
  
  private AdPosition(String label) {
    this.label = label;
  }
}
