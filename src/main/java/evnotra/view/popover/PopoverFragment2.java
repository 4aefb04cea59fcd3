/*
 * Shows popover sections as a floating panel next to an anchor view. The constructor records the
 * anchor's on-screen rectangle, and onCreateView inflates the layout and calls populateSections.
 * That method builds a row view per PopoverItem, measures the rows to size the panel, and places
 * it above or below the anchor with the matching arrow. Rows of multiSelect sections are kept in
 * itemViews by key, and selectedKey marks the one highlightSelectedItem colours. A touch on the
 * popover background, a tap on an ordinary row or the delayed dismissRunnable all call
 * refreshContent, which fades the panel out, removes the fragment and then calls dismissListener.
 */
package evnotra.view.popover;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.PairListener;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.ContentFragment;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResLinearLayout;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PopoverFragment2 extends ContentFragment {

	private Context context;
    private LinearLayout popoverRoot;
    private ImageView arrowUpView, arrowDownView;
    private RelativeLayout popoverMain;
    private LinearLayout sectionContainer;
    private ArrayList<PopoverSection> sections;
    /**
     * Set by populateSections when any row in any section has an icon; nothing sets it back to
     * false, including setItems.
     */
    boolean hasItemIcons = false;
    PairListener itemListener;
    private Rect anchorRect = new Rect();
    /**
     * Row views of multiSelect sections keyed by item subtitle; a duplicate subtitle replaces the
     * earlier view, so only the last one is recoloured.
     */
    private HashMap<String, View> itemViews = new HashMap<String, View>();
    /**
     * Subtitle of the highlighted multi-select row, empty for none; seeded from a dismissible row
     * while building and changed by clicks.
     */
    String selectedKey = "";
    StringProvider config;
    /**
     * Widest row content in pixels, reset in onCreateView and grown while rows are built; the
     * panel width is derived from it.
     */
    private int maxContentWidth;
    private int itemPadding;
    private int panelPaddingBottom;
    private int headerHeight;
    private int sectionPadding;
    /**
     * 1 when the panel opens above the anchor with the down arrow, 0 when it opens below with the
     * up arrow.
     */
    private int arrowPosition;
    ConnectListener dismissListener;
    /**
     * Read once from AppConfig.brand; switches titles to other colours and typefaces and changes
     * the unselected row colour.
     */
    private boolean isCinemaxBrand = AppConfig.brand == Brand.CINEMAX;
    /**
     * When true, a tap on a multi-select row selects a new key and reports it to itemListener,
     * ignoring taps on the current key; when false, taps toggle the key locally and nothing is
     * reported.
     */
    boolean allowMultipleSelection = false;

    /**
     * Leaves context, sections and the anchor rectangle unset, while populateSections relies on
     * context and sections.
     */
    public PopoverFragment2() {
    }

    /**
     * The anchor's visible rectangle is taken once here in window coordinates, so later moves of
     * the anchor do not move the popover.
     */
    protected PopoverFragment2(Context context, ArrayList<PopoverSection> sections, PairListener itemListener, View anchorView, ConnectListener dismissListener) {
        this.context = context;
        this.sections = sections;
        anchorView.getGlobalVisibleRect(anchorRect);
        this.itemListener = itemListener;
        this.config = StringResolver.getInstance();
        this.dismissListener = dismissListener;
    }

    /**
     * Same as the other constructor, plus the selection rule used by multiSelect sections.
     */
    protected PopoverFragment2(Context context, ArrayList<PopoverSection> sections, PairListener itemListener, View anchorView, ConnectListener dismissListener, boolean allowMultipleSelection) {
        this.context = context;
        this.sections = sections;
        anchorView.getGlobalVisibleRect(anchorRect);
        this.itemListener = itemListener;
        this.config = StringResolver.getInstance();
        this.dismissListener = dismissListener;
        this.allowMultipleSelection = allowMultipleSelection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popover, parent, false);

        maxContentWidth = 0;
        // The dimensions are read before populateSections, which uses all of them; the bottom
        // panel padding is twice Popover_Panel_Padding.
        itemPadding = (int) getResources().getDimension(R.dimen.Popover_Padding);
        panelPaddingBottom = (int) getResources().getDimension(R.dimen.Popover_Panel_Padding) * 2;
        headerHeight = (int) getResources().getDimension(R.dimen.Popover_Header_Height);
        sectionPadding = (int) getResources().getDimension(R.dimen.Popover_Section_Padding);
        arrowUpView = (ImageView) view.findViewById(R.id.popover_arrow_up);
        arrowDownView = (ImageView) view.findViewById(R.id.popover_arrow_down);
        popoverRoot = (LinearLayout) view.findViewById(R.id.popover_root);
        popoverMain = (RelativeLayout) view.findViewById(R.id.popover_main);
        sectionContainer = (LinearLayout) view.findViewById(R.id.popover_container);

        // Any touch that reaches popoverMain instead of a row closes the popover, and returning
        // true consumes it.
        popoverMain.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent s) {
                refreshContent();
                return true;
            }
        });

        populateSections();

        return view;
    }

    /**
     * Rebuilds every section view, sizes the panel to its widest row and positions it against
     * anchorRect. Needs context, sections and an attached activity, because it reads the decor
     * view height. Runs from onCreateView and again from setItems.
     */
    private void populateSections() {
        sectionContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout section;

        // one item with an icon makes the rows reserve room for icons
        for (PopoverSection sectionBlueprint : sections) {
        	for (PopoverItem item : sectionBlueprint.items) {
                if (item.getIcon() != null) {
                    hasItemIcons = true;
        			// This break leaves only the inner loop; later sections are still scanned but
        			// cannot change the result.
        			break;
        		}
        	}
        }

        for (PopoverSection sectionBlueprint : sections) {
        	section = (LinearLayout) inflater.inflate(R.layout.popover_group, sectionContainer, false);
            TextViewPlus sectionTitle = (TextViewPlus) section.findViewById(R.id.popover_group_title);
            if (isCinemaxBrand && sectionTitle != null) {
                sectionTitle.setTextColor(getResources().getColor(R.color.grey_f0));
                sectionTitle.setTypeface(TypefaceCache.getTypeface(sectionTitle.getContext(), "gotham-bold-ita"));
            }

            // With both a title and a section icon, the title takes the remaining width (width 0,
            // weight 1) and is left-aligned so the icon fits beside it.
            if (sectionBlueprint.title != null) {
                sectionTitle.setText(sectionBlueprint.title);
                if (sectionBlueprint.icon != null) {
                    sectionTitle.getLayoutParams().width = 0;
                    ((LinearLayout.LayoutParams) sectionTitle.getLayoutParams()).weight = 1;
                    sectionTitle.setGravity(Gravity.LEFT);
                }
            } else {
            	sectionTitle.setText("  ");
            }
            if (sectionBlueprint.icon != null) {
            	ImageView icon = (ImageView) section.findViewById(R.id.popover_group_icon);
            	icon.setVisibility(View.VISIBLE);
            	icon.setImageDrawable(sectionBlueprint.icon);
            }
            
            sectionContainer.addView(section);

            DynResLinearLayout header = (DynResLinearLayout) section.findViewById(R.id.header);
            // PopoverSection does not override equals, so this is an identity check: only the
            // first section gets the fixed header height, and later ones get the large background
            // and margins that space them apart.
            if (sectionBlueprint.equals(sections.get(0))) {
                header.getLayoutParams().height = headerHeight;
            } else {
                header.setDynBackground("popover_panel_section_large.9.png");
                ((LinearLayout.LayoutParams) header.getLayoutParams()).setMargins(0, 0, 0, sectionPadding);
                ((LinearLayout.LayoutParams) section.getLayoutParams()).setMargins(0, sectionPadding, 0, 0);
            }
            
            LinearLayout sectionContent = (LinearLayout) section.findViewById(R.id.popover_group_content);
            for (int i = 0; i < sectionBlueprint.items.size(); i++) {
                PopoverItem item = sectionBlueprint.items.get(i);
                View itemView;
                // A view supplied by the item is used as is; missing layout params become full
                // width with wrap height, or the item's height when positive. An unmeasured view
                // is measured unconstrained so its width counts toward maxContentWidth.
                if (item.getView() != null) {
                    itemView = item.getView();
                    if (itemView.getLayoutParams() == null) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (item.getHeight() > 0) {
                            layoutParams.height = item.getHeight();
                        }
                        itemView.setLayoutParams(layoutParams);
                    }
                    if (itemView.getMeasuredWidth() == 0) {
                        itemView.measure(0, 0);
                    }
                    if (itemView.getMeasuredWidth() > maxContentWidth) {
                        maxContentWidth = itemView.getMeasuredWidth();
                    }
                } else {
                    itemView = inflater.inflate(R.layout.popover_item, section, false);

                    ImageView itemIcon = (ImageView) itemView.findViewById(R.id.popover_item_icon);
                    TextViewPlus itemTitle = (TextViewPlus) itemView.findViewById(R.id.popover_item_title);
                    if (isCinemaxBrand && itemTitle != null) {
                        itemTitle.setTextColor(getResources().getColor(R.color.black));
                        itemTitle.setTypeface(TypefaceCache.getTypeface(itemTitle.getContext(), "gotham-medium-ita"));
                    }

                    // A row with an icon shows it. An iconless left-gravity row keeps an invisible
                    // slot, which still takes space, whenever any row has an icon, so its text
                    // lines up with iconed rows. Otherwise the slot is removed, and a left-gravity
                    // title gets padding on both sides.
                    if (item.getIcon() != null) {
                    	itemIcon.setImageDrawable(item.getIcon());
                        itemIcon.setVisibility(View.VISIBLE);
                        itemTitle.setPadding(0, 0, itemPadding, 0);
                    } else {
                        if (hasItemIcons && (item.getGravity() & Gravity.LEFT) == Gravity.LEFT) {
                        	itemIcon.setVisibility(View.INVISIBLE);
                            itemTitle.setPadding(0, 0, itemPadding, 0);
                        } else {
                        	itemIcon.setVisibility(View.GONE);

                            if ((item.getGravity() & Gravity.LEFT) == Gravity.LEFT) {
                                itemTitle.setPadding(itemPadding, 0, itemPadding, 0);
                            }
                        }
                    }
                    
                    ((LinearLayout) itemView).setGravity(item.getGravity());
                    itemTitle.setText(item.getTitle());

                    // Measure spec 0 is UNSPECIFIED, so the title reports the width its text asks
                    // for without any limit.
                    itemTitle.measure(0, 0);
                    if (itemTitle.getMeasuredWidth() > maxContentWidth) {
                        maxContentWidth = itemTitle.getMeasuredWidth();
                    }
                }

                // A fixed width set on the item can widen the panel beyond its measured content.
                if (item.getWidth() > maxContentWidth) {
                    maxContentWidth = item.getWidth();
                }

                // Expanded items are disabled and, below, get no click listener.
                if (item.isExpanded()) {
                    itemView.setEnabled(false);
                }
                // A dismissible row becomes the initial selection; when several are dismissible
                // the last one built wins.
                if (sectionBlueprint.multiSelect) {
                	itemViews.put(item.getSubtitle(), itemView);
                    if (item.isDismissible()) {
                        selectedKey = item.getSubtitle();
                    }
                }

                if (!item.isExpanded()) {
					itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                // Nothing happens when itemListener is null, even for rows with
                                // their own listener. Multi-select rows only change the highlight
                                // and the popover stays open. Other rows close it first, then
                                // report their subtitle and the current selectedKey to the item's
                                // own listener if it has one, else to itemListener.
                                if (sectionBlueprint.multiSelect) {
                                    if (allowMultipleSelection) {
                                        // Example: with selectedKey "A", tapping "A" does nothing
                                        // here, while tapping "B" selects and reports "B"; in the
                                        // branch below, tapping "A" clears the selection to "".
                                        if (!selectedKey.equals(item.getSubtitle())) {
                                            selectedKey = item.getSubtitle();
                                            itemListener.onPairChanged(selectedKey, selectedKey);
                                            highlightSelectedItem();
                                        }
                                    } else {
                                        if (selectedKey.equals(item.getSubtitle())) {
                                            selectedKey = "";
                                        } else {
                                            selectedKey = item.getSubtitle();
                                        }
                                        highlightSelectedItem();
                                    }
                                } else {
                                    refreshContent();
                                    if (item.getListener() != null) {
                                        item.getListener().onPairChanged(item.getSubtitle(), selectedKey);
                                    } else {
                                        itemListener.onPairChanged(item.getSubtitle(), selectedKey);
                                    }
                                }
                            }
                        }
                    });
                }
                sectionContent.addView(itemView);
                // A separator follows every row but the last, and none follows a centered item.
                if (!item.centered && sectionBlueprint.items.size() > 1 && i < sectionBlueprint.items.size() - 1) {
                    DynResLinearLayout separator = new DynResLinearLayout(context);
                    separator.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    separator.setDynBackground("popover_selector.9.png");
                    sectionContent.addView(separator);
                }
            }
        }

        // Runs after all rows exist so the initial selectedKey is shown.
        highlightSelectedItem();
        
        popoverRoot.measure(0, 0);

        // An anchor centred in the lower half of the decor view opens the panel above it with the
        // down arrow, otherwise below with the up arrow. Example: centre y 900 in a 1600-high
        // window gives arrowPosition 1.
        if (anchorRect.centerY() > getActivity().getWindow().getDecorView().getHeight() / 2) {
            arrowUpView.setVisibility(View.GONE);
            arrowDownView.setVisibility(View.VISIBLE);
            arrowPosition = 1;
        } else {
            arrowUpView.setVisibility(View.VISIBLE);
            arrowDownView.setVisibility(View.GONE);
            arrowPosition = 0;
        }

        sectionContainer.setPadding(0, 0, 0, panelPaddingBottom);
        sectionContainer.requestLayout();

        popoverRoot.measure(0, 0);

        // The width is the widest content plus padding, plus the Height_Header dimension when rows
        // reserve an icon slot, else plus half the padding, and never below Width_Button_Min.
        // Example: content 300, padding 20, no icons gives 310.
        int width;
        if (hasItemIcons) {
            width = maxContentWidth
                    + itemPadding
                    + (int) getResources().getDimension(R.dimen.Height_Header);
        } else {
            width = maxContentWidth + itemPadding / 2;
        }

        if (width < getResources().getDimensionPixelSize(R.dimen.Width_Button_Min)) {
            width = getResources().getDimensionPixelSize(R.dimen.Width_Button_Min);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popoverRoot.getLayoutParams();
        params.width = width;

        // The panel is centred on the anchor, then clamped so its right edge stays at
        // screenLongSide and its left margin never goes below 0. Example: centre x 100 and width
        // 310 give left -55, so the margin becomes 0.
        int left = anchorRect.centerX() - width / 2;
        if (params.width + left > screenLongSide) {
            params.leftMargin = screenLongSide - width;
        } else if (left < 0) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = left;
        }

        // params and these layout params are the same object, so the bottom margin set next also
        // applies. Above the anchor, the panel is pinned to the parent's bottom, with a margin
        // equal to the window height minus the anchor's top. Below the anchor, its top margin is
        // the anchor's bottom.
        if (arrowPosition == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popoverRoot.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            popoverRoot.setLayoutParams(layoutParams);
            params.bottomMargin = getActivity().getWindow().getDecorView().getHeight() - anchorRect.top;
        } else if (arrowPosition == 0) {
            params.topMargin = anchorRect.bottom;
        }
        sectionContainer.requestLayout();

        AppLog.logInfo("", "" + itemPadding);
    }

    /**
     * Closes the popover when run. It is posted with a 10 second delay in onViewCreated when
     * isDirty is set, and removed in refreshContent and onDestroyView so no pending run is left
     * after the popover goes.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            refreshContent();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isDirty) {
            EvnoTraApplication2.getInstance().handler.postDelayed(dismissRunnable, 10000L);
        }
    }

    @Override
    public void onDestroyView() {
        EvnoTraApplication2.getInstance().handler.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }

    /**
     * Recolours only the rows stored in itemViews. The selected key gets latam_yellow or
     * toast_blue depending on the brand. Other rows get grey_53 when the brand flag is set and
     * isLoaded is false, and black otherwise.
     */
    final void highlightSelectedItem() {
        Map<String, View> map = itemViews;
    	for (Map.Entry<String, View> entry : map.entrySet()) {
            if (entry.getKey().equals(selectedKey)) {
                if (isCinemaxBrand) {
	                ((TextViewPlus) entry.getValue().findViewById(R.id.popover_item_title)).setTextColor(
                    getResources().getColor(R.color.latam_yellow));
                } else {
    	            ((TextViewPlus) entry.getValue().findViewById(R.id.popover_item_title)).setTextColor(
    					getResources().getColor(R.color.toast_blue));
                }
            } else if (isCinemaxBrand && !isLoaded){
                ((TextViewPlus) entry.getValue().findViewById(R.id.popover_item_title)).setTextColor(
                    getResources().getColor(R.color.grey_53));
            } else {
	            ((TextViewPlus) entry.getValue().findViewById(R.id.popover_item_title)).setTextColor(
	            		getResources().getColor(R.color.black));
            }
            AppLog.logInfo(className, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Dismisses the popover: cancels the pending auto-dismiss, fades popoverMain out, and only
     * when the fade ends removes this fragment and then calls dismissListener.
     */
    @Override
    public void refreshContent() {
        if (isDirty) {
            EvnoTraApplication2.getInstance().handler.removeCallbacks(dismissRunnable);
        }

        // A disabled view no longer passes touches to its touch listener, so repeated touches
        // during the fade do not restart the dismissal.
        popoverMain.setEnabled(false);
        Animation popoverOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_dialog);
        popoverOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(PopoverFragment2.this).commit();
                if (dismissListener != null) {
                    dismissListener.onConnect();
                }
            }
        });
        popoverMain.startAnimation(popoverOut);
    }

    /**
     * Fades the popover into container id with replace, so a fragment already in that container is
     * removed. An IllegalArgumentException is passed to com.b.a.b_2.a together with a message
     * exception, and the popover is then not shown.
     */
    @Override
    public void show(FragmentTransaction fragmentManager, int id, String screenId) {
        try {
            fragmentManager.setCustomAnimations(R.anim.fade_in_dialog, R.anim.fade_out_dialog);
            fragmentManager.replace(id, this, screenId).commit();
        } catch (IllegalArgumentException e) {
            com.b.a.b_2.a(new Exception("PopoverFragment showPopover IllegalArgumentException R.id.main_container"));
            com.b.a.b_2.a(e);
        }
    }

	/**
	 * Rebuilds the rows at once, so the view must already exist; keys from the earlier sections
	 * stay in itemViews.
	 */
	@Override
	public void setItems(ArrayList<PopoverSection> sections) {
		this.sections = sections;
		populateSections();
	}
}
