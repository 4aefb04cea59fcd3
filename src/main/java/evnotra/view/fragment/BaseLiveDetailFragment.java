/*
 * Renders the item a TrailerPresenter holds into the live-channel detail views, and turns the
 * presenter's item list into a horizontal list of related entries. updateLiveInfo chooses between
 * a blackout layout and a full layout of availability, metadata, genre, label and description,
 * while detachView rebuilds the related list. showElement and showElements only hand data to the
 * presenter, and getTips runs the subclass's bindContent. Selections in the related list flow back
 * to the subclass through onItemSelected. contentPresenter is the shared state that every one of
 * these paths reads.
 */
package evnotra.view.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.enums.ContentType2;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.TrailerPresenter;
import evnotra.contract.view.ListItemContract;
import evnotra.contract.view.RelatedMediaFragmentContract;
import evnotra.contract.view.SeasonContract;
import evnotra.contract.view.TipsView2;
import evnotra.service.StringResolver;
import evnotra.view.ChannelLookup;
import evnotra.view.adapter.RelatedItemAdapter;
import evnotra.view.category.RelatedItemView;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

/**
 * Base for live-channel detail screens; subclasses supply the channel name, react to related-item
 * selection and bind content when tips are requested.
 */
public abstract class BaseLiveDetailFragment extends BaseFragment implements PairListener, TipsView2 {

	/**
	 * Called through relatedMediaListener when a related entry reports a selection; the subclass
	 * decides what follows.
	 */
	public abstract void onItemSelected(ContentItem2 pItem, ContentType2 pItemType);
	/**
	 * Run from getTips; the subclass binds its own content there.
	 */
	public abstract void bindContent();
	
	/**
	 * Source of the current item and the related list. Nothing in this class assigns it, so a
	 * subclass must set it before showElement, showElements or detachView run.
	 */
	protected TrailerPresenter contentPresenter;
    /**
     * None of these view fields is assigned here. updateLiveInfo and detachView write into them
     * without null checks, apart from relatedList, so they must be bound before those run.
     */
    TextViewPlus channelTitle;
    TextViewPlus descriptionText;
    TextViewPlus abstractText;
    RelativeLayout detailsContainer;
    RelativeLayout metadataContainer;
    TextViewPlus genreText;
    TextViewPlus availabilityText;
    TextViewPlus metadataText;
    TextViewPlus burstLabel;
    TextViewPlus infoButton;
    HListView relatedList;
    TextViewPlus recommendationTitle;
	private SeasonContract listener;
	/**
	 * Resolves localized texts by key, such as LIVE, AVAILABLE_TO_INFO and RECOMMENDATION.
	 */
	StringProvider localizer = StringResolver.getInstance();
	
	/**
	 * The result is passed to ChannelLookup.getChannelName, and the label that comes back follows
	 * the live prefix in the title.
	 */
	public abstract String getChannelName();

