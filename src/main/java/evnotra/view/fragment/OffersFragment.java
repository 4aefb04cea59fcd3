/*
 * Hosts a panel of offer items fed by an OffersViewModel presenter, plus a paged strip of
 * thumbnails, seven per page, that selects and scrolls the item view. The constructor stores the
 * player and load contracts, attaches itself to the presenter and starts loading by category. The
 * presenter answers through showItems, which waits for onCreateView if no view exists yet.
 * populateThumbnails splits the loaded items into OffersThumbnailFragment pages, and a thumbnail
 * click comes back through scrollToItem to show that item and move the selection. currentPage
 * tracks the visible thumbnail page and is kept in step by the arrows, the page-change listener
 * and updateArrows.
 */
package evnotra.view.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.LoadListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.ListPresenter;
import evnotra.contract.view.OffersFragmentContract;
import evnotra.contract.view.OffersItemContract;
import evnotra.contract.view.OffersThumbnailContract;
import evnotra.contract.view.PlayerView;
import evnotra.detail.OffersViewModel;
import evnotra.model.entity.TipsElement;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapter.ViewPagerFragmentAdapter;
import evnotra.view.category.OffersItemView;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;

public final class OffersFragment extends BaseFragment implements OffersFragmentContract {
	/**
	 * Static, so every instance shares one player contract; each constructor call replaces it, and
	 * showError, populateThumbnails and the item view all use the latest one.
	 */
	public static PlayerView mainActivityContract;
	public Panel offersPanel;
	
	LoadListener offersContract;
	private OffersItemContract itemView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	ViewPager thumbnailPager;
	private Panel thumbnailPanel;
	RelativeLayout thumbnailsContainer;
	LinearLayout thumbnailTouchArea;
	private TextViewPlus swipeText;
	private TextViewPlus panelHintText;
	
	/**
	 * One entry per thumbnail page, in page order; it stays null until populateThumbnails runs,
	 * which is why selectItem checks it.
	 */
	ArrayList<OffersThumbnailContract> pageItems;
	/**
	 * Index of the thumbnail page shown, from 0 to pageItems.size()-1 once pages exist.
	 */
	int currentPage=0;
	
	StringProvider localizer;
	private ListPresenter contentPresenter;
	private String categoryId;
	private boolean firstStart;
	/**
	 * Set by showItems when the presenter answers before onCreateView has run, so onCreateView can
	 * replay the call.
	 */
	private boolean startPending = false;
	private boolean viewCreated = false;
	private RelativeLayout mainLayout;
	/**
	 * Global index of the selected thumbnail across all pages, so its page is index / 7 and its
	 * slot is index % 7. It starts at 0, matching the first slot that page 0 marks when its view
	 * is built.
	 */
	private int selectedItem = 0;
	
	/**
	 * Re-enables touch on the offers panel handle whenever it is run.
	 */
	public Runnable enablePanelRunnable = new Runnable() {
	    @Override
	    public void run() {
	    	if (offersPanel != null && offersPanel.getHandle() != null){ //panel may be destroyed
	    		offersPanel.getHandle().setEnabled(true);
	    	}
	    }    
	};
	
	public OffersFragment() {
    }
	
	/**
	 * Loading starts in the constructor, before any view exists; showItems() may therefore
	 * arrive early and is deferred via startPending.
	 */
	public OffersFragment(String pCategoryId, PlayerView pMainActivityContract, LoadListener pOffersContract, boolean pFirstStart) {
		AppLog.logInfo(className, "offersfragment");
		mainActivityContract = pMainActivityContract;
		offersContract = pOffersContract;
		categoryId = pCategoryId;
		firstStart = pFirstStart;
		
		localizer = StringResolver.getInstance();
		contentPresenter = new OffersViewModel();
		contentPresenter.attachView(this);
		contentPresenter.loadItems(pCategoryId);
		setCurrentGroup("Offers");
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.offersfragment, container, false);
		
