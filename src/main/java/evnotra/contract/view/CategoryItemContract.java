/*
 * Beyond the data-changed notice inherited from GridView, the row takes its item view size and an
 * auto scroll switch, and hands out tips for each gesture type.
 */
package evnotra.contract.view;

import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;
import java.util.ArrayList;

/**
 * One category row of the category screen; its grid presenter tells it of new data.
 */
public interface CategoryItemContract extends GridView {
    void setItemViewSize(int width, int height);
    void setAutoScroll(boolean flag);
    ArrayList<TipsElementContract> getTips(GestureType gestureType);
}
