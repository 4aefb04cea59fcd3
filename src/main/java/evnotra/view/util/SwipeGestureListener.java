/*
 * Turns a touch sequence on a view into swipe callbacks: the press position is stored on
 * ACTION_DOWN and compared with the release position on ACTION_UP. Subclasses supply the four
 * swipe handlers, and short movements are passed on as a click instead.
 */
package evnotra.view.util;

import android.view.MotionEvent;
import android.view.View;

import evnotra.common.AppLog;

public abstract class SwipeGestureListener implements View.OnTouchListener
{

    private float downX, downY, upX, upY;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true keeps Android delivering the rest of the gesture, including
                // ACTION_UP, to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are press minus release, so a negative value means the finger moved right
                // or down. For example, a press at (300,500) and a release at (120,520) give
                // deltaX 180 and deltaY -20. The horizontal axis wins and 180 exceeds 100, so
                // onSwipeLeft runs. Equal magnitudes take the vertical branch.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                AppLog.logInfo("Teszt", "deltax: " + deltaX);
                AppLog.logInfo("Teszt", "deltay: " + deltaY);

                if ((Math.abs(deltaX) > Math.abs(deltaY)) ){
                    if(Math.abs(deltaX) > 100) {
                        if (deltaX < 0) {
                            onSwipeRight();
                            return true;
                        }
                        if (deltaX > 0) {
                            onSwipeLeft();
                            return true;
                        }
                    }else{
                        v.performClick();
                    }
                }else{
                    if( Math.abs(deltaY) > 100) {
                        if (deltaY < 0) {
                            onSwipeDown();
                            return true;
                        }
                        if (deltaY > 0) {
                            onSwipeUp();
                            return true;
                        }
                    }else{
                        v.performClick();
                    }
                }

                return true;
            }

        }
        return false;
    }

    public abstract boolean onSwipeRight();

    public abstract boolean onSwipeLeft();

    public abstract boolean onSwipeUp();

    public abstract boolean onSwipeDown();
}
