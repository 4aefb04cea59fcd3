/*
 * Shows the user's downloads as a list and switches to a tutorial layout when the list is empty.
 * The constructor keeps the host, creates a PollingPresenter and tells the host to resume
 * playback. onCreateView finds the views and posts a block that sets the two texts and attaches
 * this fragment to the presenter. The presenter is detached in onPause and attached again in
 * onResume. Lists arrive through setDownloads, which builds the adapter on first use and reports
 * an empty or non-empty state to the activity.
 */
package evnotra.view.fragment.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.enums.DownloadState;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.presenter.PinPresenter;
import evnotra.contract.view.DownloadsView;
import evnotra.contract.view.PlayerView;
import evnotra.detail.PollingPresenter;
import evnotra.service.StringResolver;
import evnotra.view.adapters.DownloadListAdapter;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class DownloadsFragment extends BaseFragment implements DownloadsView
{
	private RelativeLayout tutorialLayout;
	PinPresenter downloadsPresenter;
	StringProvider strings;
	TextViewPlus eduText;
	TextViewPlus noteText;
	/**
	 * Set to true only inside the posted block in onCreateView, so onResume attaches the presenter
	 * only after that first attach has run.
	 */
	boolean tutorialShown = false;

	private ListView listView;
	private DownloadListAdapter adapter;
	private PlayerView host;
	private boolean dataLoaded = false;

	public DownloadsFragment(PlayerView p_host)
	{
		super();
		
		AppLog.logInfo(className, "MobilDownloadsFragment");
		host = p_host;
		
		downloadsPresenter = new PollingPresenter();
		strings = StringResolver.getInstance();
		
		// Runs as soon as the fragment is constructed, before any view has been created.
		p_host.resumePlayback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.downloads_fragment, container, false);
		
		// On one specific device model, the root view is switched to software layer rendering.
		if (android.os.Build.MODEL.equals("MT27i")) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		listView = (ListView) view.findViewById(R.id.listview);
        tutorialLayout = (RelativeLayout) view.findViewById(R.id.rl_download_tutorial);
        eduText = (TextViewPlus) view.findViewById(R.id.tv_download_edu);
        noteText = (TextViewPlus) view.findViewById(R.id.tv_download_note);
        
		// A zero delay still queues the block on the view's handler, so the texts are set and the
		// presenter is attached only after this method has returned the inflated view.
		view.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				tutorialShown = true;
				eduText.setText(strings.translate("DOWNLOAD_TEMPLATE_EDU_TEXT"));
				noteText.setText(strings.translate("DOWNLOAD_NOTE"));
				downloadsPresenter.attachView(DownloadsFragment.this);
			}
		}, 0);
		
		return view;
	}
	
	@Override
	public void onPause()
	{
		// Detaching happens before the superclass pause so that the presenter is unhooked from
		// this view while it is paused.
		downloadsPresenter.detachView();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (tutorialShown)
		{
			downloadsPresenter.attachView(this);
		}
	}

	@Override
	public void bindContract(PlayerView host)
	{
		
	}
	
	@Override
	public void setDownloads(ArrayList<DownloadItem2> items)
	{
		// The adapter is built only once, on the first delivery, with the host cast to Context.
		// For example, a first call with 3 items creates it, and a later call with 0 items reuses
		// it with the new list.
		if (adapter == null)
		{
			adapter = new DownloadListAdapter((Context) host, items);
			listView.setAdapter(adapter);
		}
		
		// The adapter keeps a reference to the caller's list object, and the notify call
		// re-renders it.
		adapter.downloads = items;
		adapter.notifyDataSetChanged();
		
		// An empty list shows the tutorial and reports DownloadState.Default. A non-empty list
		// hides the tutorial, reports DownloadState.Dumpster and leaves edit mode. Both reports go
		// only to an activity that implements PlayerView.
		if (items.size() == 0)
		{
			tutorialLayout.setVisibility(View.VISIBLE);
			
			android.support.v4.app.FragmentActivity activity = getActivity();

			// getActivity returns null while the fragment is detached, and in that case the report
			// is skipped.
			if (activity != null)
			{
				if (activity instanceof PlayerView)
				{
					((PlayerView) activity).showError(DownloadState.Default);
				}
			}
		}
		else
		{
			tutorialLayout.setVisibility(View.GONE);
			
			android.support.v4.app.FragmentActivity activity = getActivity();

			if (activity != null)
			{
				if (activity instanceof PlayerView)
				{
					((PlayerView) activity).showError(DownloadState.Dumpster);
					setEditMode(false);
				}
			}
		}
	}

	public void setEditMode(final boolean flag)
	{
		// Before the first setDownloads there is no adapter, so the flag is dropped.
		if (adapter != null) 
		{
			adapter.deleteMode = flag;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh()
	{
		// Re-renders the current list without replacing it, and depends on setDownloads having
		// created the adapter first.
		adapter.notifyDataSetChanged();
	}

	@Override
	public ArrayList<TipsElementContract> getTipsElements()
	{
		// This view has no tips of its own, and each call returns a new empty list.
		return new ArrayList<TipsElementContract>();
	}
}
