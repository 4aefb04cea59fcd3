package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.TipsView2;

import java.util.ArrayList;

/**
 * Trailer presenter; the mode is a string, with setMode and applyMode as separate calls.
 */
public interface TrailerPresenter {
    ContentItem2 getTrailer();
    ArrayList<ContentItem2> getTrailers();
    ContentItem2 getSelectedTrailer();
    String getTrailerTitle();
    void setMode(String mode);
    void applyMode(String mode);
    /**
     * Tests whether the given mode is the current one.
     */
    boolean isMode(String mode);
    void refresh();
    void attachView(TipsView2 view);
    void setTrailers(ArrayList<ContentItem2> categories);
    void setTrailer(ContentItem2 item);
}
