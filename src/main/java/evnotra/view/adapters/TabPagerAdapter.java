package evnotra.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import evnotra.common.enums.ViewType;
import evnotra.contract.view.PlayerView;
import evnotra.view.fragment.detail.CategoryListFragment;
import evnotra.view.fragment.detail.CategoryLiveFragment;
import evnotra.view.fragment.detail.GroupListFragment;

import java.util.ArrayList;

/**
 * <p>Description: The TabPagerAdapter class is responsible for managing the pagers containing the items of a category.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The ViewPager used to browse through the tabs.
     */
    public ViewPager pager;
    /**
     * An ArrayList containing the {@link TabItem}s holding all the necessary information about the tabs.
     */
    public final ArrayList<TabItem> tabs = new ArrayList<>();
    /**
     * A reference to the current session.
     */
    private PlayerView session;
    /**
     * The current fragment which was shown as tab.
     */
    public CategoryListFragment currentFragment;
    /**
     * The fragment last set as primary item.
     */
    private Fragment primaryFragment;
    /**
     * The current position of the ViewPager.
     */
    private int currentPosition = -1;

    /**
     * Binds itself to the pager at construction, so the pager may query getCount and instantiate
     * pages before any tab is added; getCount is 0 until then.
     */
    public TabPagerAdapter(PlayerView session, FragmentManager fragmentManager, ViewPager pager) {
        super(fragmentManager);
        this.session = session;
        this.pager = pager;
        pager.setAdapter(this);
    }

    /**
     * Adds a new tab to the tab collection.
     * @param fragmentClass The class of the fragment holding the list of these items.
     * @param key The unique key attached to the tab.
     * @param group The group information of the tab.
     * @param viewType The {@link ViewType} passed to the fragment of the tab.
     * @param tag A free String to contain additional custom information about the tab.
     */
    public final void addTab(Class<? extends CategoryListFragment> fragmentClass, String key, String group, ViewType viewType, String tag) {
        TabItem tab = new TabItem(fragmentClass, key, group, viewType, tag);
        tabs.add(tab);
        // Notifies registered data observers directly so the pager picks up the new page count;
        // without it the added tab stays invisible until another change.
        notifyDataSetChanged();
    }

    /**
     * Selects the first tab with the given key and group.
     * @param key The unique key of the tab to select.
     * @param group The group information of the tab to select.
     * @return True if the current tab was changed, false otherwise.
     */
    public final boolean selectTab(String key, String group) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            // Only the first tab matching both key and group counts; a null key or group on a
            // stored tab throws here.
            if (tab.key.equals(key) && tab.group.equals(group)) {
                if (i != pager.getCurrentItem()) {
                    pager.setCurrentItem(i);
                    return true;
                }
                // The matching tab is already current, so the search stops and false is returned
                // without touching the pager.
                break;
            }
        }
        return false;
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        TabItem tab = tabs.get(position);

        // Classes are compared by identity, so subclasses of these fragments are not matched and
        // fall through to null.
        if (tab.fragmentClass == GroupListFragment.class) {
            return new GroupListFragment(session, tab.key, tab.viewType, tab.tag);
        }

        if (tab.fragmentClass == CategoryLiveFragment.class) {
            return new CategoryLiveFragment(session, tab.key, tab.group, tab.viewType);
        }

        // Any other fragment class yields no page, which the base adapter cannot instantiate.
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The cast assumes every page fragment is a CategoryListFragment; the instance is cached
        // on the tab so titles, groups and visibility can reach it.
        CategoryListFragment fragment = (CategoryListFragment) super.instantiateItem(container, position);
        tabs.get(position).fragment = fragment;
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Allows position equal to the tab count, which would still throw on the lookup below;
        // guards only positions past that.
        if (position <= tabs.size()) {
            // Removes the fragment in its own transaction after the base detach, so it is fully
            // dropped rather than kept detached for reuse.
            FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();

            // Clears the fragment's items before releasing the reference held by the tab.
            tabs.get(position).fragment.clearItems();
            tabs.get(position).fragment = null;
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryFragment = (Fragment) object;
    }

    @Override
    public final int getItemPosition(Object object) {
        // The primary fragment reports -1 (unchanged position) and every other fragment -2 (no
        // longer present), so a data change rebuilds all pages except the one on screen.
        if (object == primaryFragment) {
            return -1;
        } else {
            return -2;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles come from the live fragment, so a page not yet instantiated shows an empty title.
        return tabs.get(position).fragment != null ? tabs.get(position).fragment.getTitle() : "";
    }

    /**
     * Gets the current group of the tab's fragment based on the position.
     * @param position The position of the tab.
     * @return The current group of the fragment at the given position, or an empty string.
     */
    public final String getTabKey(int position) {
        String tabKey;
        try {
            // A missing fragment throws NullPointerException, which is caught and turned into an
            // empty string alongside a null group.
            tabKey = tabs.get(position).fragment.currentGroup != null ? tabs.get(position).fragment.currentGroup : "";
        } catch (NullPointerException npe) {
            return "";
        }
        return tabKey;
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Runs after every pager update so the current fragment and visibility flags follow the
        // selected page.
        updateCurrentFragment();

        // currentFragment may still be null if no page is instantiated yet, in which case nothing
        // is refreshed.
        if (currentFragment != null && currentFragment.getItems().size() > 0) {
            currentFragment.refresh();
        }
    }

    /**
     * Updates the current fragment showed by the ViewPager's current position.
     */
    public final void updateCurrentFragment() {
        // Recomputes only when nothing is current yet or the pager moved, so repeated updates on
        // the same page do nothing.
        if (currentFragment == null || currentPosition != pager.getCurrentItem()) {
            currentPosition = pager.getCurrentItem();

            // An empty pager reports item 0 with no tabs; returning keeps the previous current
            // fragment.
            if (currentPosition < 0 || currentPosition >= tabs.size()) {
                return;
            }

            CategoryListFragment fragment = tabs.get(currentPosition).fragment;
            if (fragment == null) {
                return;
            }

            currentFragment = fragment;

            // Exactly one instantiated fragment is marked visible; the rest are told they are
            // hidden.
            for (TabItem tabItem : tabs) {
                if (tabItem.fragment != null) {
                    tabItem.fragment.setVisibleToUser(currentFragment == tabItem.fragment);
                }
            }
        }
    }

    /**
     * The information of one tab: the fragment class showing its items, its key and group, the
     * {@link ViewType} and tag passed to the fragment, and the fragment while it is instantiated.
     */
    public static final class TabItem {
        public final Class<? extends CategoryListFragment> fragmentClass;
        public final String key;
        public final String group;
        public final ViewType viewType;
        public final String tag;
        public CategoryListFragment fragment;

        public TabItem(Class<? extends CategoryListFragment> fragmentClass, String key, String group, ViewType viewType, String tag) {
            this.fragmentClass = fragmentClass;
            this.key = key;
            this.group = group;
            this.viewType = viewType;
            this.tag = tag;
        }
    }
}
