/*
 * Declares fetching the history group and reading one media item's elapsed percentage.
 */
package evnotra.contract.config;

public interface HistoryService {
    void retrieveHistoryGroup();
    int getElapsedPercentage(String mediaId);
}
