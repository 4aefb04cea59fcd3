/*
 * Two change actions, add and remove, each holding a private label.
 */
package evnotra.common.enums;

public enum ChangeAction
{
  Add ("Add"),
  Remove("Remove");
  
  private String label;
  
  private ChangeAction(String label) {
    this.label = label;
  }
}
