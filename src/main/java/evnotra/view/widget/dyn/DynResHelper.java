/*
 * Applies images named in the DynResView styleable to views while they are inflated, reading each
 * attribute by its index. applyAttributes covers backgrounds, image-view images, selectors and
 * frame animations. applyProgressAttributes builds a layered progress drawable and returns the
 * size of one star. Each reads a TypedArray and recycles it before returning.
 */
package evnotra.view.widget.dyn;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import evnotra.Styleables;
import evnotra.service.drawable.AnimationFactory;
import evnotra.service.drawable.ExternalResources;
import evnotra.service.drawable.SelectorDrawableFactory;

public final class DynResHelper {

	/**
	 * Steps run in a fixed order, and a later step replaces what an earlier one set. A background
	 * selector overrides the background image. For image views, a selector and then an animation
	 * override the plain image.
	 */
	public static void applyAttributes(View dynView, Context context, AttributeSet attrs) {
		// The TypedArray is recycled at the end, after the last attribute has been read.
		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.DynResView);
		// background image name
		String background = attributes.getString(0);
		if (null != background) {
			Drawable backgroundDrawable = ExternalResources.getInstance().getDrawable(background);
			dynView.setBackgroundDrawable(backgroundDrawable);
		}
		if (dynView instanceof DynResImageView) {
			// image name
			String image = attributes.getString(1);
			if (null != image) {
				Drawable imageDrawable = ExternalResources.getInstance().getDrawable(image);
				((DynResImageView) dynView).setImageDrawable(imageDrawable);
			}
			// image selector XML resource
			int selectorResource = attributes.getResourceId(5, 0);
			// A missing resource id reads as 0, which skips this step. Parse errors are swallowed,
			// leaving whatever was set before.
			if (0 != selectorResource && dynView instanceof DynResImageView) {
				try {
					XmlResourceParser xml = context.getResources().getXml(selectorResource);
					StateListDrawable selectorFromXml = SelectorDrawableFactory.createSelector(context.getResources(), xml);
					((DynResImageView) dynView).setImageDrawable(selectorFromXml);
				} catch (Exception e) {
				}
			}
		}

		// background selector XML resource
		int backgroundSelectorResource = attributes.getResourceId(6, 0);
		// Overrides the background image set above when both attributes are present.
		if (0 != backgroundSelectorResource) {
			try {
				XmlResourceParser xml = context.getResources().getXml(backgroundSelectorResource);
				StateListDrawable selectorFromXml = SelectorDrawableFactory.createSelector(context.getResources(), xml);
				dynView.setBackgroundDrawable(selectorFromXml);
			} catch (Exception e) {
			}
		}

