/*
 * Extends the shared detail screen with season and episode buttons that fill one chooser list
 * inside a sliding panel. Each button click turns the item contract's seasons or episodes into
 * SeasonandEpisode entries and installs a new SeasonEpisodeAdapter. A pick stops playback at once
 * and, 800 ms later, passes the chosen item to parentContract: setItem for a season, showAd for an
 * episode. updateDetailInfo calls that arrive before the views exist are held in pendingExpand and
 * replayed at the end of view creation. closeOpenPanels adds the chooser panel to the base class's
 * panel closing, and getTipsElements adds tips for the visible buttons.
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
import evnotra.common.enums.GestureType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.EpisodeInfo;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.AdData;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.SeasonandEpisode;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.adapters.SeasonEpisodeAdapter;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

import org.miscwidgets.widget.OldPanel;

public final class EpisodeDetailFragment extends AbstractDetailFragment
{
	OldPanel chooserPanel;
	SeasonEpisodeAdapter chooserAdapter;
	ListView chooserList;
	private ButtonPlus seasonButton;
	private ButtonPlus episodeButton;
	private TextViewPlus swipeCloseText;
	private LinearLayout seasonContainer;

	/**
	 * Set when updateDetailInfo arrives before onCreateView has set viewReady.
	 */
	private boolean pendingExpand = false;

	public EpisodeDetailFragment(AdData data)
	{
		super(data);
	}

	private boolean viewReady = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.episode_detail_fragment, container, false);
		// The base class binds its own views from the same root before this class looks up its
		// own.
		super.bindViews(rootView);
		swipeCloseText = (TextViewPlus)rootView.findViewById(R.id.episodedetailfragment_swipe_to_close_text); 
		seasonContainer = (LinearLayout)rootView.findViewById(R.id.detailfragment_seasobuttons_container);
		seasonButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_seasonbutton);
		episodeButton = (ButtonPlus) rootView.findViewById(R.id.detailfragment_episodebutton);
		chooserPanel = (OldPanel) rootView.findViewById(R.id.episodedetailfragment_choosercontainer);
		chooserPanel.setHiddenHandleOnClosed(true);
		chooserList = (ListView) rootView.findViewById(R.id.episodedetailfragment_listview);
		
		episodeButton.setTouchDelegate(rootView);
		seasonButton.setTouchDelegate(rootView);

		viewReady = true;

		chooserPanel.a(false, false);

		seasonButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View pView)
			{
				// The panel is made visible on every click, even when the season list is null and
				// nothing else happens.
				chooserPanel.setVisibility(View.VISIBLE);

				if (itemContract.getSeasons() != null)
				{
					// When chooserPanel.a() returns false, the list is rebuilt. Otherwise a(false,
					// true) is called and nothing is rebuilt.
					if (!chooserPanel.a())
					{
						ArrayList<ContentItem2> items = itemContract.getSeasons();

						ArrayList<EpisodeInfo> infos = new ArrayList<EpisodeInfo>();

						for (ContentItem2 item : items)
						{
							// Each season becomes an entry with id -1, its name and its index. The
							// selected item's season index is passed to the adapter as text made
							// by concatenation, so 2 becomes "2".
							SeasonandEpisode info = new SeasonandEpisode();
							info.init(-1,item.getName(),item.getIndex());
							infos.add(info);
						}

						chooserAdapter = new SeasonEpisodeAdapter(chooserList.getContext(), infos,
								itemContract.getSelectedItem().getSeasonIndex() + "");
						chooserList.setAdapter(chooserAdapter);

						// This checks infos while the episode branch checks items. Both lists have
						// the same size, because each item adds exactly one entry.
						if (!infos.isEmpty())
						{
							chooserPanel.a(true, true);
							closeOpenPanels(chooserPanel);
						}
						
						// The listener is replaced on every rebuild. It captures only pos, and the
						// delayed block reads the season list again when it runs.
						chooserList.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> p_adapterView, View p_view, final int pos, long p_l)
							{
								chooserPanel.a(false, true);
								PlayerView activity = (PlayerView) AppContext.getCurrentActivity();
								// The current activity is cast to PlayerView without a check.
								// Playback stops immediately, while the handoff waits 800 ms on
								// the application handler.
								activity.stopPlayback();
								EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
								{

									@Override
									public void run()
									{
										parentContract.setItem(itemContract.getSeasons().get(pos));
									}
								}, 800);
							}
						});

					}
					else
					{
						chooserPanel.a(false, true);
					}
				}
			}
		});

		episodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View pView)
			{
				chooserPanel.setVisibility(View.VISIBLE);

				if (itemContract.getEpisodeList() != null)
				{
					if (!chooserPanel.a())
					{
						ArrayList<ContentItem2> items = itemContract.getEpisodeList();

						ArrayList<EpisodeInfo> infos = new ArrayList<EpisodeInfo>();

						for (ContentItem2 item : items)
						{
							SeasonandEpisode info = new SeasonandEpisode();
							// Episodes use the two-argument init, with no index, and the adapter
							// compares against the selected item's additional name.
							info.init(-1,item.getName());
							infos.add(info);
						}

						chooserAdapter = new SeasonEpisodeAdapter(chooserList.getContext(), infos,
								itemContract.getSelectedItem().getAdditionalName());
						chooserList.setAdapter(chooserAdapter);

						
						if (!items.isEmpty())
						{
							chooserPanel.a(true, true);
							closeOpenPanels(chooserPanel);
						}
						
						
						chooserList.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> p_adapterView, View p_view, final int pos, long p_l)
							{
								chooserPanel.a(false, true);
								PlayerView activity = (PlayerView) AppContext.getCurrentActivity();
								activity.stopPlayback();
								EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										// An episode pick goes through showAd, not setItem as a
										// season pick does.
										parentContract.showAd(itemContract.getEpisodeList().get(pos));
									}
								}, 800);
							}
						});

					}
					else
					{
						chooserPanel.a(false, true);
					}
				}
			}
		});
		
		// Replays an updateDetailInfo call that came in before the views were ready.
		if (pendingExpand)
		{
			super.updateDetailInfo();
		}
		// In fullscreen, the chooser panel gets a 105 dp bottom margin, converted to pixels for
		// the current display density.
		if (AppContext.getCurrentActivity() instanceof PlayerView
				&& ((PlayerView) AppContext.getCurrentActivity()).isFullscreen() && chooserPanel != null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)chooserPanel.getLayoutParams();
			params.setMargins(0, 0, 0, DisplayUtils.dipToPx(105.0f));
			chooserPanel.setLayoutParams(params);
		}

		// Alternative styling branch that changes the colors, fonts and text sizes of the swipe
		// text and both buttons.
		if(isCinemax)
		{
			if(swipeCloseText != null)
			{
				swipeCloseText.setTextColor(getResources().getColor(R.color.grey_f0));
				swipeCloseText.setTypeface(TypefaceCache.getTypeface(swipeCloseText.getContext(), "gotham-medium-ita"));
				swipeCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			
			if(seasonContainer != null)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)seasonContainer.getLayoutParams();
				params.setMargins(0, params.topMargin, 0, params.bottomMargin);
			}
			
			if(seasonButton != null)
			{
				seasonButton.setTextColor(getResources().getColor(R.color.black));
				seasonButton.setTypeface(TypefaceCache.getTypeface(seasonButton.getContext(), "gotham-bold-ita"));
				seasonButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)seasonButton.getLayoutParams();
				// Half of Padding_Small goes on the season button's right and on the episode
				// button's left. For example, 16 px gives 8 px on each side, so the two buttons
				// end up a full Padding_Small apart.
				int padding = (int)(getResources().getDimension(R.dimen.Padding_Small) / 2f);
				params.setMargins(0, params.topMargin, padding, params.bottomMargin);
			}

			if(episodeButton != null)
			{
				episodeButton.setTextColor(getResources().getColor(R.color.black));
				episodeButton.setTypeface(TypefaceCache.getTypeface(episodeButton.getContext(), "gotham-bold-ita"));
				episodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)episodeButton.getLayoutParams();
				int padding = (int)(getResources().getDimension(R.dimen.Padding_Small) / 2f);
				params.setMargins(padding, params.topMargin, 0, params.bottomMargin);
			}
		}

		return rootView;
	}

	@Override
	protected boolean closeOpenPanels(OldPanel pPanel)
	{
		// The chooser panel is closed only when the base class closed nothing, the chooser panel is
		// open and it is not the panel being opened. True is returned when either closed a panel.
		boolean closing = !super.closeOpenPanels(pPanel);
		// Traced: if the base closed a panel, it returns true, so closing becomes false, the
		// condition fails and closing flips back to true. If the base closed nothing, closing is
		// true, and a(false, true) runs and true is returned only when a() is true and pPanel
		// differs. In every other case false is returned.
		if (!(closing && chooserPanel.a() && !chooserPanel.equals(pPanel)))
		{
			closing = !closing;
		}
		else
		{
			chooserPanel.a(false, true);
		}
		return closing;
	}

	@Override
	protected void updateDetailInfo()
	{
		// Before onCreateView has run, the call is only recorded, so the views are not touched
		// yet.
		if (viewReady)
		{
			super.updateDetailInfo();
		}
		else
		{
			pendingExpand = true;
		}
	}

	@Override
	public ArrayList<TipsElementContract> getTipsElements()
	{
		ArrayList<TipsElementContract> elements = super.getTipsElements();
		
		// Each visible button adds one centered circle-gesture tip anchored on it, so the base
		// list grows by zero to two entries.
		if (seasonButton.getVisibility() == View.VISIBLE)
		{
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getTipButtonAnchor(seasonButton),GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_SEASONSELECTOR",Alignment.CENTER);
			elements.add(tip);
		}
		if (episodeButton.getVisibility() == View.VISIBLE)
		{
			TipsElementContract tip = new TipsElement();
			tip.init(ViewHelper.getTipButtonAnchor(episodeButton),GestureType.CIRCLE, "GO4_TIP_TEXT_CONTENTDETAIL_EPISODESELECTOR",Alignment.CENTER);
			elements.add(tip);
		}
		
		return elements;
	}
}
