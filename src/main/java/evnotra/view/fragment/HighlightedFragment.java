/*
 * Shows one channel's items as a horizontally scrolling list inside a sliding panel, in either an
 * A–Z layout with a letter bar or a highlighted layout. The constructor starts a presenter search;
 * onLoaded reads the presenter's channel name, sections and items, packs the items into column
 * groups and installs the matching adapter, or sets pendingRefresh for onCreateView to replay if
 * no view exists yet. onPairChanged stops playback and searches again with a new id. bindContract
 * rebuilds the adapter from the stored groups, and getTipsElements places help tips over the panel
 * handle, the filter button, the list and the highlighted adapter's views.
 */
package evnotra.view.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.ViewType;
import evnotra.common.AppContext;
import evnotra.contract.listener.FullscreenListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.ChannelPresenter;
import evnotra.contract.view.GridFragmentContract;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.TipsProvider2;
import evnotra.detail.ListPresenter;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.adapter.AlphabetGridAdapter;
import evnotra.view.adapter.HighlightedGridAdapter;
import evnotra.view.activity.MainActivity;
import evnotra.view.util.DelayedFlagController;
import evnotra.view.util.DensityUtil;
import evnotra.view.popover.PopoverFactory;
import evnotra.common.DisplayUtils;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResRelativeLayout;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.g;

import java.util.ArrayList;
import java.util.List;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.d;

/**
 * The constructor registers the fragment as the presenter's listener. The no-argument constructor
 * leaves callback, presenter and strings null, so onCreateView and onLoaded need the
 * three-argument one.
 */
public final class HighlightedFragment extends BaseFragment implements PairListener,TipsProvider2, GridFragmentContract {

    /**
     * Null until onCreateView and then replaced by the presenter's list in onLoaded; the selected
     * entry decides the layout, and if several are selected the last one wins.
     */
    ArrayList<SelectableItem> sections;
    private List<FullscreenListener> filters = new ArrayList<FullscreenListener>();

    Panel panel;
    LinearLayout panelHandle;
    ButtonPlus seeAllButton;
    HListView listView;
    /**
     * One letter per column in groups, indexed like list positions. A column whose first item has
     * an empty letter repeats the previous column's letter.
     */
    ArrayList<String> alphabets;
    TextViewPlus alphabetText;
    private TextViewPlus titleText, swipeHintText;
    private DynResRelativeLayout dynLayout;
    /**
     * Columns of the horizontal list: each inner list is one column of items. onLoaded builds it
     * and bindContract reuses it.
     */
    ArrayList<ArrayList<ContentItem2>> groups = new ArrayList<ArrayList<ContentItem2>>();

    private PlayerView callback;
    private boolean visible = true;
    /**
     * Set by onLoaded when it runs before the views exist, so that onCreateView calls onLoaded
     * again once they do.
     */
    private boolean pendingRefresh = false;
    private boolean viewCreated = false;
    /**
     * Stays -1 with the no-argument constructor; exposed through getTipsIndex and setTipsIndex.
     */
    private int position = -1;
    private String groupId = "";
    DelayedFlagController scrollHelper;
    private ChannelPresenter presenter;
    private StringProvider strings;

    private RelativeLayout alphabetBar;

    public HighlightedFragment() {
    }

