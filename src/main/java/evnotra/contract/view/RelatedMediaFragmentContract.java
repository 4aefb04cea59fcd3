/*
 * Related media contract. It shows an item either as a ContentItem2 or by content id with an
 * autoplay flag, each with a ContentType2. It also selects by int position and shows the list.
 */
package evnotra.contract.view;

import evnotra.common.enums.ContentType2;
import evnotra.contract.model.ContentItem2;

public abstract interface RelatedMediaFragmentContract
{
  public abstract void showItem(ContentItem2 item, ContentType2 contentType2);

  public abstract void showItem(String contentId, ContentType2 contentType2, boolean autoplay);

  public abstract void selectItem(int position);

  public abstract void showItems();
}
