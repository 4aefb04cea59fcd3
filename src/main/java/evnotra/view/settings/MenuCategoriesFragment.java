/*
 * Builds the settings side menu from helper.getSortedItems() in one of two layouts, chosen by
 * isCinemax. In the default layout, onCreateView creates fixed Live and Categories headers, each
 * followed by a collapsible container, plus an optional Downloads header. populateMenu then
 * refills the two containers, and the toggle methods store each group's expanded state in
 * viewContract so a rebuild can restore it. In the isCinemax layout, populateMenu fills
 * categoriesRoot directly with one header per group and, for groups flagged Container, a hidden
 * submenu of sections. Row clicks go to listener objects built with this fragment, and navigation
 * is posted 500 ms later on the application handler.
 */
package evnotra.view.settings;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.AppConfig;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.CustomerItem;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.download.DownloadManager;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

/**
 * Menu Categories Fragment
 *
 * <p>Fragment meniu categoriei
 *
 */
public final class MenuCategoriesFragment extends BaseSettingsFragment {

    /**
     * The EvnoTra application configuration.
     */
    AppConfig userProfile;

    /**
     * The menu root.
     */
    LinearLayout menuRoot;

    /**
     * The main categories menu root.
     */
    private LinearLayout categoriesRoot;

    /**
     * The Live Container.
     */
    LinearLayout liveContainer;

    /**
     * The Categories Container.
     */
    LinearLayout categoriesContainer;

    /**
     * The menu live header.
     */
    private RelativeLayout liveHeader;

    /**
     * The categories header.
     */
    private RelativeLayout categoriesHeader;

    /**
     * The downloads header.
     */
    private RelativeLayout downloadsHeader;

    /**
     * The menu live textview.
     */
    private TextView liveGroupName;

    /**
     * The menu Categories textview.
     */
    private TextView categoriesGroupName;

    /**
     * The menu downloads textview.
     */
    private TextView downloadsGroupName;

    /**
     * The menu Live arrow.
     */
    ImageView liveArrow;

    /**
     * The menu Categories arrow.
     */
    ImageView categoriesArrow;

    /**
     * userProfile is read once here; populateMenu uses its settings to skip the history and
     * favorites group ids.
     */
    public MenuCategoriesFragment() {
        this.userProfile = ConfigurationService.getInstance();
    }

