package evnotra.view.popover;

import android.view.animation.Animation;

final class PopoverFragment2$4 implements Animation.AnimationListener {
    final PopoverFragment2 fragment;

    PopoverFragment2$4(PopoverFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the fade ends the fragment is removed, and only then is the dismiss listener told.
        fragment.D.b_3.a().a(fragment).a();
        if (fragment.dismissListener != null) {
            fragment.dismissListener.onConnect();
        }
    }
}
