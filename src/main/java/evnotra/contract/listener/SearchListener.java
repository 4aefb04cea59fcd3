/*
 * Callback that receives a query string and a list of SubtitleCue results.
 */
package evnotra.contract.listener;

import evnotra.contract.model.subtitle.SubtitleCue;

import java.util.List;

public interface SearchListener
{
    void onQuery(String query);
    void onResults(List<SubtitleCue> items);
}
