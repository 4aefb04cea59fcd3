/*
 * Builds popovers over a shared list of sections: callers add PopoverSection entries with
 * addGroup, then a show method wraps the list in a PopoverFragment or PopoverFragment2 and commits
 * it into a container. Methods that go through dismissPopover act as toggles, closing an open
 * popover instead of opening another, while those using hasPopover do nothing when one is open.
 * Fragments built with popoverClose report closing back here, which clears currentPopover and, in
 * modes a and b, ends the cache registration made in the constructor. updateGroups pushes new
 * sections into the open popover or closes it.
 */
package evnotra.view.popover;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import evnotra.common.AppLog;
import evnotra.common.enums.ChromecastPopoverType;
import evnotra.contract.listener.AttachListener;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.PlaybackStartListener;
import evnotra.contract.listener.SubmitListener;
import evnotra.model.misc.CounterHolder;
import evnotra.model.misc.ErrorMarker;
import evnotra.model.misc.ViewMarker;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.view.fragment.ContentFragment;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Collects popover sections and opens them as a fragment tagged "evnotra.v4.tag.popover", with at
 * most one open at a time for most show methods. In modes a and b it also receives the cast events
 * handled below while registered.
 */
public class PopoverManager
{
  private static final String TAG = PopoverManager.class.getName();
  
  public Context context;
  
  /**
   * Shared by reference with every fragment built afterwards; addGroup appends to it.
   */
  public ArrayList<PopoverSection> groups = new ArrayList<PopoverSection>();

  PairListener itemListener;
  ConnectListener closeListener;
  SubmitListener mediaListener;
  PlaybackStartListener stateListener;
  AttachListener routesListener;
 
  /**
   * Compared with ChromecastPopoverType constants; a and b register this manager with the
   * application cache.
   */
  int mode;

  public PopoverManager(Context pContext)
  {
    context = pContext;
    mode = ChromecastPopoverType.c;
  }
  
  public PopoverManager(Context pContext, int pMode)
  {
    context = pContext;
    mode = pMode;
    
    if(mode == ChromecastPopoverType.a || mode == ChromecastPopoverType.b)
    {
      EvnoTraApplication2.getInstance().cache.register(this);
    }
  }
  
  /**
   * The last fragment shown; popoverClose sets it back to null.
   */
  public ContentFragment currentPopover; 
  
  /**
   * Handed to fragments as their close listener: forwards to closeListener, ends the cache
   * registration and forgets the popover.
   */
  private ConnectListener popoverClose = new ConnectListener() 
  { 
    @Override 
    public void onConnect() 
    {
      if (closeListener != null)
      {   
        closeListener.onConnect();
      }
      
      if(mode == ChromecastPopoverType.a || mode == ChromecastPopoverType.b)
      {
        EvnoTraApplication2.getInstance().cache.unregister(PopoverManager.this);
      }
      
      currentPopover = null;  
    }
  };
  
  /**
   * Returns true only when a ContentFragment sits under the popover tag, after asking it to
   * refreshContent, which for PopoverFragment fades it out and removes it.
   */
  public static boolean dismissPopover(FragmentManager manager)
  {
    boolean hidden = false;
    
    Fragment popover = manager.findFragmentByTag("evnotra.v4.tag.popover");
    
    if (popover != null && popover instanceof ContentFragment)
    {
      ((ContentFragment) popover).refreshContent();
      hidden = true;
    }
    
    return hidden;
  }
  
  public static boolean hasPopover(FragmentManager manager)
  {
    boolean hidden = false;
    
    if (manager.findFragmentByTag("evnotra.v4.tag.popover") != null)
    {
      hidden = true;
    }
    return hidden;
  }
  
  /**
   * Set only to true, here in this class, so each manager asks at most once for an empty or
   * stopped popover to close.
   */
  private boolean contentRequested = false;
  
  public final void addGroup(PopoverSection pGroup)
  {
    groups.add(pGroup);
  }

  /**
   * Toggle: a first call opens, a second call while open closes it instead.
   */
  public final void showPopoverWithItems(FragmentManager manager, View anchor, PairListener pListener, int pViewId)
  {  
    if (dismissPopover(manager) == false)
    {
      currentPopover = new PopoverFragment2(context, groups, pListener, anchor, popoverClose);
      FragmentTransaction trans = manager.beginTransaction();
      currentPopover.show(trans, pViewId, "evnotra.v4.tag.popover");
    }
  }

  public final void showPopoverFromView(FragmentManager manager, View pViewId, int pId)
  {  
    if (hasPopover(manager) == false)
    {        
      currentPopover = new PopoverFragment2(context, groups, itemListener, pViewId, popoverClose);
      FragmentTransaction trans = manager.beginTransaction();
      currentPopover.show(trans, pId, "evnotra.v4.tag.popover");
    }
  }
  
