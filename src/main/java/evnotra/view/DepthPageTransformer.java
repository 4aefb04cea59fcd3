/*
 * Animates ViewPager pages by their offset from the centre. Pages at 1 or beyond, or at -1 or
 * beyond, are reset to full size and opacity. Pages between 0 and 1 get an extra shift of half
 * their offset. Pages between -1 and 0 are held in place while they shrink toward 0.90 scale and
 * fade.
 */
package evnotra.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class DepthPageTransformer implements ViewPager.PageTransformer {
	
	private static float minScale = 0.90f;

	@Override
	public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        float alpha = 0;
        float scaleFactor = 0;
        float xPosition = 0;
        
        if (position >= 1 || position <= -1) {
            // This page is off-screen.
            scaleFactor = 1;
            alpha = 1;
        }
        else if (position >= 0) {
            // This page is moving out to the left
            xPosition =  position * pageWidth * 0.5f;
            scaleFactor = 1;
            alpha = 1;
        }
        else {
            // This page is moving out to the right
            xPosition = (-position) * pageWidth;
            // A translation of -position times the width cancels the pager's scroll, so the page
            // stays put; at position -0.5 the scale is 0.90 + 0.10 × 0.5 = 0.95 and alpha is 0.5.
            scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
            // Fade the page relative to its position.
            alpha = 1 + position;
		}
        
        // NineOldAndroids sets NEEDS_PROXY on platforms whose View lacks translation, scale and
        // alpha setters, and the proxy applies the values there instead.
        if (AnimatorProxy.NEEDS_PROXY) {
	        AnimatorProxy.wrap(view).setTranslationX(xPosition);
	        AnimatorProxy.wrap(view).setScaleX(scaleFactor);
	        AnimatorProxy.wrap(view).setScaleY(scaleFactor);
	        AnimatorProxy.wrap(view).setAlpha(alpha);
        }
        else {
            view.setTranslationX(xPosition);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(alpha);
        }
	}

}
