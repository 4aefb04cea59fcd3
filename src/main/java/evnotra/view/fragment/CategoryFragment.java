/*
 * Shows the browse-all categories as item views in two rows inside a horizontal scroll view. A
 * GroupPresenter is attached when the view is created. populateCategories reads its tips, sorts
 * and filters them, and builds one CategoryItemView per shown group, or one per collection inside
 * a container group, alternating the views between the rows. setItem, the contract method handed
 * to each item view, records tracking data and asks the PlayerView from the constructor to play
 * the chosen stream. Touches on the scroll view switch swiping and notify fullscreen listeners,
 * and the tips list points at the first and third items.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.listener.FullscreenListener;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.TipsPresenter;
import evnotra.contract.view.CategoryFragmentContract;
import evnotra.contract.view.CategoryItemContract;
import evnotra.contract.view.PlayerView;
import evnotra.detail.GroupPresenter;
import evnotra.model.entity.TipsElement;
import evnotra.service.ErrorReporter;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.view.ViewHelper;
import evnotra.view.category.CategoryItemView;
import evnotra.view.widget.dyn.DynResLinearLayout;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryFragment extends BaseFragment implements CategoryFragmentContract {
    public boolean settingsShown;
    private PlayerView fragmentContract;
    private View root;
    private HorizontalScrollView scrollView;
    DynResLinearLayout container;
    private LinearLayout row1;
    private LinearLayout row2;
    /**
     * Pixel offsets computed once from the container's inner height after layout and handed to the
     * item views; zero means they are not computed yet.
     */
    int topOffset;
    int centerOffset;
    private TipsPresenter groupsLoader;
    private List<FullscreenListener> listeners = new ArrayList<>();
    List<CategoryItemContract> categoryItems = new ArrayList<>();
    private boolean onRow1 = true;
    /**
     * Last swipe state sent to listeners; setSwipeEnabled compares against it so that listeners
     * are told only about changes.
     */
    private boolean scrollEnabled = true;
    private AppConfig userSettings;

    public CategoryFragment() {}

    /**
     * Only this constructor sets the player contract and the configuration that setItem and
     * populateCategories read, and it reports the BrowseAll screen.
     */
    public CategoryFragment(PlayerView fragmentContract) {
        AppLog.logInfo(className, "CategoryFragment");

        this.fragmentContract = fragmentContract;
        userSettings = ConfigurationService.getInstance();

        this.setCurrentGroup("BrowseAll");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.categoryfragment, container, false);
        scrollView = (HorizontalScrollView) root.findViewById(R.id.category_fragment_hsv);
        this.container = (DynResLinearLayout) root.findViewById(R.id.container);
        row1 = (LinearLayout) root.findViewById(R.id.categoryfragment_row1);
        row2 = (LinearLayout) root.findViewById(R.id.categoryfragment_row2);

        groupsLoader = new GroupPresenter();
        groupsLoader.attachView(this);

        // Posted so it runs after the container is attached and laid out. Offsets are computed
        // only while both are still zero, then pushed to the item views present at that moment.
        this.container.post(new Runnable()
        {
            @Override
            public void run()
            {
                View cntnr = CategoryFragment.this.container;
                if (cntnr != null && topOffset == 0 && centerOffset == 0)
                {
                    // Inner height leaves out the padding: a height of 400 with 20 top and 20
                    // bottom padding gives 360, so centerOffset is 180 and topOffset is 180 minus
                    // 33 dp in pixels.
                    int h = cntnr.getHeight() -cntnr.getPaddingTop() -cntnr.getPaddingBottom();

                    if (h <= 0)
                    {
                        // workaround when container has not yet measured its height
                        cntnr.measure(0, 0);
                        // measure(0, 0) passes unspecified constraints, so the measured height is
                        // the content's own size.
                        h = cntnr.getMeasuredHeight() -cntnr.getPaddingTop()
                                -cntnr.getPaddingBottom();
                    }

                    centerOffset = h / 2;
                    topOffset = centerOffset - DisplayUtils.dipToPx(33.0F);
                }

                for (CategoryItemContract categoryItem : categoryItems)
                    categoryItem.setItemViewSize(topOffset, centerOffset);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event)
            {
                // Swiping is re-enabled only when the finger
                // lifts and disabled for every other event.
                if (MotionEvent.ACTION_UP == event.getAction())
                    setSwipeEnabled(true);
                else
                    setSwipeEnabled(false);

                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });

        root.setVisibility(LinearLayout.VISIBLE);

        // When isCinemax is set, the backgrounds of the root and the container are reset through
        // ViewHelper.
        if (isCinemax)
            ViewHelper.resetBackground(getActivity(), new View[] { root, this.container });

        return root;
    }

    @Override
    public final void populateCategories()
    {
        // The presenter must already hold its tips; the list is sorted in place by CustomerItem's
        // own ordering before any view is built.
        List<CustomerItem> tips = groupsLoader.getTips().getItems();

        Collections.sort(tips);

        for (CustomerItem item : tips)
        {
            //Exclude Live view collections
            if (ViewType.hasValue(item.getViewType(), ViewType.Live))
            {
                continue;
            }

            if (!item.isSuccess())
            {
                ErrorReporter.report(null, "groups error");
                continue;
            }

            // Favorites and history groups are left out by id, using the settings read in the
            // constructor.
            if (!item.getId().equals(userSettings.getSettings().getFavoritesGroupId())
                && !item.getId().equals(userSettings.getSettings().getHistoryGroupId()))
            {
                if (ViewType.hasValue(item.getViewType(), ViewType.Container))
                {
                    // A container group adds one view per collection instead of one for itself,
                    // and each collection is cast to CustomerItem.
                    for (ContentCollection collection : item.getContainer())
                    {
                        CategoryItemView categoryItem = new CategoryItemView(root.getContext());
                        categoryItem.setCategoryFragmentContract(this);
                        categoryItem.setGroupContract((CustomerItem) collection);
                        categoryItems.add(categoryItem);
                        addCategoryView(categoryItem);
                    }
                }
                else
                {
                    CategoryItemView categoryItem = new CategoryItemView(root.getContext());
                    categoryItem.setCategoryFragmentContract(this);
                    categoryItem.setGroupContract(item);
                    categoryItems.add(categoryItem);
                    addCategoryView(categoryItem);
                }
            }
        }

        // Detaches only after every view is added; nothing in this class attaches the presenter
        // again.
        groupsLoader.detachView();
    }

    private void addCategoryView(CategoryItemContract categoryItemView)
    {
        // Alternates rows: items 0, 2 and 4 go to row1 and items 1, 3 and 5 go to row2, so both
        // rows grow together column by column.
        if (onRow1)
            row1.addView((View) categoryItemView);
        else
            row2.addView((View) categoryItemView);

        onRow1 = !onRow1;
    }

    public final void setSwipeEnabled(boolean swipeEnabled)
    {
        // Listeners hear only real changes: a move after a down event sends false once, and the
        // next up sends true.
        if (scrollEnabled != swipeEnabled)
            for (FullscreenListener listener : listeners)
                listener.onFullscreenChanged(swipeEnabled);

        scrollEnabled = swipeEnabled;
    }

    @Override
    public final void setItem(CustomerItem categoryItem, int linkType, int mainIndex)
    {
        final String categoryName = categoryItem.getName();
        // Set temporary page name for tracking
        AdobeTrackingService.getInstance().setPageName("");

        // Set SubCategory for tracking
        AdobeTrackingService.getInstance().setSubCategory(categoryName);


        // Set parent category name for the category
        AdobeTrackingService.getInstance().setCategory(AdobeTrackingService.getInstance().findContainerName(categoryName));

        // Submit tracking data.
        AdobeTrackingService.getInstance().trackPageView();

        String objectUrl = categoryItem.getObjectUrl();
        // linkType is turned into a ViewType and passed, with mainIndex and the item's object URL,
        // to the contract given in the constructor.
        ViewType viewType = ViewType.fromValue(linkType);
        categoryItem.getIndex();
        fragmentContract.playStreamAt(objectUrl, viewType, mainIndex);
    }

    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // While settingsShown is set, hiding or showing the fragment leaves auto-scroll unchanged;
        // otherwise items auto-scroll only while the fragment is visible.
        if (!settingsShown)
            for (CategoryItemContract categoryItem : categoryItems)
                categoryItem.setAutoScroll(!hidden);
    }

    @Override
    public final void bindContract(final PlayerView contract)
    {
        // Needs onCreateView to have run, because scrollView is set there. Scrolls to the start,
        // then 300 ms later calls seekForward on the contract passed in, not on the one from the
        // constructor.
        scrollView.fullScroll(View.FOCUS_LEFT);
        scrollView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                contract.seekForward();
            }
        }, 300L);
    }

    @Override
    public final ArrayList<TipsElementContract> getTipsElements()
    {
        ArrayList<TipsElementContract> el = new ArrayList<TipsElementContract>();

        TipsElementContract tipsElement = new TipsElement();
        // The first tip always sits at the centre of this fragment's view, so getView() must be
        // non-null here.
        tipsElement.init(ViewHelper.getCenterOnScreen(getView()), GestureType.SWITPERIGHTSWIPELEFT, "GO4_TIP_TEXT_GROUPS_SWIPE_SCROLL", Alignment.BOTTOM);
        el.add(tipsElement);

        // Items 0 and 2 are the first two views in row1. With two items only item 0's tips are
        // added, and with one or none only the centre tip is returned.
        if (categoryItems != null && categoryItems.size() > 0 && categoryItems.get(0) != null)
        {
            ArrayList<TipsElementContract> tips = categoryItems.get(0).getTips(GestureType.SWIPELEFTSWIPERIGHT);
            for (TipsElementContract tip : tips)
            {
                el.add(tip);
            }
        }

        if (categoryItems != null && categoryItems.size() > 2 && categoryItems.get(2) != null)
        {
            ArrayList<TipsElementContract> tips = categoryItems.get(2).getTips(GestureType.TAPSPREAD);
            for (TipsElementContract tip : tips)
            {
                el.add(tip);
            }
        }

        return el;
    }
}
