package evnotra.contract.presenter;

import evnotra.contract.listener.SearchListener;
import evnotra.contract.listener.VisibilityListener;

/**
 * Wires the visibility listener and the subtitle renderer and links this presenter to a playback presenter.
 */
public interface SubtitlePresenter {
    void attachPlayer(PlaybackPresenter playerController);
    void setListener(VisibilityListener activity);
    void setRenderer(SearchListener renderer);
}
