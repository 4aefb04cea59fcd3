/*
 * Extends ActivityListener with one call that attaches an ActivityView.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.ActivityView;

public interface ActivityPresenter2 extends ActivityListener {

    void attachView(ActivityView activityView);
}
