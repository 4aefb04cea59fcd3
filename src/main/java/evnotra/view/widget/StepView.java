/*
 * Horizontal row of equally weighted bar images, one per step: the selected step is taller and
 * fully opaque, and the others are shorter. The constructor creates a step view model and attaches
 * this view to it. setStepCount adds the bars and records them by index. selectStep passes the new
 * index to a Handler, which demotes the previous bar and promotes the new one when the message is
 * processed.
 */
package evnotra.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.contract.view.StepViewContract;
import evnotra.contract.presenter.StepViewModel;
import evnotra.playback.step.StepViewModelImpl;

import hu.hbo.evnotra.R;

import java.util.HashMap;

public class StepView extends LinearLayout implements StepViewContract {
	private Context context;
	private StepViewModel stepViewModel;
	private int stepCount;
	/**
	 * These static params are assigned in the static block and again in each constructor, while
	 * the step bars use createStepParams instead.
	 */
	private static LayoutParams inactiveParams;
	private static LayoutParams activeParams;
	int activeIndex = 0;
	/**
	 * Maps each step index to its bar; indices run from 0 to stepCount - 1.
	 */
	HashMap<Integer,ImageView> stepViews = new HashMap<Integer,ImageView>();
	
	static {
		inactiveParams = new LayoutParams(0, DisplayUtils.dipToPx(2), 1);
		activeParams = new LayoutParams(0, DisplayUtils.dipToPx(4), 1);
	}
	
	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		inactiveParams = new LayoutParams(0, 2, 1);
		inactiveParams.gravity = Gravity.BOTTOM;
		
		activeParams = new LayoutParams(0, 4, 1);
		activeParams.gravity = Gravity.BOTTOM;
		
		this.stepViewModel = new StepViewModelImpl();
		this.stepViewModel.attachView(this);
	}
	
	/**
	 * true gives a bar 4 raw pixels high and false gives 2, while the right margin is converted
	 * from dip. Zero width with weight 1 splits the row's width equally among the bars.
	 */
	static LayoutParams createStepParams(boolean inactiveOrActive) {
		LayoutParams params;
		if (inactiveOrActive)
			params = new LayoutParams(0, 4, 1);
		else
			params = new LayoutParams(0, 2, 1);
		params.setMargins(0, 0, DisplayUtils.dipToPx(2), 0);
		params.gravity = Gravity.BOTTOM;
		
		return params;
	}
	
	/**
	 * The Handler is bound to the looper of the thread that built the view, so the change always
	 * runs on that thread, whichever thread calls this.
	 */
	public final void selectStep(int stepIndex){
		// The step views are updated by the handler
		Message message = new Message();
		message.obj=stepIndex;
		handler.sendMessage(message);
	}

	Handler handler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
			  if (stepViews != null) {
				  if (stepViews.get(activeIndex) != null) {
					  // The previous bar returns to the short style at 60% opacity. Bars from
					  // setStepCount start fully opaque, and only a bar demoted here gets 0.6.
					  stepViews.get(activeIndex).setLayoutParams(createStepParams(false));
					  stepViews.get(activeIndex).setAlpha(0.6f);
				  }
				  
				  // An index with no bar is still stored as active. For example, selecting 3
				  // before any bars exist and then calling setStepCount(5) draws bar 3 tall.
				  activeIndex = (Integer) msg.obj;
				  
				  if (stepViews.get(activeIndex) != null) {
					  stepViews.get(activeIndex).setLayoutParams(createStepParams(true));
					  stepViews.get(activeIndex).setAlpha(1.0f);
				  }
			  }
		  }
	};

	public StepViewModel getStepVM() {
		return stepViewModel;
	}
	
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * Each call appends stepCount new bars without removing existing ones and overwrites map
	 * entries at the same indices. For example, calling it with 3 and then 2 shows five bars, and
	 * the map holds the newest two at 0 and 1.
	 */
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
		AppLog.logInfo("fdsfds", "stepcount: " + stepCount);
		for(int i=0; i < stepCount; i++) {
			ImageView imageView = new ImageView(this.context);
			imageView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.step));
		 	if (this.activeIndex == i)
		 		imageView.setLayoutParams(StepView.createStepParams(true));
		 	else
		 		imageView.setLayoutParams(StepView.createStepParams(false));
		 	
		 	stepViews.put(i, imageView);
			this.addView(imageView);
		}
	}
}
