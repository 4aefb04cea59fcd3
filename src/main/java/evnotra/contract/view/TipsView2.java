/*
 * Extends BaseView to show tips, one or many ContentItem2 elements and a SeasonContract, with a
 * progress report and a loading flag.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

public interface TipsView2 extends BaseView {
    ArrayList<TipsElementContract> getTipsElements();
    void getTips();
    /**
     * Progress arrives as a double position and an int count.
     */
    void showProgress(double position, int count);
    void showItem(SeasonContract currentSeason);
    void showElement(ContentItem2 contentItem);
    void showElements(ArrayList<ContentItem2> contentItems);
    void setLoading(boolean loading);
    void detachView();
    ContentItem2 getCurrentElement();
}