    /**
     * Expands or collapses the Live menu group and remembers its state.
     */
    void toggleLiveGroup() {
        // The new visibility is set first, so the arrow and the flag stored with
        // viewContract.setEnabled both follow the state just applied: visible gives the down arrow
        // and true. This needs the default layout's onCreateView to have run, since liveContainer
        // and liveArrow are assigned only there.
        liveContainer.setVisibility(liveContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        liveArrow.setBackgroundResource(liveContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
        viewContract.setEnabled(liveContainer.getVisibility() == View.VISIBLE);
    }

    /**
     * Expands or collapses the Categories menu group and remembers its state.
     */
    void toggleCategoriesGroup() {
        // Same pattern as the Live toggle. The state goes to viewContract.setSelected, which
        // populateMenu reads back with isSelected to restore the Categories group after a rebuild.
        categoriesContainer.setVisibility(categoriesContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        categoriesArrow.setBackgroundResource(categoriesContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
        viewContract.setSelected(categoriesContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    @SuppressLint({"NewApi"})
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null root, so the XML root's layout attributes are not turned into
        // layout params at this point.
        menuRoot = (LinearLayout) inflater.inflate(
                R.layout.fragment_menu_categories, null);
        categoriesRoot = (LinearLayout) menuRoot.findViewById(R.id.ll_menu_categories);

        // The transition is set only on API levels above ICE_CREAM_SANDWICH_MR1. Appear and
        // disappear animations are turned off, so only sibling moves animate. The zero delay on
        // CHANGE_DISAPPEARING makes rows below a collapsing container move up at once.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);

            categoriesRoot.setLayoutTransition(layoutTransition);
        }

        // In the isCinemax layout no fixed headers or containers are built, so liveContainer,
        // categoriesContainer and the header fields stay null. clearSelection guards against that,
        // while the toggle methods would dereference them.
        if (isCinemax) {
            menuRoot.setBackgroundColor(getResources().getColor(R.color.grey_25));
        } else {
            // Passing categoriesRoot with attachToRoot false gives each view layout params from
            // that parent without adding it; the views are added further down in a fixed order.
            liveContainer = (LinearLayout) inflater.inflate(R.layout.menu_categories_group_container, (ViewGroup) this.categoriesRoot, false);
            categoriesContainer = (LinearLayout) inflater.inflate(R.layout.menu_categories_group_container, (ViewGroup) this.categoriesRoot, false);

            liveHeader = (RelativeLayout) inflater.inflate(R.layout.menu_categories_group_header_item, (ViewGroup) this.categoriesRoot, false);
            categoriesHeader = (RelativeLayout) inflater.inflate(R.layout.menu_categories_group_header_item, (ViewGroup) this.categoriesRoot, false);

            liveGroupName = (TextView) this.liveHeader.findViewById(R.id.tv_menu_categories_group_name);
            categoriesGroupName = (TextView) this.categoriesHeader.findViewById(R.id.tv_menu_categories_group_name);

            liveArrow = (ImageView) this.liveHeader.findViewById(R.id.iv_menu_categories_group_icon);
            categoriesArrow = (ImageView) this.categoriesHeader.findViewById(R.id.iv_menu_categories_group_icon);

            // The Downloads header appears when either the configuration or the download manager
            // allows downloads. It is added before the Live header, so it becomes the first row.
            if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed()) {
                // Inflate the Downloads group layout
                downloadsHeader = (RelativeLayout) inflater.inflate(R.layout.menu_categories_group_header_item, (ViewGroup) this.categoriesRoot, false);
                downloadsGroupName = (TextView) this.downloadsHeader.findViewById(R.id.tv_menu_categories_group_name);

                ImageView downloadsArrow = (ImageView) this.downloadsHeader.findViewById(R.id.iv_menu_categories_group_icon);
                // INVISIBLE, unlike GONE, keeps the arrow's space in the header layout.
                downloadsArrow.setVisibility(View.INVISIBLE);

                this.categoriesRoot.addView(this.downloadsHeader);
                // translations.translate must return a non-null value for each key used here, or
                // toUpperCase throws during view creation.
                downloadsGroupName.setText(translations.translate("DOWNLOADS_MENU_TITLE").toUpperCase());

                this.downloadsHeader.setOnClickListener(new PlayerClickListener(this));
            }

            // The order is Live header, Live container, Categories header, Categories container.
            // populateMenu only refills, shows or hides these views and never adds or removes
            // them.
            categoriesRoot.addView(liveHeader);
            categoriesRoot.addView(liveContainer);
            categoriesRoot.addView(categoriesHeader);
            categoriesRoot.addView(categoriesContainer);

            liveGroupName.setText(translations.translate("LIVE").toUpperCase());
            categoriesGroupName.setText(translations.translate("CATEGORIES").toUpperCase());

            // The listener objects receive this fragment; their behaviour is defined outside this
            // class.
            liveHeader.setOnClickListener(new ExpandMenuClickListener(this));
            categoriesHeader.setOnClickListener(new CollapseMenuClickListener(this));
        }

        // Runs on every view creation after the fixed views exist, because the default-layout
        // branch of populateMenu dereferences them.
        populateMenu();

        return menuRoot;
    }

    /**
     * populateMenu rebuilds the menu from helper.getSortedItems() and can be called again after
     * creation. Every branch first removes the views it previously added, so repeated calls do not
     * duplicate rows.
     */
    public final void populateMenu() {
        if (!isCinemax) {
            liveContainer.removeAllViews();
            categoriesContainer.removeAllViews();

            // Hide Live menu group
            liveContainer.setVisibility(View.GONE);
            // The Live header stays hidden unless a Live group below yields at least one row.
            liveHeader.setVisibility(View.GONE);

            // Restore the expanded state for the Categories menu
            boolean hasHeader = viewContract.isSelected();
            // A NullPointerException anywhere in the loop ends the whole rebuild with only an info
            // log, keeping the rows added before it. Examples are a null item list, a null group
            // id or a null colour.
            try {
                categoriesContainer.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
                categoriesArrow.setBackgroundResource(hasHeader ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
                viewContract.setSelected(hasHeader);

                int vodCounter = 0;
                int liveCounter = 0;
                for (CustomerItem collection : helper.getSortedItems()) {
                    // Check if group is valid
                    if (!collection.isSuccess() || collection.getName() == null) {
                        // Invalid groups are reported and skipped one by one, unlike null values,
                        // which end the loop through the outer catch.
                        ErrorReporter.report(null, "groups error");
                        continue;
                    }

                    // Avoid History and Favorites groups
                    if (collection.getId().equals(userProfile.getSettings().getHistoryGroupId()) || collection.getId().equals(userProfile.getSettings().getFavoritesGroupId()))
                        continue;

                    // Live groups list their packages in the Live container
                    if (ViewType.hasValue(collection.getViewType(), ViewType.Live)) {
                        // Generate the submenu of LIVE packages

                        // Every non-empty section of every Live group is appended to the one Live
                        // container. liveCounter spans all Live groups, so each group's rows
                        // follow the rows of the groups before it.
                        for (ContentCollection section : collection.getContainer()) {
                            // Null or empty sections add no row. Each row is tagged with its
                            // parent group, while the click listener carries the section id.
                            if (section.getContents() == null || section.getContents().size() == 0)
                                continue;

                            // Generate the submenu from package names
                            View parentLayout = LayoutInflater.from(menuRoot.getContext()).inflate(R.layout.menu_list_item, null);
                            parentLayout.setTag(collection);

                            TextView groupNameView = (TextView) parentLayout.findViewById(R.id.tv_menu_itemname);
                            groupNameView.setText(section.getName());
                            final String sectionId = section.getId();
                            parentLayout.setOnClickListener(new NavigateGroupClickListener(this, sectionId));
                            parentLayout.setOnTouchListener(backPressHandler);
                            // Inserting at liveCounter is the same as appending, so rows keep the
                            // order of getSortedItems and of each group's sections.
                            liveContainer.addView(parentLayout, liveCounter);
                            liveCounter++;
                        }

                        // Show/Hide Live menu group
                        if (liveCounter > 0) {
                            // liveCounter is a running total over all Live groups, so a later Live
                            // group with no rows of its own does not hide a header that an earlier
                            // group made visible.
                            liveContainer.setVisibility(View.VISIBLE);
                            liveHeader.setVisibility(View.VISIBLE);

                            // Restore the expanded state for the LIVE menu
                            boolean isExpanded = viewContract.isActive();
                            // The container is first shown and then overridden by the stored
                            // expanded state. A collapsed group therefore keeps its header visible
                            // with the right arrow.
                            liveContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                            liveArrow.setBackgroundResource(isExpanded ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
                            viewContract.setEnabled(isExpanded);
                        } else {
                            // Reached only while no Live group so far has produced a row.
                            liveContainer.setVisibility(View.GONE);
                            liveHeader.setVisibility(View.GONE);
                        }
                    }

                    // Other groups go to the Categories container
                    if (!ViewType.hasValue(collection.getViewType(), ViewType.Live)) {
                        // Generate the submenu from section names
                        View parentLayout = LayoutInflater.from(menuRoot.getContext()).inflate(R.layout.menu_list_item, null);

                        final CustomerItem menuGroup = collection;
                        parentLayout.setTag(menuGroup);

                        TextView groupNameView = (TextView) parentLayout.findViewById(R.id.tv_menu_itemname);
                        // getName is known to be non-null here from the validity check; trim drops
                        // surrounding spaces.
                        groupNameView.setText(menuGroup.getName().trim());

                        // For example, " #FF8800 " becomes "#FF8800" and is parsed, and a blank
                        // value becomes "white". A null colour throws NullPointerException into
                        // the outer handler.
                        String color = menuGroup.getColor().trim().length() == 0 ? "white" : menuGroup.getColor().trim();

                        // Color.parseColor throws IllegalArgumentException for strings it cannot
                        // read, such as "orangeish", and the catch sets white instead.
                        try {
                            ((TextView) parentLayout.findViewById(R.id.tv_menu_itemname)).setTextColor(Color.parseColor(color));
                        } catch (Exception e) {
                            ((TextView) parentLayout.findViewById(R.id.tv_menu_itemname)).setTextColor(Color.WHITE);
                        }

                        parentLayout.setOnClickListener(new SelectItemClickListener(this, menuGroup));
                        parentLayout.setOnTouchListener(backPressHandler);
                        // vodCounter also appends, so Categories rows keep the sorted order.
                        categoriesContainer.addView(parentLayout, vodCounter);
                        vodCounter++;
                    }
                }
            } catch (NullPointerException e) {
                AppLog.logInfo("", "No groups ");
            }
        }
        else {
            // In this layout categoriesRoot holds only generated views, so it is cleared entirely.
            // Each header is followed directly by its submenu, if it has one.
            categoriesRoot.removeAllViews();
            try {
                // backgroundCounter is the next insertion index in categoriesRoot and counts
                // headers and submenus alike. Trace: a plain group A goes to index 0 (counter 1).
                // A Container group B then puts its header at 1 and its submenu at 2 (counter 3).
                int backgroundCounter = 0;

                for (CustomerItem collection : helper.getSortedItems()) {
                    // Check if group is valid
                    if (!collection.isSuccess() || collection.getName() == null) {
                        ErrorReporter.report(null, "groups error");
                        continue;
                    }

                    // Avoid History and Favorites groups
                    if (collection.getId().equals(userProfile.getSettings().getHistoryGroupId()) || collection.getId().equals(userProfile.getSettings().getFavoritesGroupId()))
                        continue;

                    // Avoid Live groups
                    if (ViewType.hasValue(collection.getViewType(), ViewType.Live))
                        continue;

                    LayoutInflater inflater = LayoutInflater.from(menuRoot.getContext());
                    RelativeLayout parentLayout = (RelativeLayout) inflater.inflate(R.layout.menu_categories_group_header_item, null);
                    // The header is inflated without a parent, so its params are set here: full
                    // width and Menu_Section_Height tall.
                    parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.Menu_Section_Height)));
                    parentLayout.setGravity(Gravity.CENTER_VERTICAL);

                    parentLayout.setTag(collection);

                    TextViewPlus groupNameView = (TextViewPlus) parentLayout.findViewById(R.id.tv_menu_categories_group_name);
                    ImageView groupIconView = (ImageView) parentLayout.findViewById(R.id.iv_menu_categories_group_icon);

                    groupNameView.setPadding((int)getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
                    groupNameView.setText(collection.getName().trim());

                    groupNameView.setTextColor(getResources().getColor(R.color.grey_f0));
                    // getDimension returns pixels, so the size is set in pixel units.
                    groupNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                    groupNameView.setTypeface(TypefaceCache.getTypeface(categoriesRoot.getContext(), "gotham-bold-ita"));

                    groupNameView.setSingleLine();
                    groupNameView.setEllipsize(TextUtils.TruncateAt.END);

                    // Highlight the first group
                    if (backgroundCounter == 0) {
                        // Only the first kept group gets the active style, because
                        // backgroundCounter is 0 only before the first addView. resetColors
                        // reverses this style.
                        applyActiveStyle((ViewGroup) parentLayout);
                    }

                    categoriesRoot.addView(parentLayout, backgroundCounter);
                    backgroundCounter++;
                    parentLayout.setOnTouchListener(backPressHandler);

                    // Check if collection contains sections
                    if(!ViewType.hasValue(collection.getViewType(), ViewType.Container)) {
                        // Group without sections has no arrow
                        groupIconView.setVisibility(View.GONE);

                        // This listener gets no group argument; the group is reachable through the
                        // tag set above.
                        parentLayout.setOnClickListener(new SelectGroupClickListener(this));

                    } else {
                        // Generate the submenu from section names
                        final LinearLayout submenuContainer = (LinearLayout) inflater.inflate(R.layout.menu_categories_group_container, null);
                        // The submenu is inserted directly after its header and takes the next
                        // index.
                        categoriesRoot.addView(submenuContainer, backgroundCounter);
                        backgroundCounter++;

                        submenuContainer.setVisibility(View.GONE);
                        groupIconView.setBackgroundResource(R.drawable.arrow_right_menu);

                        // The listener gets the submenu and arrow it toggles. Unlike the default
                        // layout, this expanded state is not stored, so every rebuild starts
                        // collapsed.
                        parentLayout.setOnClickListener(new ExpandableToggleClickListener(this, submenuContainer, groupIconView));

                        // Generate the submenu from section names
                        for (ContentCollection section : collection.getContainer()) {
                            // Unlike the Live branch, sections are not filtered for empty contents
                            // here. A section with a null name throws and ends the rebuild through
                            // the outer catch.
                            View sectionLayout = LayoutInflater.from(menuRoot.getContext()).inflate(R.layout.menu_list_item, null);
                            sectionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.Menu_Subsection_Height)));

                            TextViewPlus sectionNameView = (TextViewPlus) sectionLayout.findViewById(R.id.tv_menu_itemname);
                            sectionNameView.setGravity(Gravity.CENTER_VERTICAL);
                            sectionNameView.setPadding((int)getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
                            sectionNameView.setTextColor(getResources().getColor(R.color.grey_f0));
                            sectionNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                            sectionNameView.setTypeface(TypefaceCache.getTypeface(sectionNameView.getContext(), "gotham-medium-ita"));

                            sectionNameView.setSingleLine();
                            sectionNameView.setEllipsize(TextUtils.TruncateAt.END);

                            // The tag is how the section reaches the click listener, which is
                            // built without it.
                            sectionLayout.setTag(section);

                            sectionNameView.setText(section.getName().trim());

                            sectionLayout.setOnClickListener(new SelectSectionClickListener(this));
                            sectionLayout.setOnTouchListener(backPressHandler);

                            submenuContainer.addView(sectionLayout);
                        }
                    }
                }
            } catch (NullPointerException e) {
                AppLog.logInfo("", "No groups ");
            }
        }
    }


    /**
     * Affects only the default layout's two containers. The null checks make it do nothing in the
     * isCinemax layout or before onCreateView.
     */
    public final void clearSelection() {
        if (categoriesContainer != null) {
            for (int i = 0; i < categoriesContainer.getChildCount(); i++) {
                categoriesContainer.getChildAt(i).setSelected(false);
            }
        }

        if (liveContainer != null) {
            for (int i = 0; i < liveContainer.getChildCount(); i++) {
                liveContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Delegates with a null packageId.
     */
    public final void selectGroup(CustomerItem groupItem) {
        navigateToGroup(groupItem, null);
    }

    public final void navigateToGroup(final CustomerItem groupItem, final String packageId) {
        // Nothing happens when presenter is null. The navigation runs 500 ms later on the
        // application handler, while presenter.isPlaying() is called at once, before it.
        if (super.presenter != null) {
            EvnoTraApplication2.getInstance().handler.postDelayed(new NavigateGroupRunnable(this, packageId, groupItem), 500L);
            super.presenter.isPlaying();
        }
    }

    /**
     * Same as navigateToGroup, for a single section.
     */
    public final void navigateToSection(final ContentCollection sectionItem) {
        if (super.presenter != null) {
            EvnoTraApplication2.getInstance().handler.postDelayed(new NavigateSectionRunnable(this, sectionItem), 500L);
            super.presenter.isPlaying();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs 200 ms after view creation, when populateMenu has already filled the menu during
        // onCreateView.
        EvnoTraApplication2.getInstance().handler.postDelayed(new MenuHeightRunnable(this), 200L);
    }

    public final void applyActiveStyle(ViewGroup parentLayout) {
        // Only a name in tv_menu_categories_group_name turns black; a layout without that id gets
        // just the background.
        parentLayout.setBackgroundResource(R.drawable.menu_panel_active);
        TextViewPlus parentName = (TextViewPlus) parentLayout.findViewById(R.id.tv_menu_categories_group_name);
        if (parentName != null) {
            parentName.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public final void resetColors() {
        // Undoes applyActiveStyle for every ViewGroup child of categoriesRoot, in either layout.
        // It also restyles their direct ViewGroup children one level down, such as rows inside a
        // submenu container, deselecting them and giving them the selector background. Deeper
        // descendants are not visited.
        if (categoriesRoot != null) {
            for (int i = 0; i < categoriesRoot.getChildCount(); i++) {
                View parent = categoriesRoot.getChildAt(i);
                if (parent instanceof ViewGroup) {
                    ViewGroup parentLayout = (ViewGroup) parent;
                    parentLayout.setBackgroundResource(R.drawable.subject_panel);
                    TextViewPlus parentName = (TextViewPlus) parentLayout.findViewById(R.id.tv_menu_categories_group_name);
                    if (parentName != null) {
                        parentName.setTextColor(getResources().getColor(R.color.grey_f0));
                    }

                    for (int j = 0; j < ((ViewGroup) parent).getChildCount(); j++) {
                        View child = ((ViewGroup) parent).getChildAt(j);
                        if (child instanceof ViewGroup) {
                            child.setSelected(false);
                            ViewGroup childLayout = (ViewGroup) child;
                            childLayout.setBackgroundResource(R.drawable.menu_panel_selector);
                            TextViewPlus childName = (TextViewPlus) childLayout.findViewById(R.id.tv_menu_itemname);
                            if (childName != null) {
                                childName.setTextColor(getResources().getColor(R.color.grey_f0));
                            }
                        }
                    }
                }
            }
        }
    }
}
