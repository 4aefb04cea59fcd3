/*
 * Exposes a CustomerItemList of tips to a CategoryFragmentContract between attachView and
 * detachView.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.CustomerItemList;
import evnotra.contract.view.CategoryFragmentContract;

public interface TipsPresenter {
    CustomerItemList getTips();
    void attachView(CategoryFragmentContract categoryFragmentContract);
    void detachView();
}
