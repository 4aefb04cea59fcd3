/*
 * Three list kinds, each keeping a private label string set by its constructor.
 */
package evnotra.common.enums;

public enum ContentListType
{
  NORMAL ("Normal"),
  WATCHLIST("WatchList"),
  HISTORY("History");
  
  private String label;
  
  private ContentListType(String label) {
    this.label = label;
  }
}
