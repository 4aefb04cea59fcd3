/*
 * Presents a simple action view by handing item selection and skip listeners straight to it.
 * setView must be called before either forward method. The constructor also prepares an empty item
 * list, an image loader reference and a PlayController.
 */
package evnotra.playback;

import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.SimpleActionContract;
import evnotra.contract.view.SimpleActionView;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.ArrayList;

public final class SimpleActionPresenter implements SimpleActionContract
{
    ImageLoaderPresenter imageLoader;
    private ArrayList<ContentItem2> items;
    private PlaybackController player;
    private SimpleActionView view;

    public SimpleActionPresenter() {
        super();
        items = new ArrayList<ContentItem2>();
        imageLoader = ImageLoader.getInstance();
        player = new PlayController();
    }
    
    @Override
    public void setView(final SimpleActionView view) {
        this.view = view;
    }
    
    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        // The listener goes straight to the view, so a missing view throws a NullPointerException.
        view.forwardAction(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.forwardEvent(listener);
    }
    
}