    public HighlightedFragment(String groupId, PlayerView callback, int position) {
        this.callback = callback;
        this.groupId = groupId;
        this.position = position;
        this.strings = StringResolver.getInstance();

        this.presenter = new ListPresenter();
        this.presenter.setListener(this);
        // The search starts here, before any view exists, which is why onLoaded has to cope with
        // running before onCreateView.
        presenter.search(this.groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.highlightedfragment, group, false);
        this.sections = new ArrayList<SelectableItem>();
        panel = (Panel) view.findViewById(R.id.highlightedfragment_panel);
        panelHandle = (LinearLayout) view.findViewById(R.id.highlightedfragment_panelhandle);
        seeAllButton = (ButtonPlus) view.findViewById(R.id.highlightedfragment_seeallbutton);
        dynLayout = (DynResRelativeLayout) view.findViewById(R.id.highlightedfragment_relative_layout);
        alphabetBar = (RelativeLayout) view.findViewById(R.id.highlightedfragment_relative_layout1);
        listView = (HListView) view.findViewById(R.id.highlightedfragment_horizontallistview);
        swipeHintText = (TextViewPlus) view.findViewById(R.id.highlightedfragment_swipetoclose_text);
        titleText = (TextViewPlus) view.findViewById(R.id.highlightedfragment_title);
        alphabetText=(TextViewPlus) view.findViewById(R.id.highlightedfragment_A_Z_character);

        // The first callback shows the handle again. The second tracks the close, hides the handle
        // and calls the activity's onLoad.
        this.panel.setOnPanelListener(new d() {
            @Override
            public void a() {
            	panelHandle.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(Panel panel) {
                GoogleTrackingService.getInstance().sendEvent("GroupPage", "Swipe", "ClosePanel");
                panelHandle.setVisibility(View.GONE);
                ((MainActivity) getActivity()).onLoad();
            }
        });
        this.swipeHintText.setText(this.strings.translate("GO4_SWIPE_TO_BACK"));
        // Created before any scroll listener exists; the listeners installed in onLoaded pass each
        // scroll state to it.
        scrollHelper = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);
        // Must be set before the replay below, because onLoaded only builds the list when
        // viewCreated is true.
        this.viewCreated = true;
        if (this.pendingRefresh) {
            this.onLoaded();
        }

        this.seeAllButton.setTouchDelegate(view);

        // CINEMAX Begin
        if (isCinemax) {
            // Each restyle below checks its view for null, so a layout that lacks one of these
            // views only skips that view.
            if(panelHandle != null) {
               ViewHelper.resetBackground(panelHandle.getContext(), new View[]{this.dynLayout, this.panelHandle});
            }

            if(titleText != null) {
                Context context = this.titleText.getContext();
                this.titleText.setTypeface(TypefaceCache.getTypeface(context, "gotham-bold-ita"));
                this.titleText.setTextColor(this.getResources().getColor(R.color.white));
                this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if(seeAllButton != null) {
                Context context = this.seeAllButton.getContext();
                this.seeAllButton.setTypeface(TypefaceCache.getTypeface(context, "gotham-bold-ita"));
                this.seeAllButton.setTextColor(this.getResources().getColor(R.color.black));
                this.seeAllButton.setDynSelector(R.xml.btn_white);
                this.seeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
            }

            if(swipeHintText != null) {
                Context context = this.swipeHintText.getContext();
                this.swipeHintText.setTypeface(TypefaceCache.getTypeface(context, "gotham-medium-ita"));
                this.swipeHintText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.swipeHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if(alphabetText != null) {
                Context context = this.alphabetText.getContext();
                this.alphabetText.setTypeface(TypefaceCache.getTypeface(context, "gotham-bold-ita"));
                this.alphabetText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.alphabetText.setBackgroundColor(this.getResources().getColor(R.color.grey_24));
            }

            if(alphabetBar != null) {
                this.alphabetBar.setBackgroundColor(this.alphabetBar.getResources().getColor(R.color.grey_24));
            }
        }
        // CINEMAX End

        return view;
    }

    @Override
    public void onLoaded() {
    	if (this.viewCreated) {
            // Schedules a call on the panel 100 ms later.
            this.panel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    panel.a( true, false);
                }
            }, 100);
            // Empties the current list in place; both branches below then assign a fresh list.
            this.groups.removeAll(this.groups);
            
            AppContext.getImageLoader().resume();

            this.titleText.setText(presenter.getChannelName());

            this.sections = this.presenter.getResults();
            SelectableItem currentSection = null;
            // No break, so the last selected section sets the button text and currentSection. With
            // none selected, currentSection stays null and the highlighted layout is chosen.
            for (SelectableItem section : this.sections) {
                if (section.isSelected()){
                	seeAllButton.setText(section.getName());
                	currentSection = section;
                }
            }
            
            // The filter button appears only when there is at least one section. A click opens a
            // popover over the current sections list, with this fragment as its listener, in
            // main_container.
            if (sections != null && sections.size() != 0){
            	seeAllButton.setVisibility(View.VISIBLE);
            	seeAllButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PopoverFactory.buildFilterMenu(AppContext.getCurrentActivity(), sections).showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(),
								seeAllButton, HighlightedFragment.this, R.id.main_container);
					}
				});
            } else {
            	seeAllButton.setVisibility(View.GONE);
            }
            
            // Sections flagged AZ or Normal get the letter layout; everything else falls through
            // to the highlighted layout.
            if (currentSection != null && (ViewType.hasValue(currentSection.getViewType(), ViewType.AZ) || ViewType.hasValue(currentSection.getViewType(), ViewType.Normal))) {

                this.groups = new ArrayList<ArrayList<ContentItem2>>();
                ArrayList<ContentItem2> group = new ArrayList<ContentItem2>();
                int i = 0;
                for (ContentItem2 item : this.presenter.getItems()) {

                    // A column closes after three items or when a non-first item brings its own
                    // letter. Items lettered A,"","","",B,"" become [A,"",""], [""], [B,""].
                    if (i == 3 || (i > 0 && !"".equals(item.getAlphabet()))) {
                        groups.add(group);
                        group = new ArrayList<ContentItem2>();
                        i = 0;
                    }

                    item.setCategoryName(this.presenter.getChannelName());
                    group.add(item);
                    i++;
                }

                // The last column is added even when empty, so no items gives groups = [[]], which
                // the size checks below guard against.
                groups.add(group);

                AlphabetGridAdapter adapter = new AlphabetGridAdapter(listView, groups, this);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The letter bar is shown only when the first column has an item, and it starts
                // with that item's letter.
                if (groups.size() > 0 && groups.get(0).size() > 0) {
                    alphabetBar.setVisibility(View.VISIBLE);                   
                    this.alphabetText.setText(this.groups.get(0).get(0).getAlphabet());

                    this.alphabets = new ArrayList<String>();
                    String alphabet = "";
                    for (ArrayList<ContentItem2> contentItems : groups) {
                         // For the three columns in the example above, this yields alphabets = [A,
                         // A, B].
                         alphabet = contentItems.get(0).getAlphabet().equals("") ? alphabet : contentItems.get(0).getAlphabet();
                                this.alphabets.add(contentItems.get(0).getAlphabet().equals("") ? alphabet : contentItems.get(0).getAlphabet());
                    }
                }


                listView.setOnScrollListener(new g() {
                    @Override
                    public void a(int state) {
                        scrollHelper.setState(state);
                    }

                    @Override
                    public void b(int firstVisibleItem) {
                        // firstVisibleItem indexes alphabets directly, which holds one entry per
                        // column.
                        if (groups != null && groups.size() > 0 && groups.get(0).size() > 0)
                            alphabetText.setText(alphabets.get(firstVisibleItem));
                    }
                });
            } else {
                this.listView.setOnScrollListener(new g() {
                    @Override
                    public void a(int state) {
                        scrollHelper.setState(state);
                        // For any state other than 1 or 2, clears the image loader's priority,
                        // resumes loading and forces the list to lay out and redraw.
                        if (2 != state && 1 != state) {
                            AbsHListView lv = listView;
                            AppContext.getImageLoader().clearPriority();
                            AppContext.getImageLoader().resume();
                            lv.aj = true;
                            lv.p();
                            lv.requestLayout();
                            listView.invalidate();
                        }

                    }

                    @Override
                    public void b(int firstVisibleItem) {
                    }
                });

                alphabetBar.setVisibility(View.GONE);
                // The page items are handed to the adapter separately from the grid columns and
                // get the channel name as their category too.
                ArrayList<ContentItem2> page = this.presenter.getPage();

                for (ContentItem2 c : page) {
                    c.setCategoryName(this.presenter.getChannelName());
                }

                this.groups = new ArrayList<ArrayList<ContentItem2>>();
                ArrayList<ContentItem2> group = new ArrayList<ContentItem2>();
                int i = 0;
                boolean first=true;
                // the first column holds two items, every later one three
                for (ContentItem2 item : this.presenter.getItems()) {
                    // With seven items this gives [1,2], [3,4,5], [6,7]; with two items only
                    // [1,2].
                    if (i == 3){
                        groups.add(group);
                        group = new ArrayList<ContentItem2>();
                        i = 0;
                    }else if (i==2 && first){
                    	first=false;
                        this.groups.add(group);
                        group = new ArrayList<ContentItem2>();
                        i = 0;
                    }                
                    item.setCategoryName(this.presenter.getChannelName());
                    group.add(item);
                    i++;
                }
                groups.add(group);
                // Unlike the letter adapter, this one receives both the columns and the page.
                HighlightedGridAdapter adapter = new HighlightedGridAdapter(listView, groups, page, this);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            
            // Runs only after a new adapter is in place; a deferred call returns before reaching
            // it.
            this.callback.seekForward();
        } else {
            this.pendingRefresh = true;
        }

        // Runs even on a deferred call, but sections is still null before onCreateView, so the
        // check skips it then.
        if (this.sections != null) {
            for (SelectableItem section : this.sections) {
                if (section.isSelected())
                    this.setCurrentGroup(this.presenter.getChannelName() + " - " + section.getName());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return this.groupId;
    }

    @Override
    public int getTipsIndex() {
        return this.position;
    }

    @Override
    public void setTipsIndex(int position) {
        this.position = position;
    }

    @Override
    public void onItem(ContentItem2 item) {
        // Each tapped item is played in the Detail view type with an empty first argument.
        this.callback.playElement("", ViewType.Detail, item, false);
    }

    /**
     * A failed load ends the wait for it: playback is resumed.
     */
    @Override
    public void onNetworkError() {
        this.callback.resumePlayback();
    }

    @Override
	public void onPairChanged(final String id,final String name) {
    	
        // Sends a tracking event with the name of each section selected at the moment of the
        // change, before the new search runs.
        if (this.sections != null) {
            for (SelectableItem section : this.sections) {
            	if (section.isSelected()) { 
                    GoogleTrackingService.getInstance().sendEvent("GroupPage", "Sort", section.getName());
                }
            }
        }
        // Playback stops before the new search for id; name is not used.
        this.callback.stopPlayback();
        this.presenter.search(id);
    }
    
	/**
	 * Rebuilds only the adapter from the groups already computed, choosing the layout the same way
	 * onLoaded does, and tells the player view once the list has posted its next pass.
	 */
	@Override
    public void bindContract(PlayerView contract) {
        final PlayerView view = contract;
        // Without a view this does nothing, and contract's seekForward is never called.
        if (this.viewCreated) {
            
            SelectableItem currentSection = null;
            // sections must already be set, as it is after onCreateView, since this loop has no
            // null check.
            for (SelectableItem section : this.sections) {
                if (section.isSelected()) {
                	currentSection = section;
                }
            }
            
            
            if (currentSection != null && (ViewType.hasValue(currentSection.getViewType(), ViewType.AZ) || ViewType.hasValue(currentSection.getViewType(), ViewType.Normal))) {
                AlphabetGridAdapter adapter = new AlphabetGridAdapter(listView, groups, this);
                this.listView.setAdapter(adapter);
            } else {
                // The page is fetched again and relabelled, but groups are reused as built by the
                // last onLoaded.
                ArrayList<ContentItem2> page = this.presenter.getPage();

                for (ContentItem2 c : page) {
                    c.setCategoryName(this.presenter.getChannelName());
                }

                HighlightedGridAdapter adapter = new HighlightedGridAdapter(listView, groups, page, this);
                this.listView.setAdapter(adapter);
            }
            
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the contract passed in, not the callback given to the constructor.
                    view.seekForward();
                }
            });
        }
    }
    
    @Override
	public ArrayList<TipsElementContract> getTipsElements() {
		ArrayList<TipsElementContract> tips=new ArrayList<TipsElementContract>();
		TipsElementContract tip=new TipsElement();
		GestureType gestureTypeBase=GestureType.SWIPEDOWNPINCH;
		// The first tip always points at the centre of the swipe hint text inside the panel
		// handle.
		Point point=ViewHelper.getCenterOnScreen(panelHandle.findViewById(R.id.highlightedfragment_swipetoclose_text));
		tip.init(point, gestureTypeBase, "GO4_TIP_TEXT_SIMPLEGRID_BACK",Alignment.BOTTOM);
		tips.add(tip);

        // The filter tip is added only while the filter button is shown, which onLoaded decides
        // from the section count.
        if (seeAllButton.getVisibility() == View.VISIBLE) {
            tip=new TipsElement();
            gestureTypeBase=GestureType.CIRCLE;
            point=ViewHelper.getLeftMiddleOnScreen(seeAllButton);
            // Moves the point right by half of a minimum-width button plus 3 dp on each side; with
            // a 120 px minimum and 3 dp = 6 px, that is (120 + 12) / 2 = 66 px.
            point.x+=(int)((getResources().getDimension(R.dimen.Width_Button_Min)+DensityUtil.dpToPx(seeAllButton.getContext(),3.0F)*2)/2.0F);
            tip.init(point, gestureTypeBase, "GO4_TIP_TEXT_SIMPLEGRID_FILTER",Alignment.CENTER);
            tips.add(tip);
        }
		
		tip=new TipsElement();
		gestureTypeBase= GestureType.TAPSPREAD;
		// Uses the stored screen size, defaulting to 0; with 1280 × 800 and 1 px per dp this gives
		// (1230, 420).
		point=new Point(SPManager.getInt("evnotra.core.screenwidth",0)-DisplayUtils.dipToPx(50), SPManager.getInt("evnotra.core.screenheight",0)/2+DisplayUtils.dipToPx(20));
		tip.init(point, gestureTypeBase, "GO4_TIP_TEXT_SIMPLEGRID_SHOWCONTENTDETAILS",Alignment.CENTER);
		tips.add(tip);
		
		// Each block catches its own exception, so with the letter adapter the failed cast only
		// drops that block's tips and the other blocks still run.
		try {
			HighlightedGridAdapter h = (HighlightedGridAdapter)listView.getAdapter();
			List<TipsElementContract> tipz=h.highlightedView.getTips();			
			for (TipsElementContract tipElem :tipz){			
				tips.add(tipElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			HighlightedGridAdapter h = (HighlightedGridAdapter)listView.getAdapter();
			// Tips from the first grid use the tap gesture type, and those from the second grid
			// below use the swipe gesture type.
			List<TipsElementContract> tipz=h.firstGridView.buildTips(GestureType.TAPSPREAD);			
			for (TipsElementContract tipElem :tipz){			
				tips.add(tipElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			HighlightedGridAdapter h = (HighlightedGridAdapter)listView.getAdapter();
			List<TipsElementContract> tipz=h.secondGridView.buildTips(GestureType.SWIPELEFTSWIPERIGHT);			
			for (TipsElementContract tipElem :tipz){			
				tips.add(tipElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Tips come out in a fixed order: swipe hint, filter button if shown, content details,
		// then whatever the highlighted adapter supplies.
		return tips;
	}

}
