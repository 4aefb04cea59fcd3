package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import java.util.ArrayList;

public interface SearchResultsView {
    void populateGrid();
    void showResultCount(ArrayList<ContentItem2> episodes);
    void onItemSelected(ContentItem2 item);
}
