/*
 * Shows a list of PopoverSection groups as headed rows inside a sliding Panel, with a fade layer
 * behind it, and removes itself from the activity's fragment manager when dismissed. onCreateView
 * inflates the layout, fills the container through buildMenu and wires the panel, drag and touch
 * callbacks; onViewCreated then calls the panel and, when isDirty is set, schedules autoCloseTask
 * on the application handler. A row click either updates the selection kept in selectedKey and
 * itemViews, or dismisses through refreshContent and reports the item's subtitle to a
 * PairListener. The dismissal paths remove the fragment and notify closeListener when one was
 * given.
 */
package evnotra.view.popover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.contract.listener.ConnectListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.ResumeListener;
import evnotra.contract.listener.VolumeListener;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.TypefaceCache;
import evnotra.view.fragment.ContentFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.d;

/**
 * The annotation silences the lint check on fragments with argument constructors; a copy the
 * system rebuilds through the empty constructor gets none of these fields.
 */
@SuppressLint("ValidFragment")
public final class PopoverFragment extends ContentFragment
{
  /**
   * Used by buildMenu to get the inflater and by onCreateView to load the fade-in animation.
   */
  private Context context;
  /**
   * Sections drawn by buildMenu, in list order; setItems replaces them and rebuilds.
   */
  private ArrayList<PopoverSection> groups;

  Panel slidingPanel;
  private LinearLayout mainContainer, swipeCloseContainer;
  private TextViewPlus swipeCloseText;
  /**
   * Called at the end of the panel callback, autoCloseTask and refreshContent's fade-out; the
   * two-argument and boolean constructors leave it null.
   */
  ConnectListener closeListener;
  /**
   * All click handling is gated on this being non-null.
   */
  PairListener itemListener;

  /**
   * The fade layer dims the screen behind the panel; touching it dismisses, and its alpha follows
   * panel drags.
   */
  View panelView, fadeLayer;

  // Closes the panel on its own after the delay set in onViewCreated
  Runnable autoCloseTask = new Runnable()
  {
    @Override
    public final void run()
    {
      slidingPanel.a(false, true);
    
      // Replaces the listener set in onCreateView, so this path only hides and removes, and
      // closeListener is called once, just below.
      slidingPanel.setOnPanelListener(new d()
      {
        @Override
        public final void a(Panel panel)
        {      
          panel.setVisibility(View.GONE);
          // Needs the fragment still attached, since getActivity() supplies the fragment manager.
          getActivity().getSupportFragmentManager().beginTransaction().remove(PopoverFragment.this).commit();
        }
  
        @Override
        public final void a()
        {
        }
      });
      
      if (closeListener != null)
      {
        closeListener.onConnect();
      }
    }
  };

  public PopoverFragment()
  {

  }

  /**
   * Leaves itemListener and closeListener null, so rows render but clicks do nothing.
   */
  public PopoverFragment(Context pContext, ArrayList<PopoverSection> pGroups)
  {
    context = pContext;
    groups = pGroups;
    itemListener = null;
  }

  public PopoverFragment(Context pContext, ArrayList<PopoverSection> pGroups, PairListener pListener, ConnectListener pClose)
  {
    context = pContext;
    groups = pGroups;
    itemListener = pListener;
    closeListener = pClose;
  }

  /**
   * Caption rows of multi-select sections, keyed by item subtitle; a repeated subtitle keeps only
   * the last row, so only that one is recoloured.
   */
  private HashMap<String, View> itemViews = new HashMap<String, View>();
  /**
   * Empty string means no selection; keys are compared with equals.
   */
  String selectedKey = "";
  /**
   * When true, a multi-select click reports the choice and closes; when false it only toggles the
   * highlight.
   */
  boolean singleSelect = false;

