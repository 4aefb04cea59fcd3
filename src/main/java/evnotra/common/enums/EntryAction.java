/*
 * Four entry actions, each holding a private label equal to its constant name.
 */
package evnotra.common.enums;

public enum EntryAction
{
  RemoteControl ("RemoteControl"),
  Download      ("Download"),
  Play          ("Play"),
  Search        ("Search");
  
  private String label;
  
  private EntryAction(String label) {
    this.label = label;
  }
}
