package evnotra.contract.view;

/**
 * Search results screen: the episode list presenter fills it, and its grid opens the tapped item.
 */
public interface SearchResultsView extends EpisodeListView, GridFragmentContract {
}
