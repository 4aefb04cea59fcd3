/*
 * Base for settings-area fragments. It keeps the search helper, presenter and page view that a
 * host passes in through the setters, plus a string dictionary taken from StringResolver in the
 * constructor, and it retains its instance across configuration changes. Its swipe handler
 * consumes only left swipes, which call presenter.isPlaying(), so setPresenter must run before
 * such a swipe arrives.
 */
package evnotra.view.settings;

import evnotra.account.SearchViewModel;
import evnotra.contract.config.StringProvider;
import evnotra.contract.view.PageView;
import evnotra.contract.view.PlayerView;
import evnotra.service.StringResolver;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.util.SwipeGestureListener;

public class BaseSettingsFragment extends BaseFragment {

    protected SearchViewModel helper;
    protected PlayerView presenter;
    protected PageView viewContract;
    protected StringProvider translations;

    protected SwipeGestureListener backPressHandler = new SwipeGestureListener() {

        @Override
        public boolean onSwipeUp() {
            return false;
        }

        @Override
        public boolean onSwipeRight() {
            return false;
        }

        @Override
        public boolean onSwipeLeft() {
            presenter.isPlaying();
            return true;
        }

        @Override
        public boolean onSwipeDown() {
            return false;
        }
    };

    public BaseSettingsFragment() {
        super();
        setRetainInstance(true);
        translations = StringResolver.getInstance();
    }

    public void setPresenter(PlayerView presenter) {
        this.presenter = presenter;
    }

    public void setHelper(SearchViewModel helper) {
        this.helper = helper;
    }

    public void setViewContract(PageView contract) {
        this.viewContract = contract;
    }
}
