/*
 * Builds the phone detail screen for the presenter's current content. onCreateView picks an
 * episode, season or movie page from the content type code, fills it with what the presenter
 * already holds, puts it in the container and then asks the presenter to load the item by its
 * external id. The presenter reports back through onContentReady, onRecommendationsReady and
 * onRatingReady, and each of these pushes fresh data into the same page. Navigation requests from
 * the page (showAd, setItem, setPosition) all go to the host's playElement with ViewType.Detail,
 * and the remaining contract calls are passed straight to the page.
 */
package evnotra.view.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evnotra.common.enums.ContentType2;
import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.RatingSummary;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.MobilDetailPresenter;
import evnotra.contract.view.AdData;
import evnotra.contract.view.PlayerView;
import evnotra.view.fragment.BaseFragment;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Phone detail page. It shows the presenter's content in a movie, season or episode page
 * (rootView), hands that page the seasons, episodes, related items, extras and rating the
 * presenter holds, and opens the item the page asks for through the host.
 */
public final class DetailContentFragment extends BaseFragment implements AdData {

    /**
     * The page shown for the content: an episode page for episodes, a season page for seasons and
     * series, a movie page for anything else.
     */
    public AbstractDetailFragment rootView;
    /**
     * Bound at construction and never replaced. Every callback reads the presenter's current data
     * rather than keeping its own copies.
     */
    private final MobilDetailPresenter presenter;
    private final SelectableItem filter;
    private final PlayerView host;
    /**
     * Passed to the page as its initial loading state. onRecommendationsReady ends that state
     * through hideLoading.
     */
    private final boolean menuRestorePending;

    /**
     * The presenter must already hold the content. The filter is the one of the category page the
     * detail was opened from, or null.
     */
    public DetailContentFragment(MobilDetailPresenter presenter, SelectableItem filter, PlayerView host, boolean menuRestorePending) {
        super();
        this.presenter = presenter;
        this.filter = filter;
        this.host = host;
        this.menuRestorePending = menuRestorePending;
        // Registering in the constructor means presenter callbacks can arrive before onCreateView
        // has built the page, which is why onContentReady checks rootView.
        presenter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_content_fragment, container, false);
        ContentItem2 content = presenter.getContent();

        // The page type is decided once, from the content's type code: Episode gets its own page,
        // Season and Series share one, and every other type gets the movie page.
        ContentType2 type = ContentType2.fromCode(content.getContentType());
        if (type == ContentType2.Episode) {
            rootView = new EpisodeDetailFragment(this);
        } else if (type == ContentType2.Season || type == ContentType2.Series) {
            rootView = new SeasonDetailFragment(this);
        } else {
            rootView = new MovieDetailFragment(this);
        }
        rootView.setAdView(this);
        rootView.setLoading(menuRestorePending);
        rootView.removeItem(content);
        rootView.addItem(content);
        rootView.addItems(presenter.getExtras());
        rootView.showElements(presenter.getEpisodes());

        // FragmentTransaction.commit is asynchronous, so the page is configured above, before it
        // is attached rather than after.
        getChildFragmentManager().beginTransaction().replace(R.id.detailcontent_container, rootView).commit();

        // Related items and the rating are asked for once the page exists; they arrive through
        // onRecommendationsReady and onRatingReady.
        presenter.setSelectedContent(content);
        // Both calls run after the page is filled, so data the presenter already had is on screen
        // before the new request's callbacks arrive.
        presenter.loadContentById(content.getExternalId());
        return view;
    }

    @Override
    public void bindContract(PlayerView playerView) {
        // A player view bound before onCreateView is not stored, so the call has no effect until
        // the page exists.
        if (rootView != null) {
            rootView.setPlayerView(playerView);
        }
    }

    @Override
    public ArrayList<TipsElementContract> getTipsElements() {
        // Before the page exists, the base fragment's tips are returned.
        return rootView != null ? rootView.getTipsElements() : super.getTipsElements();
    }

    @Override
    public void hide() {
        rootView.startHideAnimation();
    }

    /**
     * Opens the related item at this position.
     */
    @Override
    public void setPosition(int position) {
        // position indexes the presenter's related list as it stands at the time of the call, so
        // it must be a valid index into that list.
        showAd(presenter.getRelated().get(position));
    }

    @Override
    public void reset() {
        rootView.reset();
    }

    /**
     * Opens the detail page of the item, as the page's related items and episode chooser ask.
     */
    @Override
    public void showAd(ContentItem2 item) {
        host.playElement(item.getObjectUrl(), ViewType.Detail, item, false);
    }

    /**
     * Opens the detail page of the season chosen in the page's season chooser.
     */
    @Override
    public void setItem(ContentItem2 item) {
        host.playElement(item.getObjectUrl(), ViewType.Detail, item, false);
    }

    /**
     * The live item shown beside the content.
     */
    @Override
    public void removeItem(ContentItem2 item) {
        rootView.removeItem(item);
    }

    @Override
    public void clear() {
        rootView.clear();
    }

    /**
     * The container id of the category the detail was opened from, empty without one.
     */
    @Override
    public String getAdId() {
        return filter != null ? filter.getUrl() : "";
    }

    @Override
    public void onContentReady() {
        // Content that arrives before the page exists is given to it in onCreateView.
        if (rootView == null) {
            return;
        }
        // Makes the same three calls as onCreateView, but without the removeItem that precedes
        // addItem there.
        rootView.addItem(presenter.getContent());
        rootView.addItems(presenter.getExtras());
        rootView.showElements(presenter.getEpisodes());
    }

    /**
     * The related items go to the page's related list and the extras to its extra media list; the
     * views of an earlier call are dropped first.
     */
    @Override
    public void onRecommendationsReady() {
        rootView.clear();
        rootView.showList(presenter.getRelated());
        rootView.removeItems(presenter.getRelated());
        rootView.replaceItems(presenter.getRecommendations());
        // Ends the loading state that onCreateView set from menuRestorePending.
        rootView.hideLoading();
        rootView.onDetail();
    }

    @Override
    public void onRatingReady() {
        // The rating summary comes from getBanner. Its rating and count go to the page's
        // showProgress.
        RatingSummary rating = presenter.getBanner();
        rootView.showProgress(rating.getRating(), rating.getCount());
    }
}
