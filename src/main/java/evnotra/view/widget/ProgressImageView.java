/*
 * ImageView that shows a looping preloader animation when it holds no image. The animation frames
 * are built once into a static template shared by all instances, and each view draws its own copy
 * made from the template's constant state. Setting a drawable repeats the check, so passing null
 * brings the preloader back.
 */
package evnotra.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.service.drawable.AnimationFactory;

public final class ProgressImageView extends ImageView {
	/**
	 * Shared template. Each view gets a new drawable from its constant state, so instances animate
	 * independently.
	 */
	private static AnimationDrawable preloader;
	
	public ProgressImageView(Context context) {
		super(context);
		showPreloader();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showPreloader();
	}
	
	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showPreloader();
	}
	
	// Does not show the preloader
	public ProgressImageView(Context context, boolean skipPreloader) {
		super(context);
	}
	
	@Override
	public final void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
		showPreloader();
	}
	
	private void showPreloader() {
		if (getDrawable() == null) {
			// Built on first need. One brand gets a 16-frame sequence with a per-frame value of
			// 100, and every other brand gets 20 frames with 50.
			if (preloader == null)
				if (AppConfig.brand == Brand.CINEMAX) {
					preloader = AnimationFactory.createAnimationFrames("preloader_01.png", 16, 100);
				} else {
					preloader = AnimationFactory.createAnimationFrames("preloader_01.png", 20, 50);
				}
			
			try {
				super.setImageDrawable(preloader.getConstantState().newDrawable(getResources()));
			} catch (NullPointerException e) {
				// A missing template or constant state is caught here and leaves the view without
				// a preloader.
				e.printStackTrace();
			}
		}
		
		// Runs after every call, even when a real image is set; the animation is only started when
		// the drawable is still an AnimationDrawable.
		post(new Runnable() {
			@Override
			public final void run() {
				Drawable drawable = getDrawable();
				if (!(drawable instanceof AnimationDrawable))
					return;
				AnimationDrawable animation = (AnimationDrawable) drawable;
				// Forced to loop, whatever setting the frames were built with.
				animation.setOneShot(false);
			    animation.start();
			}
		});
	}
}