  /**
   * This constructor leaves closeListener null.
   */
  public PopoverFragment(Context pContext, ArrayList<PopoverSection> pGroups, PairListener pListener, boolean pSingle)
  {
    context = pContext;
    groups = pGroups;
    itemListener = pListener;
    singleSelect = pSingle;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    panelView = inflater.inflate(R.layout.mobile_sliding_panel_fragment, container, false);
    fadeLayer = panelView.findViewById(R.id.v_sliding_panel_fade_layer);
    slidingPanel = (Panel) panelView.findViewById(R.id.op_sliding_panel);
    mainContainer = (LinearLayout) panelView.findViewById(R.id.ll_sliding_panel_main_container);
    swipeCloseContainer = (LinearLayout) panelView.findViewById(R.id.ll_sliding_panel_swipetoclose);
    swipeCloseText = (TextViewPlus) panelView.findViewById(R.id.tv_sliding_panel_swipetoclose);

    // Starts hidden; the fade-in's end listener makes it visible.
    fadeLayer.setVisibility(View.INVISIBLE);

    // Needs context and groups set by an argument constructor.
    buildMenu();

    // Played when the panel starts closing; disabling the layer at its start stops further touches
    // from calling refreshContent.
    final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_dialog);

    fadeOut.setAnimationListener(new AnimationListener()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        fadeLayer.setVisibility(View.INVISIBLE);
      }

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public final void onAnimationStart(Animation animation)
      {
        fadeLayer.setEnabled(false);
      }
    });

    // Returning true consumes the touch, so it never reaches views under the layer.
    fadeLayer.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public final boolean onTouch(View v, MotionEvent event)
      {  
        refreshContent();
        return true;
      }
    });

    // a(Panel) hides the panel, removes the fragment, cancels a pending autoCloseTask and notifies
    // closeListener.
    slidingPanel.setOnPanelListener(new d()
    {
      @Override
      public final void a(Panel panel)
      {
        panelView.setVisibility(View.GONE);
        getActivity().getSupportFragmentManager().beginTransaction().remove(PopoverFragment.this).commit();
        
        // autoCloseTask is only posted when isDirty, so only then is there a callback to remove.
        if (isDirty)
        {
          EvnoTraApplication2.getInstance().handler.removeCallbacks(autoCloseTask);
        }
        
        if (closeListener != null)
        {          
          closeListener.onConnect();
        }
      }

      @Override
      public final void a()
      {
        // View.setAlpha exists from API 11; this guard applies it only from API 12 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
          if (isDirty == false)
          {
            fadeLayer.setAlpha(1.0f);
          }
        }
      }
    });

    // The drag callback passes a float applied as the fade layer's alpha, skipped when isDirty.
    slidingPanel.setOnPanelDragListener(new VolumeListener()
    {
      @Override
      public final void onVolumeChanged(float alpha)
      {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
          if (isDirty == false)
          {
            fadeLayer.setAlpha(alpha);
          }
        }
      }
    });

    slidingPanel.setOnPanelStartClosingListener(new ResumeListener()
    {
      @Override
      public final void onResume()
      {
        fadeLayer.startAnimation(fadeOut);
      }
    });

    final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_dialog);

    fadeIn.setAnimationListener(new AnimationListener()
    {
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        fadeLayer.setVisibility(View.VISIBLE);
      }

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public final void onAnimationStart(Animation animation)
      {
      }
    });

    // Alternate styling: typeface from TypefaceCache, grey_f0 colour and the small font size in
    // pixels.
    if (isCinemax && swipeCloseText != null)
    {
      swipeCloseText.setTypeface(TypefaceCache.getTypeface(swipeCloseText.getContext(), "gotham-medium-ita"));
      swipeCloseText.setTextColor(swipeCloseText.getResources().getColor(R.color.grey_f0));
      swipeCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
    }

    // When isDirty the layer is GONE, so there is no dimming and no touch-to-dismiss.
    if (isDirty)
    {
      fadeLayer.setVisibility(View.GONE);
    }
    else
    {
      fadeLayer.startAnimation(fadeIn);
    }

    return panelView;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    
    slidingPanel.a(true, true);
    
    if (isDirty)
    {
      // Runs after 5000 ms unless refreshContent or the panel callback removes it first.
      EvnoTraApplication2.getInstance().handler.postDelayed(autoCloseTask, 5000L);
    }
  }
  
  /**
   * Rebuilds mainContainer: per section, a header view with title and icon, then one row per item,
   * either the item's own view or an inflated caption row wired with a click handler.
   */
  private void buildMenu()
  {
    // Clearing first keeps a rebuild from setItems from stacking duplicate sections.
    mainContainer.removeAllViews();

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    for (final PopoverSection section : groups)
    {
      LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.mobile_sliding_panel_group, mainContainer, false);
      LinearLayout header = (LinearLayout) groupView.findViewById(R.id.header);
      
      // isLoaded centres both the headers and the inflated rows.
      if (isLoaded)
      {
        header.setGravity(Gravity.CENTER);      
      }
      
      TextViewPlus groupTitle = (TextViewPlus) groupView.findViewById(R.id.tv_sliding_panel_group_title);

      // A null title hides the title view, leaving the header only for an icon.
      if (section.title != null)
      {
        groupTitle.setText(section.title);
      }
      else
      {
        groupTitle.setVisibility(View.GONE);
      }

      // Alternate styling adds a background colour, a bottom line view of
      // Menu_Section_Line_Height, and a bold title font.
      if (isCinemax)
      {     
        groupView.setBackgroundColor(getResources().getColor(R.color.grey_3f));
        
        View line = new View(groupView.getContext());
        line.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Section_Line_Height));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(params);
        groupView.addView(line);

        groupTitle.setTypeface(TypefaceCache.getTypeface(groupTitle.getContext(), "gotham-bold-ita"));
        groupTitle.setTextColor(groupTitle.getResources().getColor(R.color.white));
        groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
      }

      if (section.icon != null)
      {
        ImageView groupIcon = (ImageView) groupView.findViewById(R.id.tv_sliding_panel_group_icon);
        groupIcon.setImageDrawable(section.icon);
        groupIcon.setVisibility(View.VISIBLE);
      }

      mainContainer.addView(groupView);

      for (int j = 0; j < section.items.size(); j++)
      {
        final PopoverItem item = section.items.get(j);

        View popoverItem;

        // A supplied view is used as it is: no caption, icon, gravity or itemViews entry, but it
        // still gets the disable and click handling below.
        if (item.getView() != null)
        {
          popoverItem = item.getView();
        }
        else
        {
          // The row's root must be a LinearLayout, as the gravity casts below require.
          popoverItem = inflater.inflate(R.layout.mobile_sliding_panel_item, groupView, false);

          ImageView icon = (ImageView) popoverItem.findViewById(R.id.iv_sliding_menu_item);
          TextViewPlus caption = (TextViewPlus) popoverItem.findViewById(R.id.tv_sliding_menu_item);

          if (item.getIcon() != null)
          {
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
            // Any item with an icon shifts the section title 15 dp, converted by
            // DisplayUtils.dipToPx, to the right.
            groupTitle.setPadding(DisplayUtils.dipToPx(15.0F), 0, 0, 0);
          }

          if (isCinemax)
          {
            caption.setTypeface(TypefaceCache.getTypeface(caption.getContext(), "gotham-medium-ita"));
            caption.setTextColor(caption.getResources().getColor(R.color.grey_f0));
            caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
          }

          caption.setText(item.getTitle());
          
          ((LinearLayout) popoverItem).setGravity(item.getGravity());
          
          if (isLoaded)
          {
            ((LinearLayout) popoverItem).setGravity(Gravity.CENTER);
          }

          // Only inflated rows of multi-select sections are tracked for highlighting.
          if (section.multiSelect)
          {
            itemViews.put(item.getSubtitle(), popoverItem);

            // isDismissible marks the initial selection; with several, the last one wins.
            if (item.isDismissible())
            {
              selectedKey = item.getSubtitle();
            }
          }
        }
        
        // Disabled rows do not deliver touch clicks.
        if (item.isExpanded())
        {
          popoverItem.setEnabled(false);
        }

        popoverItem.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View v)
          {
            if (itemListener != null)
            {
              if (section.multiSelect)
              {
                // Example: selection "a", click "b": selectedKey becomes "b", onPairChanged("b",
                // "b") fires, rows recolour and the popover closes; clicking "a" again instead
                // does nothing.
                if (singleSelect)
                {
                  if (selectedKey.equals(item.getSubtitle()) == false)
                  {
                    selectedKey = item.getSubtitle();
                    itemListener.onPairChanged(selectedKey, selectedKey);
                    updateItemColors();
                    refreshContent();
                  }
                }
                else
                {
                  // Clicking the selected item again clears the selection
                  if (selectedKey.equals(item.getSubtitle()))
                  {
                    selectedKey = "";
                  }
                  else
                  {
                    selectedKey = item.getSubtitle();
                  }
                  updateItemColors();
                }
              }
              else
              {           
                // Dismissal starts first; selectedKey passed here is whatever the multi-select
                // paths left, otherwise "".
                refreshContent();
                                    
                if (item.getListener() != null)
                {
                  item.getListener().onPairChanged(item.getSubtitle(), selectedKey);
                }
                else
                {
                  itemListener.onPairChanged(item.getSubtitle(), selectedKey);
                }
              }
            }
          }
        });

        groupView.addView(popoverItem);
      }
    }
    // Applied once after all rows exist, so the initial selection shows on first draw.
    updateItemColors();   
    mainContainer.requestLayout();
  }
  
  /**
   * Adds the fragment to container id fragment under tag and commits; an IllegalArgumentException
   * is passed to com.b.a.b_2.a instead of thrown.
   */
  @Override
  public final void show(FragmentTransaction manager, int fragment, String tag)
  {
    try
    {
      manager.add(fragment, PopoverFragment.this, tag).commit();
    }
    catch (IllegalArgumentException e)
    {
      com.b.a.b_2.a(new Exception("PopoverFragment showPopover IllegalArgumentException R.id.main_container"));
      com.b.a.b_2.a(e);
    }  
  }
  
  /**
   * Dismisses: cancels a pending auto-close, fades the layer out, calls the panel at the fade's
   * start and at its end hides the view, removes the fragment and notifies closeListener.
   */
  @Override
  public final void refreshContent()
  {   
    if(isDirty)
    {
      EvnoTraApplication2.getInstance().handler.removeCallbacks(autoCloseTask);
    }
    
    // A disabled layer no longer calls its touch listener, so a second touch cannot start another
    // dismissal.
    fadeLayer.setEnabled(false);
    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_dialog);

    fadeOut.setAnimationListener(new AnimationListener()
    {
      @Override
      public final void onAnimationStart(Animation animation)
      {
        slidingPanel.a(false, true);
      }
    
      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      }
    
      @Override
      public final void onAnimationEnd(Animation animation)
      {
        panelView.setVisibility(View.GONE);
        // Needs the fragment still attached when the animation ends, since getActivity() supplies
        // the manager.
        getActivity().getSupportFragmentManager().beginTransaction().remove(PopoverFragment.this).commit();
    
        if (closeListener != null)
        {
          closeListener.onConnect();
        }
      }
    });
    
    fadeLayer.startAnimation(fadeOut);
  }
  
  /**
   * Colours the caption of the row whose key equals selectedKey toast_blue and every other tracked
   * row white; each stored view must contain tv_sliding_menu_item.
   */
  final void updateItemColors()
  {
    for (Map.Entry<String, View> entry : itemViews.entrySet())
    {
      if (entry.getKey().equals(selectedKey))
      {
        ((TextViewPlus) entry.getValue().findViewById(R.id.tv_sliding_menu_item)).setTextColor(getResources().getColor(R.color.toast_blue));
      }
      else
      {
        ((TextViewPlus) entry.getValue().findViewById(R.id.tv_sliding_menu_item)).setTextColor(getResources().getColor(R.color.white));
      }
      AppLog.logInfo(className, entry.getKey() + " = " + entry.getValue());
    }
  }

  /**
   * Rebuilds rows in the open popover; the view must already be created, since buildMenu uses
   * mainContainer.
   */
  @Override
  public final void setItems(ArrayList<PopoverSection> pGroups)
  {
    groups = pGroups;
    
    buildMenu();
  }
}