		thumbnailPager = (ViewPager)v.findViewById(R.id.offersfragment_thumbnails);
		thumbnailTouchArea = (LinearLayout)v.findViewById(R.id.offersfragment_thumbnail_panel_toucharea_copy);
		thumbnailPanel = (Panel)v.findViewById(R.id.offersfragment_thumbnail_panel);
		// When this listener's a() fires, the reset waits 100 ms, then returns the pager to page
		// 0, hides the touch-area copy and redraws. Its a(Panel) shows the touch area again.
		thumbnailPanel.setOnPanelListener(new org.miscwidgets.widget.d() {

			@Override
			public void a() {
				offersPanel.postDelayed(new Runnable() {
					@Override
					public void run() {
						thumbnailPager.setCurrentItem(0);

						thumbnailTouchArea.setVisibility(View.INVISIBLE);
						thumbnailsContainer.postInvalidate();
						thumbnailPager.postInvalidate();
					}
				}, 100);
			}

			@Override
			public void a(Panel pArg0) {
				thumbnailTouchArea.setVisibility(View.VISIBLE);
			}

			
		});

		offersPanel = (Panel)v.findViewById(R.id.offersfragment_panel);
		// On this panel a(Panel) notifies the load listener through onLoad and sends a
		// GroupPage/Swipe/ClosePanel tracking event; a() does nothing.
		offersPanel.setOnPanelListener(new org.miscwidgets.widget.d() {
			@Override
			public void a() { }
			
			@Override
			public void a(Panel pArg0) {
				offersContract.onLoad();
				GoogleTrackingService.getInstance();GoogleTrackingService.sendEvent("GroupPage", "Swipe", "ClosePanel");
			}
		});
		
		thumbnailsContainer = (RelativeLayout)v.findViewById(R.id.offersfragment_thumbnails_container);

