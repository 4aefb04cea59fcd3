/*
 * Extends the shared detail view with a chooser panel that lists either the seasons or the
 * episodes of the selected item. Two buttons open it, and both share one ListView and one adapter
 * field. Each button rebuilds the list from itemContract. A row click shows the activity's loading
 * state and, 800 ms later, passes the chosen season to parentContract.setItem or the chosen
 * episode to parentContract.showAd. Detail updates that arrive before onCreateView are deferred
 * through the viewCreated and pendingUpdate flags. closeOpenPanels and getTipsElements extend the
 * base versions to cover the chooser panel and the two buttons.
 */
package evnotra.view.fragment.detail;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import evnotra.common.AppContext;
import evnotra.common.DisplayUtils;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.GestureType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.EpisodeInfo;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.AdData;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.SeasonandEpisode;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.SeasonEpisodeAdapter;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.OldPanel;

public final class SeasonDetailFragment extends AbstractDetailFragment {
	private ListView seasonList;
	private TextViewPlus swipeTextView;
	private LinearLayout buttonContainer;
	private ButtonPlus seasonButton, episodeButton;
	/**
	 * Set by updateDetailInfo when it is called before the views exist; onCreateView then replays
	 * the update.
	 */
	private boolean pendingUpdate = false;
	private boolean viewCreated = false;
	private OldPanel chooserPanel;
	private SeasonEpisodeAdapter seasonAdapter;

	public SeasonDetailFragment(AdData host) {
		super(host);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.season_detail_fragment, container,
				false);
		// Lets the base class bind its shared views on the same inflated root before the
		// season-specific views are looked up.
		super.bindViews(rootView);
		swipeTextView = (TextViewPlus) rootView
				.findViewById(R.id.seasondetailfragment_swipe_to_close_text);
		buttonContainer = (LinearLayout) rootView
				.findViewById(R.id.detailfragment_seasobuttons_container);
		seasonButton = (ButtonPlus) rootView
				.findViewById(R.id.detailfragment_seasonbutton);
		episodeButton = (ButtonPlus) rootView
				.findViewById(R.id.detailfragment_episodebutton);
		seasonList = (ListView) rootView
				.findViewById(R.id.seasondetailfragment_listview);
		episodeButton.setTouchDelegate(rootView);
		seasonButton.setTouchDelegate(rootView);

		chooserPanel = (OldPanel) rootView
				.findViewById(R.id.seasondetailfragment_choosercontainer);
		chooserPanel.setHiddenHandleOnClosed(true);
		viewCreated = true;

		
		// The list is rebuilt only when seasons exist and chooserPanel.a() returns false; when
		// seasons exist but that check is true, chooserPanel.a(false, true) is called instead. The
		// highlight pass after this block runs on every press, even when getSeasons() is null.
		seasonButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooserPanel.setVisibility(View.VISIBLE);

