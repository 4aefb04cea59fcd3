/*
 * Shared base for the app's fragments. On creation it records the fragment class in the
 * application-wide FragmentHistory map, which it caps at five entries, and caches the fragment
 * manager, the layout inflater and the screen side lengths. Between onStart and onStop it is
 * subscribed to two event buses through posts to one shared handler, with empty default handlers
 * that subclasses override. onStop removes the newest history entry. Subclasses override
 * getTipsElements and bindContract, and onUpdate passes presenter updates on to a
 * BaseEvnoTraActivity host.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import evnotra.common.AppConfig;
import evnotra.common.AppEvent;
import evnotra.common.Brand;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.ContractListener;
import evnotra.contract.view.PlayerView;
import evnotra.model.push.entity.WatchlistChangedMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.ScreenTracker;
import evnotra.view.FragmentHistory;
import evnotra.view.EvnoTraApplication;
import evnotra.view.SavedFragment;
import evnotra.view.activity.BaseEvnoTraActivity;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements ContractListener {

    public final String className = BaseFragment.class.getName();

    /**
     * The brand and device-type flags are read once, when the instance is constructed.
     */
    public final boolean isCinemax = AppConfig.brand == Brand.CINEMAX;

    public final boolean isPhone = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone);

    public final boolean isAsia = AppConfig.brand == Brand.ASIA;

    /**
     * Both buses come from the application instance; the fragment is subscribed to them only
     * between the posted register in onStart and the posted unregister in onStop.
     */
    public final de.greenrobot.event.EventBus eventBus = EvnoTraApplication.getTypedInstance().cache;

    protected final de.greenrobot.event.EventBus secondaryEventBus = EvnoTraApplication.getTypedInstance().secondaryCache;

    protected final int cacheSize = EvnoTraApplication.getTypedInstance().screenSizeClass;

    /**
     * Cached inflater instance
     */
    public LayoutInflater inflater;

    /**
     * The length of the longer side of the screen.
     */
    public int screenLongSide;

    /**
     * The length of the shorter side of the screen.
     */
    public int screenShortSide;
    /**
     * Set while the fragment is paused
     */
    public boolean paused = false;

    /**
     * Active state flag, initially true.
     */
    protected boolean active = true;

    /**
     * Current Group id
     */
    public String currentGroup;

    /**
     * Parent activity instance
     */
    public android.support.v4.app.FragmentManager activity;

    /**
     * Tracking of sub-screens
     */
    public final void setCurrentGroup(String currentGroup) {
        this.currentGroup = currentGroup;
        // Each call reports a screen view to the tracker, including repeated calls with the same
        // group name.
        ScreenTracker.getInstance().trackScreen(currentGroup);
    }

    public BaseFragment() {
        // A retained instance survives activity re-creation, so its fields persist through a
        // configuration change.
        setRetainInstance(true);
    }

    public ArrayList<TipsElementContract> getTipsElements() {
        return new ArrayList<>();
    }

    public void bindContract(PlayerView fragmentContract) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notify FragmentHistory about fragment instantiation
        final FragmentHistory fragmentHistory = EvnoTraApplication.getTypedInstance().fragmentHistory;
        // The map is keyed by fragment class, so all instances of one subclass share a single
        // entry.
        final SavedFragment fragmentHistoryState = fragmentHistory.fragmentStates.get(getClass());

        if (fragmentHistoryState == null) {
            // Eviction runs only when a new class arrives and the map holds exactly five entries,
            // which keeps it at five after the put below.
            if (fragmentHistory.fragmentStates.size() == 5) {
                // find LRU (Least Recently Used) fragment and drop it
                fragmentHistory.fragmentIterator = fragmentHistory.fragmentStates.keySet().iterator();
                SavedFragment LRU = null;
                while (fragmentHistory.fragmentIterator.hasNext()) {
                    final SavedFragment sf = fragmentHistory.fragmentStates.get(fragmentHistory.fragmentIterator.next());
                    // Keeps the entry with the smallest timestamp, and on ties the earlier one in
                    // iteration order stays; timestamps 100, 50, 50 select the first 50.
                    LRU = (LRU != null && sf.timestamp >= LRU.timestamp) ? LRU
                            : sf;
                }
                if (LRU != null) {
                    fragmentHistory.fragmentStates.remove(LRU.fragmentClass);
                }
            }
            // The entry stores the arguments, or an empty Bundle when there are none, with the
            // current time as its timestamp.
            final Bundle savedState = getArguments();
            fragmentHistory.fragmentStates.put(
                    getClass(),
                    new SavedFragment(getClass(), savedState != null ? savedState
                            : new Bundle(), System.currentTimeMillis()));
        } else {
            // reset timestamp
            fragmentHistoryState.timestamp = System.currentTimeMillis();
        }

        activity = getFragmentManager();
        inflater = getActivity().getLayoutInflater();

        // Side lengths do not depend on orientation: 1080x1920 and 1920x1080 both give long 1920
        // and short 1080.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // There is an android bug
        // http://code.google.com/p/android/issues/detail?id=19917
        outState.putString("THERE IS AN ANDROID BUG", "http://code.google.com/p/android/issues/detail?id=19917");
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration errors are printed and ignored so a failure on one bus does not stop the
        // fragment from starting.
        // Registering is posted to the same handler as the unregister in onStop, so it runs after
        // any unregister still pending from an earlier stop.
        EvnoTraApplication2.getInstance().handler.post(new Runnable() {
            public void run() {
                try {
                    eventBus.register(BaseFragment.this);
                    secondaryEventBus.register(BaseFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Notify FragmentHistory about fragment removal
        final FragmentHistory fragmentHistory = EvnoTraApplication.getTypedInstance().fragmentHistory;
        // The iterator is kept in a field of the shared FragmentHistory, so every scan in onCreate
        // and onStop overwrites the same field.
        fragmentHistory.fragmentIterator = fragmentHistory.fragmentStates.keySet().iterator();
        SavedFragment MRU = null;
        while (fragmentHistory.fragmentIterator.hasNext()) {
            final SavedFragment savedFragment = fragmentHistory.fragmentStates.get(fragmentHistory.fragmentIterator.next());
            // Picks the entry with the newest timestamp, keeping the earlier one on ties, and
            // removes it whatever class it belongs to; timestamps 100, 300, 200 remove the 300
            // entry.
            MRU = (MRU != null && savedFragment.timestamp <= MRU.timestamp) ? MRU
                    : savedFragment;
        }
        if (MRU != null) {
            fragmentHistory.fragmentStates.remove(MRU.fragmentClass);
        }

        // Unregistering is queued on the same handler as the register in onStart and runs after
        // the history update; any exception here is dropped.
        EvnoTraApplication2.getInstance().handler.post(new Runnable() {
            public void run() {
                try {
                    eventBus.unregister(BaseFragment.this);
                    secondaryEventBus.unregister(BaseFragment.this);
                } catch (Exception e) {
                }
            }
        });
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Empty default handlers that the buses call for these event types while the fragment is
     * registered; subclasses override them to react.
     */
    public void onEvent(AppEvent event) {}

    public void onEvent(WatchlistChangedMessage event) {}

    /**
     * The view was updated by its presenter: the host ends its wait (the progress indicator goes)
     * and builds its options menu again.
     */
    @Override
    public final void onUpdate() {
        // Only a BaseEvnoTraActivity host is told; under any other host, or with no activity, the
        // update is ignored.
        if (getActivity() instanceof BaseEvnoTraActivity) {
            ((BaseEvnoTraActivity) getActivity()).resumePlayback();
            ((BaseEvnoTraActivity) getActivity()).supportInvalidateOptionsMenu();
        }

    }

}