		leftArrow = (ImageView)v.findViewById(R.id.offersfragment_arrow_left);
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View pView) {
				// Clamped at 0, so repeated taps on the first page stay there.
				currentPage = Math.max(0, currentPage - 1);
				thumbnailPager.setCurrentItem(currentPage);
				updateArrows();
			}
		});
		rightArrow = (ImageView)v.findViewById(R.id.offersfragment_arrow_right);
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pView) {
				// Clamped at the last page index; for example, with 3 pages a tap while on page 2
				// keeps currentPage at 2.
				currentPage = Math.min(pageItems.size()-1, currentPage+1);
				thumbnailPager.setCurrentItem(currentPage);
				updateArrows();
			}
		});
		
		itemView = (OffersItemView)v.findViewById(R.id.offersfragment_item);
		itemView.setMainActivityContract(mainActivityContract);
		itemView.setOffersFragmentContract(this);
		
		swipeText = (TextViewPlus)v.findViewById(R.id.offersfragment_swipetoclose_text);
		swipeText.setText(localizer.getString("GO4_SWIPE_DOWN"));
		
		panelHintText = (TextViewPlus)v.findViewById(R.id.offersfragment_thumbnail_panel_tv_swipetoclose);
		
		mainLayout = (RelativeLayout)v.findViewById(R.id.offersfragment_main);
		thumbnailPager.setOnPageChangeListener(pageChangeListener);
		// Set before the pending check so a deferred showItems() call passes its viewCreated
		// test.
		viewCreated = true;
		if (startPending) {
			showItems();
		}
		
		// For one brand setting only, both hint texts get the italic Gotham face, the grey_f0
		// colour and the small font size in pixels.
		if (AppConfig.brand == Brand.CINEMAX){
			if (swipeText != null){
				swipeText.setTypeface(TypefaceCache.getTypeface(swipeText.getContext(), "gotham-medium-ita"));
				swipeText.setTextColor(this.getResources().getColor(R.color.grey_f0));
				swipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (panelHintText != null){
				panelHintText.setTypeface(TypefaceCache.getTypeface(panelHintText.getContext(), "gotham-medium-ita"));
				panelHintText.setTextColor(this.getResources().getColor(R.color.grey_f0));
				panelHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
			}
		}
		
		return v;
	}
	
	/**
	 * Hides the left arrow on the first page and the right arrow on the last, so with a single
	 * page both are hidden. It reads pageItems.size(), so the pages must already be built.
	 */
	final void updateArrows() {
		if (currentPage == 0) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if (currentPage == pageItems.size() - 1) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		// page scrolled
		@Override
		public void onPageScrolled(int pArg0, float pArg1, int pArg2) {
		}

		// scroll state changed
		@Override
		public void onPageScrollStateChanged(int pArg0) {
		}

		// page selected
		@Override
		public void onPageSelected(int pPosition) {
			// Keeps currentPage in step with swipes, so the arrow buttons continue from the page
			// the user swiped to.
			currentPage = pPosition;
			
			updateArrows();
		}
		
	};

	@Override
	public final void showItems() {
		// The presenter's title is stamped onto each item as its category name, and the
		// first-start flag goes to the item view before the data does; the presenter is released
		// once the data is handed over.
		if (viewCreated) {
			ArrayList<ContentItem2> items = contentPresenter.getItems();
			for (ContentItem2 i : items) {
				i.setCategoryName(contentPresenter.getTitle());
			}
			itemView.setFirstStartFlag(firstStart);

			itemView.setContentData(items);
			contentPresenter.release();				
		} else {
			startPending = true;
		}
	}

	// seven thumbnails per page
	public final void selectItem(int pPosition) {
		if (pageItems != null) {
			// For example, position 9 is slot 2 on page 1.
			int pageIndex = pPosition / 7;
			int localIndex = pPosition % 7;
	
			pageItems.get(pageIndex).setItemSelected(localIndex, true);
			
			// The old selection is cleared only when it differs, so reselecting the same item
			// leaves it marked.
			if (pPosition != selectedItem) {
				pageItems.get(selectedItem / 7).setItemSelected(selectedItem % 7, false);
			}
			selectedItem = pPosition;
		}
	}
	
	@Override
	public final void scrollToItem(int pPosition) {
		// The item view moves first, then the thumbnail highlight follows the same global index.
		itemView.showPage(pPosition);
		selectItem(pPosition);
	}

	/**
	 * A failed load ends the wait for it: playback is resumed.
	 */
	@Override
	public final void showError() {
		mainActivityContract.resumePlayback();
	}

	@Override
	public final void bindContract(PlayerView pContract) {
		// The passed contract is not stored; it only gets a seekForward call.
		pContract.seekForward();
	}

	public final void populateThumbnails() {
		int pageNum = 0;
		ViewPagerFragmentAdapter thumbFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), thumbnailPager);
		pageItems = new ArrayList<OffersThumbnailContract>();
		ArrayList<ContentItem2> items = contentPresenter.getItems();
		// Items are cut into slices of seven; for example, 16 items make slices 0-6, 7-13 and
		// 14-15 as pages 0 to 2. The adapter is told of each page as it is added.
		for (int itemIndex = 0; itemIndex < items.size(); ) {
			OffersThumbnailFragment page = new OffersThumbnailFragment(AppContext.getContext(), items.subList(itemIndex, Math.min(itemIndex + 7, items.size())), this, pageNum);
			pageItems.add(page);
			thumbFragmentAdapter.fragments.add(page);
			thumbFragmentAdapter.viewPager.getAdapter().notifyDataSetChanged();
			pageNum++;
			itemIndex += 7; 
		}
		// One to seven items fit on a single page, so both arrows are hidden. Otherwise both are
		// shown, and updateArrows then hides the left one because the pager starts at page 0.
		if (items.size() <= 7) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		} else {
			thumbnailPager.setCurrentItem(0);
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
		currentPage = 0;
		updateArrows();
		
		offersPanel.a(true, false);
		// A failure while hiding the loader or resuming playback is logged with its message and
		// not passed on.
		try {
			mainActivityContract.hideLoading();
			mainActivityContract.resumePlayback();
		} catch (Exception e) {
			AppLog.logError("Errortema", e.getMessage());
		}
	}
	
	@Override
	public final ArrayList<TipsElementContract> getTipsElements() {
		ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();
		
		TipsElementContract tip = new TipsElement();
		// The first tip points at the centre of the offers panel handle.
		tip.init(ViewHelper.getCenterOnScreen(offersPanel.getHandle()), GestureType.SWIPEDOWNPINCH, "GO4_TIP_TEXT_OFFERS_CLOSE", Alignment.BOTTOM);
		tips.add(tip);
		
		tip = new TipsElement();
		// The second tip sits at half the stored screen width and 93% of the stored height,
		// truncated; for example, 1280x720 gives (640, 669). Missing size entries default to 0,
		// giving (0, 0).
		tip.init(new Point(evnotra.common.SPManager.getInt("evnotra.core.screenwidth", 0) / 2, (int)(evnotra.common.SPManager.getInt("evnotra.core.screenheight", 0) * .93)), GestureType.SWIPEUP, "GO4_TIP_TEXT_OFFERS_SHOW_THUMBS", Alignment.TOP);
		tips.add(tip);
		
		// Tips from the item view follow the two fragment tips.
		for (TipsElementContract t: itemView.getTips()) {
			tips.add(t);
		}
		
		return tips;
	}
}
