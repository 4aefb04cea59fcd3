package evnotra.contract.view;

import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;
import java.util.ArrayList;

/**
 * One category row of the category screen.
 */
public interface CategoryItemContract {
    void bind();
    void setItemViewSize2(int width, int height);
    void setAutoScroll(boolean flag);
    ArrayList<TipsElementContract> getTips(GestureType gestureType);
}
