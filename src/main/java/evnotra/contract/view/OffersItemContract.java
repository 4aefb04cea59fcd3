/*
 * Offers item view contract. It shows one item or a page by index, takes the offers data list and
 * a first-start flag, and links to a PlayerView and the offers fragment contract. It also returns
 * its tips and refreshes.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

public abstract interface OffersItemContract extends ListenerRegistry {

    void refresh();

    void showItem(ContentItem2 item);

    ArrayList<TipsElementContract> getTips();

    void setContentData(ArrayList<ContentItem2> items);

    void setFirstStartFlag(boolean firstStart);

    void setMainActivityContract(PlayerView mainActivityContract);

    void setOffersFragmentContract(OffersFragmentContract offersFragmentContract);

    void showPage(int index);
}
