package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.listener.ValidationListener;
import evnotra.contract.model.ContentItem2;

/**
 * Item view that creates its row view and exposes a title, category id and validation listener.
 */
public abstract interface ItemView {
    String getTitle();

    void setItem(ContentItem2 item);

    ValidationListener getValidationListener();

    View getView(View convertView, ViewGroup parent);
    String getCategoryId();
    void showErrorDialog(ItemSelectedListener listener);
    void showInfoDialog(SkipListener listener);
}