		int animarionTypeResource = attributes.getInt(8, 0);
		String animationName = attributes.getString(7);
		// Read as an integer with a default of 50 when the attribute is not set.
		int animationDuration = attributes.getInt(9, 50);
		// An animation needs a name, a non-zero type and an image view. If the factory returns
		// null, the earlier image is kept.
		if (null != animationName && 0 != animarionTypeResource && dynView instanceof DynResImageView) {
			AnimationDrawable animation = AnimationFactory.createAnimationFrames(animationName, animarionTypeResource, animationDuration);
			if (null != animation) {
				((DynResImageView) dynView).setImageDrawable(animation);
			}
		}
		attributes.recycle();
	}

	/**
	 * Returns a Rect whose width and height are the background bitmap's size, taken as one star.
	 * It returns null when none of the three images is named. The Rect has zero size when the
	 * background is missing or is not a BitmapDrawable.
	 */
	public static Rect applyProgressAttributes(ProgressBar progressBar, Context context, AttributeSet attrs) {
		Rect result = new Rect();
		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.DynResView);
		Drawable background = null,
				progress = null,
				secondaryProgress = null;
		// Slot order 0, 1, 2 must match the layer ids assigned in buildLayerDrawable.
		Drawable[] progressDrawable = new Drawable[3];
		// read background image; its bitmap size becomes the size of one star
		String dynBackground = attributes.getString(0);
		if (null != dynBackground) {
			background = ExternalResources.getInstance().getDrawable(dynBackground);
			progressDrawable[0] = background;
			if (background instanceof BitmapDrawable) {
				result.right = ((BitmapDrawable) background).getBitmap().getWidth();
				result.bottom = ((BitmapDrawable) background).getBitmap().getHeight();
			}
		}
		// read secondary progress
		String dynSecondaryProgress = attributes.getString(4);
		if (null != dynSecondaryProgress) {
			secondaryProgress = ExternalResources.getInstance().getDrawable(dynSecondaryProgress);
			progressDrawable[1] = secondaryProgress;
			
		}
		
		// read progress
		String dynProgress = attributes.getString(3);
		if (null != dynProgress) {
			progress = ExternalResources.getInstance().getDrawable(dynProgress);
			progressDrawable[2] = progress;
			
		}
		
		// Recycled before any drawables are built, since all attribute values have been read by
		// now.
		attributes.recycle();
		// A null result leaves DynResRatingBar with the RatingBar's own size.
		if (null == background && null == secondaryProgress && null == progress) {
			result = null;
		} else {
			Drawable newProgress = buildLayerDrawable(progressDrawable);
			// The cast requires a RatingBar whenever a star width was found. For example, a 30 px
			// star with 5 stars gives bounds 0, 0, 150, star height.
			if (0 != result.width()) {
				newProgress.setBounds(new Rect(0, 0, result.width() * ((RatingBar) progressBar).getNumStars(), result.height()));
			}
			progressBar.setVisibility(View.GONE);
			progressBar.setProgressDrawable(newProgress);
			progressBar.setVisibility(View.VISIBLE);
		}
		return result;
	}
	
    /**
     * Layer order matches ids: background, secondary progress, progress. A missing background
     * becomes a transparent layer; other missing parts stay as null layers in the LayerDrawable.
     */
    private static Drawable buildLayerDrawable(Drawable[] part) {
    	 int[] ids = new int[]{
                 android.R.id.background,
                 android.R.id.secondaryProgress,
                 android.R.id.progress   
                 };
		// One 5 px radius repeated eight times, an x and y radius for each of the four corners.
		float cornerInPX = 5;
		float[] outerR = new float[] { cornerInPX, cornerInPX, cornerInPX,
				cornerInPX, cornerInPX, cornerInPX, cornerInPX, cornerInPX };
		Drawable[] layer = new Drawable[3];
		for (int i = 0; i < part.length; i++) {
			Drawable  drawableView = part[i];
			// A bitmap becomes a rounded rectangle painted with a shader that repeats horizontally
			// and clamps vertically, so one star image tiles across the bar's width. Drawables
			// that are not bitmaps are used unchanged.
			if(part[i]instanceof BitmapDrawable ){
				drawableView= new ShapeDrawable(new RoundRectShape(outerR,	null, null));
				
				
				Bitmap bitmap= ((BitmapDrawable)part[i]).getBitmap();
				
				BitmapShader shader = new BitmapShader(bitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                
              
                ((ShapeDrawable)drawableView).getPaint().setShader(shader);	
			}
				
				
				// Left gravity with horizontal clipping draws only the left part of the layer, in
				// proportion to its level (0 to 10000) as the progress bar sets it.
				ClipDrawable clip = new ClipDrawable(
						drawableView,
						Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// the background layer is not clipped
				if(i==0){
					layer[i] = null != drawableView ? drawableView : new ColorDrawable(Color.TRANSPARENT);
					}
				else
				layer[i] = clip;
				
			}
			
		
		LayerDrawable result = new LayerDrawable(layer);
		// Id i pairs with layer i, so ProgressBar can find the background, secondaryProgress and
		// progress layers.
		for (int i = 0; i < part.length; i++)
			result.setId(i, ids[i]);
		return result;
	}


}
