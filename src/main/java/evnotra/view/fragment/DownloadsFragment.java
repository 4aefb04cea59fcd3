/*
 * Shows the downloads in a horizontal list inside a sliding Panel, with a tutorial shown while the
 * list is empty. setDownloads and refresh take the data. A runnable posted from onCreateView first
 * attaches the PollingPresenter; after that it is detached in onPause and reattached in onResume.
 * Scroll states go to a DelayedFlagController through DownloadsScrollListener. If the list is not
 * at its start, bindContract delays the player's seekForward until the list reports scroll state
 * 0.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.SPManager;
import evnotra.common.AppLog;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.LoadListener;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.PinPresenter;
import evnotra.contract.view.DownloadsView;
import evnotra.contract.view.PlayerView;
import evnotra.detail.PollingPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.view.adapter.DownloadGridAdapter;
import evnotra.view.util.DelayedFlagController;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.d;

public final class DownloadsFragment
  extends BaseFragment
  implements DownloadsView {
  StringProvider stringProvider;
  LinearLayout handleLayout;
  TextViewPlus swipeCloseText;
  TextViewPlus titleText;
  PinPresenter downloadsPresenter;
  HListView listView;
  private DownloadGridAdapter downloadsAdapter;
  private Panel panel;
  private RelativeLayout tutorialLayout;
  TextViewPlus tutorialEduText;
  TextViewPlus tutorialNoteText;
  /**
   * Set by the posted setup runnable; onResume attaches the presenter only when this is true.
   */
  boolean setupDone = false;
  DelayedFlagController downloadsHelper;

  public DownloadsFragment() {
  }

  /**
   * Creates its own PollingPresenter and calls resumePlayback on the given player right away.
   */
  public DownloadsFragment(PlayerView playerView) {
    this.stringProvider = StringResolver.getInstance();
    this.downloadsPresenter = new PollingPresenter();
    playerView.resumePlayback();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.downloads_fragment, container, false);

    this.downloadsHelper = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);
    this.listView = ((HListView) view.findViewById(R.id.horizontal_listview));
    this.titleText = ((TextViewPlus) view.findViewById(R.id.fragment_title));
    this.swipeCloseText = ((TextViewPlus) view.findViewById(R.id.fragment_swipetoclose_text));
    this.panel = ((Panel) view.findViewById(R.id.fragment_panel));
    this.handleLayout = ((LinearLayout) view.findViewById(R.id.fragment_panelhandle));
    this.tutorialLayout = ((RelativeLayout) view.findViewById(R.id.rl_download_tutorial));
    this.tutorialEduText = ((TextViewPlus) view.findViewById(R.id.tv_download_edu));
    this.tutorialNoteText = ((TextViewPlus) view.findViewById(R.id.tv_download_note));
    
    
	// The a(Panel) body hides the handle and calls onLoad on the activity, which must implement
	// LoadListener; a() shows the handle again.
	this.panel.setOnPanelListener(new d()
	{
	  @Override
	  public void a(Panel panel)
	  {
	    handleLayout.setVisibility(View.GONE);
        ((LoadListener) getActivity()).onLoad();
	  }
	  
	  @Override
	  public void a()
	  {
		  handleLayout.setVisibility(View.VISIBLE);
	  }
	});

    
    // In offline mode, the handle and its swipe area are hidden.
    if (SPManager.isOfflineMode()) {
      this.handleLayout.setVisibility(View.GONE);
      this.handleLayout.findViewById(R.id.fragment_swipe_layout).setVisibility(
          View.GONE);
    }
    
    this.panel.a(true, false);
    // Deferred to the next message loop pass (0 ms delay): it fills in the texts, installs the
    // scroll listener and only then attaches the presenter. setupDone stops onResume() from attaching
    // before this has run.
    this.panel.postDelayed(new Runnable() {
      public void run() {
        DownloadsFragment.this.swipeCloseText
        .setText(DownloadsFragment.this.stringProvider.getString("GO4_SWIPE_TO_BACK"));
        DownloadsFragment.this.titleText.setText(DownloadsFragment.this.stringProvider.getString("GO4_BTN_DOWNLOAD"));
        DownloadsFragment.this.tutorialEduText.setText(DownloadsFragment.this.stringProvider.getString("DOWNLOAD_TEMPLATE_EDU_TEXT"));
        DownloadsFragment.this.tutorialNoteText.setText(DownloadsFragment.this.stringProvider.getString("DOWNLOAD_NOTE"));
        
        listView.setOnScrollListener(new DownloadsScrollListener(DownloadsFragment.this));
        
        DownloadsFragment.this.setupDone = true;
        DownloadsFragment.this.downloadsPresenter.attachView(DownloadsFragment.this);
      }
    }
                                  , 0l);

    return view;
  }

  /**
   * Detaches the presenter before calling super. onResume() attaches it again only after setup is done.
   */
  @Override
  public void onPause() {
    this.downloadsPresenter.detachView();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.setupDone)
      this.downloadsPresenter.attachView(this);
  }
  
  @Override
  public void bindContract(final PlayerView playerView) {
    if (this.listView != null) {
      int scrollDistance;
      View firstChild = this.listView.getChildAt(0);

      // horizontal scroll offset of the list
      if (firstChild != null) {
        int firstVisiblePositionX = firstChild.getLeft();
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        // The offset treats every item as being as wide as the first visible child. Example:
        // position 2, width 300, left -50 and padding 10 give 50 + 600 + 10 = 660, so the waiting
        // path is taken.
        scrollDistance = -firstVisiblePositionX + firstVisiblePosition
            * firstChild.getWidth() + this.listView.getPaddingLeft();
      } else {
        scrollDistance = 0;
      }

      if (scrollDistance == 0) {
        playerView.seekForward();
      } else {

	        	 // This listener replaces the DownloadsScrollListener set during setup. It is
	        	 // cleared to null after state 0, so seekForward runs once.
	        	 this.listView
	                     .setOnScrollListener(new it.sephiroth.android.library.widget.g() {
	
	                   @Override
	                   public void b(int firstVisibleItem) {
	                     AppLog.logInfo(DownloadsFragment.this.className,
	                         "onscroll");
	                   }
	
	                   @Override
	                   public void a(int scrollState) {
	                     AppLog.logInfo(DownloadsFragment.this.className,
	                         "onscrollstate schanged: " + scrollState);
	                     if (scrollState == 0) {
	                       playerView.seekForward();
	                       listView.setOnScrollListener(null);
	                     }
	                   }
	                 });
	             this.listView.h();
      }
    }
  }

  @Override
  public ArrayList<TipsElementContract> getTipsElements() {
    return new ArrayList<TipsElementContract>();
  }

  @Override
  public void setDownloads(ArrayList<DownloadItem2> items) {
    if (this.downloadsAdapter == null) {
      this.downloadsAdapter = new DownloadGridAdapter(
          this.listView.getContext(), items);
      this.listView.setAdapter(this.downloadsAdapter);
    }
    this.downloadsAdapter.items = items;
    this.downloadsAdapter.notifyDataSetChanged();

    if (items.size() == 0) {
      tutorialLayout.setVisibility(View.VISIBLE);
    } else {
      tutorialLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void refresh() {
    // Needs setDownloads to have created the adapter first.
    this.downloadsAdapter.notifyDataSetChanged();
  }
}
