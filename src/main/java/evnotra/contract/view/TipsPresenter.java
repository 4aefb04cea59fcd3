/*
 * Presenter contract for tips. It is given its TipsContract view, a list of tip elements and a
 * visibility flag.
 */
package evnotra.contract.view;

import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

public abstract interface TipsPresenter {

    void setView(TipsContract tipsContract);

    void setTips(ArrayList<TipsElementContract> tips);

    void setVisible(boolean visible);
}
