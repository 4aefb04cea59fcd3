package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

public interface GridFragmentContract {
    void onItemSelected(ContentItem2 item);
    void openItem(ContentItem2 item);
}