  public final void showMainPopover(FragmentManager manager, View pViewId)
  {   
    if (dismissPopover(manager) == false)
    {
      currentPopover = new PopoverFragment2(context, groups, itemListener, pViewId, popoverClose);
      // isDirty on the fragment side drops the fade layer and schedules the timed close.
      currentPopover.isDirty = true;
      FragmentTransaction trans = manager.beginTransaction();
      currentPopover.show(trans, R.id.main_container, "evnotra.v4.tag.popover");
    }
  }

  public final void showDialogPopover(FragmentManager manager, View pViewId, PairListener pListener, boolean pDeletion)
  {   
    if (hasPopover(manager) == false)
    {
      currentPopover = new PopoverFragment2(context, groups, pListener, pViewId, popoverClose, pDeletion);
      currentPopover.isLoaded = true;
      FragmentTransaction trans = manager.beginTransaction();
      // Added under a separate tag, so hasPopover and dismissPopover do not find this one.
      currentPopover.show(trans, R.id.ph_push_devices, "evnotra.v4.tag.dialog2");
    }
  }

  public final void showPopoverById(FragmentManager manager, int pViewId)
  { 
    if (dismissPopover(manager) == false)
    {
      currentPopover = new PopoverFragment(context, groups, itemListener, popoverClose);
      FragmentTransaction trans = manager.beginTransaction();
      currentPopover.show(trans, pViewId, "evnotra.v4.tag.popover");
    }
  }
  
  public final void showSlidingPanel(FragmentManager manager, PairListener pListener, ConnectListener pClose)
  {   
    if (dismissPopover(manager) == false)
    {
      // Only this method sets closeListener, which popoverClose forwards when the panel closes.
      closeListener = pClose;
      currentPopover = new PopoverFragment(context, groups, pListener, popoverClose);
      FragmentTransaction trans = manager.beginTransaction();
      currentPopover.show(trans, R.id.fl_main_sliding_panel_container, "evnotra.v4.tag.popover");
    }
  }
  
  public final void showPanel(FragmentManager manager, PairListener pListener, boolean pDeletion)
  {    
    // No open-popover check here; this constructor takes no close listener, so popoverClose is not
    // called when this panel closes.
    currentPopover = new PopoverFragment(context, groups, pListener, pDeletion);
    currentPopover.isLoaded = true;
    FragmentTransaction trans = manager.beginTransaction();
    currentPopover.show(trans, R.id.ph_push_devices, "evnotra.v4.tag.popover");
  }
  
  public void onEventMainThread(ViewMarker m) 
  {
    if (mediaListener != null)
    {
      mediaListener.onSubmit();
      AppLog.logDebug("onEventMainThread", " Popover media changed");
    }
  }  
  
  public void onEventMainThread(CounterHolder m) 
  {
    // Closes the open popover once, when the cast session state falls below 4
    if (mode == ChromecastPopoverType.a && ChromecastManager.getInstance().session.getPlaybackState() < 4 && currentPopover != null && contentRequested == false)
    {   
      contentRequested = true;
      // Posted so refreshContent runs later on the handler; currentPopover is checked again
      // because popoverClose may clear it first.
      EvnoTraApplication2.getInstance().handler.post(new Runnable()
      {        
        @Override        
        public final void run()
        {
          if (currentPopover != null)
          currentPopover.refreshContent();       
        }
      }); 
    }
    else if (stateListener != null)
    {
      stateListener.onPlaybackStart();
      AppLog.logDebug("onEventMainThread", " Popover state changed");
    }
  }
  
  public void onEventMainThread(ErrorMarker m)
  {
    if (routesListener != null)
    {
      routesListener.onAttach();
      AppLog.logDebug("onEventMainThread", " Popover routes changed");
    }
  }
    
  /**
   * Only the first section decides: with items, the open popover rebuilds through setItems; empty,
   * it is closed once. An empty or null list throws on get(0), after groups was already replaced,
   * and is logged.
   */
  public final void updateGroups(ArrayList<PopoverSection> pGroups) 
  {
    try
    {
      groups = pGroups;
      if (groups.get(0).items.size() > 0)
      {
        if (currentPopover != null)
        {
          currentPopover.setItems(groups);
        }
      }
      else if (currentPopover != null && contentRequested == false)
      {
        contentRequested = true;
        EvnoTraApplication2.getInstance().handler.post(new Runnable()
        {        
          @Override        
          public final void run()
          {
            if (currentPopover != null)
            currentPopover.refreshContent();       
          }
        });
      }
    }
    catch (Exception e)
    {
      // Falls back to the method's name when the exception carries no message.
      AppLog.logError(TAG, e.getMessage() != null ? e.getMessage() : "updatePopoverContent()");
    }
  }
}
