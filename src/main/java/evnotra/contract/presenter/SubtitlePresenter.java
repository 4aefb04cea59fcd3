package evnotra.contract.presenter;

import evnotra.contract.listener.SearchListener;
import evnotra.contract.listener.VisibilityListener;

/**
 * Wires the visibility and search listeners and links this presenter to a playback presenter.
 */
public interface SubtitlePresenter {
    void setVisibilityListener(VisibilityListener list);
    void setSearchListener(SearchListener listener);
    void setPlaybackPresenter(PlaybackPresenter presenter);
}
