/*
 * Presenter between a SearchView and the repository taken from SearchService at construction. load
 * starts a search with an anonymous listener that reads the view field only when results or
 * refresh signals arrive, so setView may come before or after load. getData and refresh go
 * straight to the repository.
 */
package evnotra.detail;

import evnotra.contract.config.ContentRepository;
import evnotra.contract.listener.DataListener;
import evnotra.contract.model.ContentGroup;
import evnotra.contract.presenter.SearchPresenter;
import evnotra.contract.view.SearchView;
import evnotra.service.adobe.SearchService;

/**
 * Search presenter that forwards repository results and refresh signals to the SearchView.
 */
public final class SearchResultPresenter implements SearchPresenter {

	private ContentRepository repository;
	/**
	 * Package-visible and read on each callback, so a later setView redirects results of searches
	 * already started.
	 */
	SearchView view;

    public SearchResultPresenter() {
        repository = SearchService.getInstance();
    }

    @Override
	public final void setView(SearchView fragment) {
		view = fragment;
	}

	@Override
	public final void load(String filter) {
		// Each load passes a new callback. Results that arrive after clear are dropped by the null
		// view checks.
		repository.search(filter, new DataListener() {
            @Override
            public final void onDataLoaded(ContentGroup contents) {
                if (view != null) {
                    view.showResults(contents);
                }
            }

            @Override
            public final void onRefresh() {
                if (view != null) {
                    view.onRefresh();
                }
            }
        });
	}

    @Override
    public final void clear() {
        // After clear, getData and refresh throw NullPointerException, because repository is null.
        this.view = null;
        this.repository = null;
    }

    @Override
    public final ContentGroup getData() {
        // Reads the repository's results directly; nothing here copies them.
        return this.repository.getResults();
    }

    @Override
    public final void refresh() {
        this.repository.refresh();
    }
}