	/**
	 * Does nothing until a presenter is set. It renders the item the presenter currently holds.
	 */
	protected void updateLiveInfo() {
		if (contentPresenter != null) {
			ContentItem2 contentItem = contentPresenter.getCurrentItem();
			
			// The title is the translated LIVE text, then " - ", then this label. It is written
			// before the item check, so it changes even when no item is held.
			String liveLabelText = ChannelLookup.getChannelName(getChannelName());
			
			String titleText = localizer.getString("LIVE") + " - " + liveLabelText;
			channelTitle.setText(titleText);
			// With no current item only the title changes; every other view keeps what it showed
			// for the previous item.
			if (contentItem != null) {
				// Blackout means play is not allowed and the object URL is exactly empty; a null
				// URL does not count as blackout here.
				if (!contentItem.isAllowPlay() && "".equals(contentItem.getObjectUrl())) {
					// blackout: only the blackout text is shown
					availabilityText.setVisibility(View.GONE);
					metadataText.setVisibility(View.GONE);
					genreText.setVisibility(View.GONE);
					
					abstractText.setVisibility(View.GONE);
					
					// Padding is cleared so the blackout text fills the space left by the hidden
					// containers.
					descriptionText.setPadding(0, 0, 0, 0);
					metadataContainer.setVisibility(View.GONE);
					detailsContainer.setVisibility(View.GONE);
					descriptionText.setText(localizer.getString("LIVESTREAM_BLACKOUT_TEXT").toUpperCase());
				}
				else {
					
					// Any item shown outside blackout hides the recommendation title. detachView
					// shows it again when the presenter has related items, so detachView must run
					// after this.
					recommendationTitle.setVisibility(View.GONE);
		
					if (contentItem.isUpcoming()){
						// Here {0} gets the from-date as it is, with no ": " prefix, unlike the
						// to-date below.
						availabilityText.setText(localizer.getString("AVAILABLE_FROM_INFO").replace("{0}", contentItem.getAvailabilityFrom()).toUpperCase());
					}else{
						// The ": " goes inside the placeholder value, so the separator appears
						// only in the "available to" text.
						availabilityText.setText(localizer.getString("AVAILABLE_TO_INFO").replace("{0}",": " + contentItem.getAvailabilityTo()).toUpperCase());
					}
								
					// Builds a " | " separated line from the non-zero fields, e.g. year 2014, text
					// "58 MIN", rating 16 gives "2014 | 58 MIN | 16"; all zero gives an empty
					// line.
					boolean isFirst = true;
					String metaText="";
					if (contentItem.getProductionYear()!=0){
						metaText += "" + contentItem.getProductionYear();
						isFirst = false;
					}
					// Duration is shown only when both the number is non-zero and its text is
					// non-empty.
					if (contentItem.getDuration()!=0 && !("".equals(contentItem.getDurationText()))){
						if (!isFirst)metaText += " | ";
						metaText += contentItem.getDurationText().toUpperCase();
						isFirst = false;
					}
					if (contentItem.getAgeRating()!=0){
						if (!isFirst)metaText += " | ";
						metaText += "" + contentItem.getAgeRating();//TODO: how to show this on the ui?
						isFirst = false;
					}
					
					// An empty metaText still replaces the previous line, so nothing of an earlier
					// item stays.
					metadataText.setText(metaText);
					
					// Genre line: "genre, secondary" when both exist, otherwise whichever is set.
					// getSecondaryGenre() is dereferenced, so it must not be null.
					if(!contentItem.getSecondaryGenre().equals(""))
					{
						if ("".equals(contentItem.getGenre()))
						{
							genreText.setText(contentItem.getSecondaryGenre());
						}
						else 
						{
							genreText.setText(contentItem.getGenre() + ", " + contentItem.getSecondaryGenre());
						}
					}
					else
					{
						genreText.setText(contentItem.getGenre());
					}
					
					
					
					
					// Only the first matching label shows; free preview wins over last chance,
					// first burst and upcoming.
					burstLabel.setVisibility(View.VISIBLE);
					if (contentItem.isAllowFreePreview()) {
						burstLabel.setText(localizer.getString("FREE_AVAILABILITY").toUpperCase());
					}
					else if (contentItem.isLastBurst()) {
						burstLabel.setText(localizer.getString("GO4_LASTCHANCE").toUpperCase());
					}
					else if (contentItem.isFirstBurst()) {	
						burstLabel.setText(localizer.getString("FIRST_BURST").toUpperCase());
						
					} 
					else if (contentItem.isUpcoming()) { 
						burstLabel.setText(localizer.getString("GO4_NEXTWEEK").toUpperCase());
					}
					else
					{
						// The label and description are shown again on later refreshes that
						// have content for them.
						burstLabel.setVisibility(View.GONE);
					}
					
					// The abstract is set even when it is empty; only the description decides its
					// own visibility. A null description counts as present, because only "" hides
					// it.
					abstractText.setText(contentItem.getAbstractInfo());
					if (!"".equals(contentItem.getDescription())) {
						descriptionText.setVisibility(View.VISIBLE);
						descriptionText.setText(contentItem.getDescription());
					}
					else
					{
						descriptionText.setVisibility(View.GONE);
					}
					
					// A new listener replaces the previous one on every refresh. The share menu is
					// anchored to infoButton and gets this fragment as the PairListener that
					// receives the chosen entry.
					infoButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PopoverFactory.buildShareMenu(AppContext.getCurrentActivity()).showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), infoButton, BaseLiveDetailFragment.this, R.id.main_container);
						}
					});
						
				} 
			}
		}
	}
	
	@Override
	public void showElement(ContentItem2 pElement) {
		// Both calls forward to the presenter without a check, so contentPresenter must be set
		// first.
		contentPresenter.loadItem(pElement);
	}

	@Override
	public void showElements(ArrayList<ContentItem2> pItems) {
		contentPresenter.setItems(pItems);
	}

    /**
     * Forwards related-item selection to the subclass; the other callbacks do nothing.
     */
    RelatedMediaFragmentContract relatedMediaListener = new RelatedMediaFragmentContract() {


		@Override
		public void showItem(String pTitleText1,
				ContentType2 pType,
				boolean pTotalVisible) {
		}

        /*Called when a related item was selected in the related list*/
		@Override
		public void showItem(ContentItem2 pItem, ContentType2 pType) {
			// The qualified call reaches the fragment's abstract onItemSelected from inside the
			// anonymous contract.
			BaseLiveDetailFragment.this.onItemSelected(pItem, pType);
			
		}
		/*Called when the related list switches page*/
		@Override
		public void selectItem(int pPageNumber) {			
		}

        /*Called when the related list is cleared*/
		@Override
		public void showItems() {
		}
	};

	@Override
	public final void showItem(SeasonContract pValue) {
		listener = pValue;
	}

	@Override
	public final void getTips() {
		bindContent();
	}

	/**
	 * Rebuilds the related list from the presenter's items; with none, an empty adapter is set and
	 * the title is hidden. Requires a non-null presenter.
	 */
	@Override
	public final void detachView() {
		// Without a bound related list the call does nothing, and the presenter is not touched.
		if (relatedList != null ){
			ArrayList<ListItemContract> items = new ArrayList<ListItemContract>();
	
			//related video button content
			if (contentPresenter.getItemList() != null && !contentPresenter.getItemList().isEmpty()) {
				//related names
				recommendationTitle.setVisibility(View.VISIBLE);
				recommendationTitle.setText(localizer.getString("RECOMMENDATION"));
	
				//related thumbnails
				AppContext.getImageLoader().pause();
				RelatedItemView v;
				// Every entry's reloadImage in this loop runs while the image loader is paused;
				// resume follows once all entries are built.
				for (int i = 0; i < contentPresenter.getItemList().size(); i++) {
					v = new RelatedItemView(relatedList.getContext());
					v.setItem(contentPresenter.getItemList().get(i));
					v.setLive(false);
					v.reloadImage();
					// Selections from an entry go through relatedMediaListener and end in
					// onItemSelected.
					v.setRelatedMediaFragmentContract(relatedMediaListener);
					items.add(v);
				}
				
				AppContext.getImageLoader().resume();
			}
			else {
				recommendationTitle.setVisibility(View.GONE);
			}
			
			// A new adapter is set on every call, also for an empty list, so earlier entries never
			// remain.
			RelatedItemAdapter relatedAdapter = new RelatedItemAdapter(relatedList.getContext(), items);
			relatedList.setAdapter(relatedAdapter);
			// Clicking a related entry plays it directly rather than going through onItemSelected.
			relatedList.setOnItemClickListener(new it.sephiroth.android.library.widget.o() {
				@Override
				public void a(View pView) {
					RelatedItemView button = (RelatedItemView)pView;
					button.playItem(false);
					
				}
			});
		}
	}	
}
