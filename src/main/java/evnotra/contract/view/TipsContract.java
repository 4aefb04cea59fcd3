/*
 * View that shows a single tip element per call, or hides.
 */
package evnotra.contract.view;

import evnotra.contract.model.TipsElementContract;

public abstract interface TipsContract {
    void hide();
    void showTip(TipsElementContract tip);
}
