/*
 * Shows an error message in a panel that slides in from the top over a background that fades in,
 * and removes itself when the background is touched. message must be set before the view is
 * created, because onCreateView reads it. dismiss plays the slide-out and fade-out animations.
 * When the fade ends, it hides the root view and removes the fragment through the inherited
 * activity's beginTransaction.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import evnotra.contract.model.ErrorInfo;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class SystemMessageFragment extends BaseFragment {
	View rootView;
	/**
	 * Must be set before onCreateView runs, since its text is read there.
	 */
	public ErrorInfo message;

	private TextViewPlus messageView;
	private View backgroundView;
	private RelativeLayout parentLayout;

	private Animation slideOutAnimation;
	private Animation fadeOutAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_system_message, container,
				false);

		messageView = (TextViewPlus) rootView
				.findViewById(R.id.tv_system_message);
		backgroundView = rootView
				.findViewById(R.id.v_system_message_background);
		parentLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_system_message_parent);

		Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_top);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_in);
		// Both fades are forced to 500 ms whatever the animation resources specify.
		fadeInAnimation.setDuration(500);

		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_top);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_out_dialog);
		fadeOutAnimation.setDuration(500);

		parentLayout.startAnimation(slideInAnimation);
		backgroundView.startAnimation(fadeInAnimation);

		messageView.setText(message.getMessage());

		backgroundView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so it does not reach views behind the
				// overlay.
				dismiss();
				return true;
			}
		});

		return rootView;
	}

	public void dismiss() {
		// A disabled view no longer delivers touches to its listener, so further taps cannot start
		// dismiss again while the animations run.
		backgroundView.setEnabled(false);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal waits for the fade to end so the animation is seen; the view is hidden
				// first so nothing remains visible until the commit takes effect.
				rootView.setVisibility(View.INVISIBLE);
				activity.beginTransaction()
						.remove(SystemMessageFragment.this).commit();
			}
		});
		parentLayout.startAnimation(slideOutAnimation);
		backgroundView.startAnimation(fadeOutAnimation);
	}
}