				if (itemContract.getSeasons() != null) {
					if (!chooserPanel.a()) {
						ArrayList<ContentItem2> items = itemContract.getSeasons();
						ArrayList<EpisodeInfo> seasons = new ArrayList<EpisodeInfo>();
						for (ContentItem2 item : items) {
							// Each season name is wrapped in a SeasonandEpisode initialised with
							// -1, because the adapter takes EpisodeInfo entries. The selected
							// item's additional name is passed to the adapter along with them.
							SeasonandEpisode se = new SeasonandEpisode();
							se.init(-1, item.getName());
							seasons.add(se);
						}
						seasonAdapter = new SeasonEpisodeAdapter(
								seasonList.getContext(), seasons, itemContract.getSelectedItem()
										.getAdditionalName());
						seasonList.setAdapter(seasonAdapter);

						// With an empty season list, chooserPanel.a(true, true) is skipped.
						if (!seasons.isEmpty()) {
							chooserPanel.a(true, true);
						}

						seasonList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view,
											final int selected_position,
											long id) {
										chooserPanel.a(false, true);
										((PlayerView) AppContext.getCurrentActivity()).showLoading();

										// The delayed task runs on the application's shared
										// handler. When it fires, it re-marks the visible rows
										// against the selected item's additional name and then
										// switches the parent to the season at the clicked
										// position.
										EvnoTraApplication2.getInstance().handler.postDelayed(
												new Runnable() {
													@Override
													public void run() {
														String list_season = itemContract
																.getSelectedItem()
																.getAdditionalName();

														// Only the ListView's current child views are
														// visited, so rows that are scrolled out of view are
														// not re-marked. When isCinemax is set, the active
														// row's text turns black and the other rows' text
														// turns white.
														for (int i = 0; i < seasonList
																.getChildCount(); i++) {
															LinearLayout lin = (LinearLayout) seasonList
																	.getChildAt(i);
															TextViewPlus selected = (TextViewPlus) lin
																	.findViewById(R.id.seasonandepisode_title);

															if (isCinemax) {
																if (list_season
																		.equals(selected
																				.getText())) {
																	lin.setBackgroundResource(R.drawable.filter_panel_active);
																	selected.setTextColor(getResources()
																			.getColor(R.color.black));
																} else {
																	lin.setBackgroundResource(R.drawable.filter_panel);
																	selected.setTextColor(getResources()
																			.getColor(R.color.white));
																}
															} else {
																if (list_season
																		.equals(selected
																				.getText()))
																	lin.setBackgroundResource(R.drawable.menu_panel_active);
																else
																	lin.setBackgroundResource(R.drawable.menu_panel);
															}

														}

														// selected_position indexes the same getSeasons()
														// list the adapter rows were built from, so row 2
														// selects the third season.
														parentContract
																.setItem(itemContract
																		.getSeasons()
																		.get(selected_position));
													}
												}, 800);

									}

								});

						GoogleTrackingService.getInstance()
						.sendEvent(
								"ContentPage", "Series", "ChangeSeason");
					} else {
						chooserPanel.a(false, true);
					}
				}
				// Matches each visible row's title text against the selected item's additional
				// name to choose the active or plain background.
				String list_season = itemContract.getSelectedItem().getAdditionalName();
				for (int i = 0; i < seasonList.getChildCount(); i++) {
					LinearLayout lin = (LinearLayout) seasonList.getChildAt(i);
					TextViewPlus selected = (TextViewPlus) lin
							.findViewById(R.id.seasonandepisode_title);
					if (isCinemax) {
						if (list_season.equals(selected.getText())) {
							lin.setBackgroundResource(R.drawable.filter_panel_active);
							selected.setTextColor(getResources().getColor(
									R.color.black));
						} else {
							lin.setBackgroundResource(R.drawable.filter_panel);
							selected.setTextColor(getResources().getColor(
									R.color.white));
						}
					} else {
						if (list_season.equals(selected.getText()))
							lin.setBackgroundResource(R.drawable.menu_panel_active);
						else
							lin.setBackgroundResource(R.drawable.menu_panel);
					}

				}

			}
		});
		
		// Works like the season chooser, with three differences: chooserPanel.a(true, true) is
		// called even for an empty list, no row highlighting is done, and the clicked episode goes
		// to parentContract.showAd after the delay.
		episodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooserPanel.setVisibility(View.VISIBLE);
				if (itemContract.getEpisodeList() != null) {
					if (!chooserPanel.a()) {
						ArrayList<ContentItem2> items = itemContract.getEpisodeList();
						ArrayList<EpisodeInfo> seasons = new ArrayList<EpisodeInfo>();
						for (ContentItem2 item : items) {
							SeasonandEpisode se = new SeasonandEpisode();
							se.init(-1, item.getName());
							seasons.add(se);
						}
						seasonAdapter = new SeasonEpisodeAdapter(
								seasonList.getContext(), seasons, itemContract.getSelectedItem()
										.getAdditionalName());
						seasonList.setAdapter(seasonAdapter);

						chooserPanel.a(true, true);
						seasonList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view,
											final int selected_position,
											long id) {
										chooserPanel.a(false, true);
										((PlayerView) AppContext.getCurrentActivity()).showLoading();
										EvnoTraApplication2.getInstance().handler.postDelayed(
												new Runnable() {
													@Override
													public void run() {
														parentContract
																.showAd(itemContract
																		.getEpisodeList()
																		.get(selected_position));
													}
												}, 800);

									}

								});
						
						GoogleTrackingService.getInstance()
						.sendEvent(
								"ContentPage", "Series", "ChangeEpisode");

					} else {
						chooserPanel.a(false, true);
					}
				}
			}
		});
		// Replays an update that was requested before the views existed. updateDetailInfo also
		// calls the base version itself, since viewCreated is now true.
		if (pendingUpdate) {
			super.updateDetailInfo();
			updateDetailInfo();
		}

		// In fullscreen, the chooser panel gets a bottom margin of 105 dp, converted to pixels.
		// The cast requires the panel's parent to supply FrameLayout parameters.
		if (AppContext.getCurrentActivity() instanceof PlayerView
				&& ((PlayerView) AppContext.getCurrentActivity()).isFullscreen()) {
			if (chooserPanel != null) {
				FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) chooserPanel
						.getLayoutParams());
				lp.setMargins(
						0,
						0,
						0,
						DisplayUtils.dipToPx(105.0F));
				chooserPanel.setLayoutParams(lp);
			}
		}

		// Applies the isCinemax styling. The swipe hint gets grey italic text at the small size,
		// and both buttons get black bold italic text at the large size. Each button's inner
		// margin is set to half of Padding_Small, so the gap between them totals one
		// Padding_Small; 8 px gives 4 px on each side.
		if (isCinemax) {

			if (swipeTextView != null) {
				swipeTextView.setTextColor(getResources().getColor(R.color.grey_f0));
				swipeTextView.setTypeface(TypefaceCache.getTypeface(
						swipeTextView.getContext(), "gotham-medium-ita"));
				swipeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_Small));
			}

			if (buttonContainer != null) {

				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) buttonContainer
						.getLayoutParams());
				// Zeroes the container's left and right margins and keeps its top and bottom
				// margins.
				lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
			}

			if (seasonButton != null) {
				seasonButton.setTextColor(getResources()
						.getColor(R.color.black));
				seasonButton.setTypeface(TypefaceCache.getTypeface(
						seasonButton.getContext(), "gotham-bold-ita"));
				seasonButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_Large));

				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) seasonButton
						.getLayoutParams());
				lp.setMargins(
						0,
						lp.topMargin,
						(int) (getResources().getDimension(R.dimen.Padding_Small) / 2),
						lp.bottomMargin);

			}

			if (episodeButton != null) {
				episodeButton.setTextColor(getResources().getColor(R.color.black));
				episodeButton.setTypeface(TypefaceCache.getTypeface(
						episodeButton.getContext(), "gotham-bold-ita"));
				episodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.FontSize_Large));

				LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) episodeButton
						.getLayoutParams());
				lp.setMargins((int) (getResources().getDimension(R.dimen.Padding_Small) / 2),
						lp.topMargin, 0, lp.bottomMargin);
			}

		}

		return rootView;
	}

	@Override
	protected boolean closeOpenPanels(OldPanel except) {
		// The base class is tried first. Only when it returns false is chooserPanel considered,
		// and chooserPanel.a(false, true) is called only if chooserPanel.a() is true and the panel
		// is not except. In that case the result becomes true.
		boolean b = super.closeOpenPanels(except);
		if (!b) {
			if (chooserPanel.a() && !chooserPanel.equals(except)) {
				chooserPanel.a(false, true);
				b = true;
			}
		}

		return b;
	}

	@Override
	protected void updateDetailInfo() {
		if (viewCreated) {
			super.updateDetailInfo();

			// A selected item of the Series type disables and hides the episode button. The
			// content type is compared by ordinal because it comes back as a number. INVISIBLE
			// keeps the button's layout space, so the season button does not shift.
			if (itemContract.getSelectedItem().getContentType() == ContentType2.Series
					.ordinal()) {
				episodeButton.setEnabled(false);
				episodeButton.setVisibility(View.INVISIBLE);
			} else {
				episodeButton.setEnabled(true);
				episodeButton.setVisibility(View.VISIBLE);
			}
		} else {
			pendingUpdate = true;
		}
	}
	
	@Override
	public ArrayList<TipsElementContract> getTipsElements() {
		ArrayList<TipsElementContract> tipGroup = super.getTipsElements();
		// A tip is added only for a button that is VISIBLE, so the INVISIBLE episode button of a
		// series gets none. The text keys are passed unchanged to TipsElement.init.
		if (seasonButton.getVisibility() == View.VISIBLE) {
			TipsElementContract seasonTip = new TipsElement();
			seasonTip.init(ViewHelper.getTipButtonAnchor(seasonButton),
					GestureType.CIRCLE,
					"GO4_TIP_TEXT_CONTENTDETAIL_SEASONSELECTOR",
					Alignment.CENTER);
			tipGroup.add(seasonTip);
		}

		if (episodeButton.getVisibility() == View.VISIBLE) {
			TipsElementContract episodeTip = new TipsElement();
			episodeTip.init(ViewHelper.getTipButtonAnchor(episodeButton),
					GestureType.CIRCLE,
					"GO4_TIP_TEXT_CONTENTDETAIL_EPISODESELECTOR",
					Alignment.CENTER);
			tipGroup.add(episodeTip);
		}
		return tipGroup;
	}

}
