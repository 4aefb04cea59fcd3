/*
 * Player controls fragment that lays out interactivity elements as dots and type-specific flag
 * icons along a timeline and switches between a collapsed and an expanded control layout.
 * setMaxPosition rebuilds the markers from the playback model's element list, and
 * setPlaybackPosition updates each element's state and marker drawables as playback moves. It also
 * opens a detail popup for the first element that has just become active. Dots and flags are added
 * in element order, so dot child i+1 and flag child i both belong to element i. The expanded flag
 * decides which layout is showing and whether position updates touch the markers at all.
 */
package evnotra.view.fragment.player;

import android.graphics.Rect;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import evnotra.common.AppLog;
import evnotra.common.enums.ContentType;
import evnotra.common.enums.ElementState;
import evnotra.contract.model.InteractivityElement2;
import evnotra.contract.view.InteractiveDetailView;
import evnotra.contract.view.InteractivePlayerView;
import evnotra.model.entity.InteractivityElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.fragment.MetricsFragment;
import evnotra.view.widget.InteractiveHorizontalScrollView;
import evnotra.view.widget.InterceptingRelativeLayout;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class InteractivePlayerFragment extends PlayerControlsFragment implements InteractivePlayerView {
	protected InteractiveHorizontalScrollView interactiveScroll;
	protected InterceptingRelativeLayout rootLayout;
	protected ImageButton nextButton;
	protected ImageButton prevButton;
	protected int totalDuration;
	protected int currentTime;

	private boolean expanded;
	/**
	 * Cleared at the end of the first setMaxPosition call, which is the only call that can start
	 * the layout expanded on its own.
	 */
	private boolean firstRun = true;
	private RelativeLayout dotsContainer;
	private RelativeLayout flagsContainer;
	private ImageButton interactiveButton2;
	private TextViewPlus titleView;
	private View controlsBackground;

	/**
	 * Dots and flags share this listener, so clicking either one seeks to the element's start
	 * time.
	 */
	private final View.OnClickListener dotClickListener = new ElementClickListener(this);
	private final View.OnClickListener flagClickListener = new NavigationClickListener(this);

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The parent builds the view hierarchy; the lookups below expect its root to be this
		// intercepting layout holding the interactive widgets.
		rootLayout = (InterceptingRelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

		dotsContainer = (RelativeLayout) rootLayout.findViewById(R.id.rl_player_interactive_dots);
		flagsContainer = (RelativeLayout) rootLayout.findViewById(R.id.rl_player_interactive_flags);
		interactiveScroll = (InteractiveHorizontalScrollView) rootLayout.findViewById(R.id.hsv_player_interactive);
		interactiveButton2 = (ImageButton) rootLayout.findViewById(R.id.ib_player_interactive);
		prevButton = (ImageButton) rootLayout.findViewById(R.id.ib_player_interactive_prev);
		nextButton = (ImageButton) rootLayout.findViewById(R.id.ib_player_interactive_next);
		controlsBackground = rootLayout.findViewById(R.id.v_player_controls_background);
		titleView = (TextViewPlus) rootLayout.findViewById(R.id.tv_interactive_player_title);
		interactiveButton2.setVisibility(View.VISIBLE);
		interactiveButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				toggleExpanded();
			}
		});
		return rootLayout;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Flips between the two layouts. Expanding shifts the seek bar down by 40 and collapsing
	 * shifts it back up by 40, so the two steps must alternate; two collapses in a row would move
	 * the seek bar up 80.
	 */
	protected void toggleExpanded() {
		if (expanded) {
			refreshAirplayButton();
		} else {
			// The seek bar gets the same 2048px width that setMaxPosition uses to place the
			// markers, so each marker lines up with its time on the bar.
			ViewGroup.MarginLayoutParams.class.cast(seekBar.getLayoutParams()).topMargin += 40;
			seekBar.getLayoutParams().width = 2048;
			seasonText.setVisibility(View.GONE);
			episodeText.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);

			interactiveTitleText.setVisibility(View.VISIBLE);
			interactiveEpisodeText.setVisibility(View.VISIBLE);
			thumbImage.setVisibility(View.GONE);
			thumbFrameImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);

			positionRightLabel.setVisibility(View.GONE);
			positionLeftLabel.setVisibility(View.GONE);

			positionRightText.setVisibility(View.VISIBLE);
			positionLeftText.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);

			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			// Drawable level 1 shows the button's expanded state; the collapse step sets it back
			// to 0.
			LevelListDrawable.class.cast(interactiveButton2.getDrawable()).setLevel(1);
			flagsContainer.setVisibility(View.VISIBLE);

			final int count = dotsContainer.getChildCount();
			// Starts at 1 because child 0 of the dots container is kept permanently, and only the
			// per-element dots are shown or hidden.
			for (int i = 1; i < count; i++) {
				dotsContainer.getChildAt(i).setVisibility(View.VISIBLE);
			}

			rootLayout.requestLayout();
		}

		expanded = !expanded;
	}

	/**
	 * Collapses the controls: undoes each change the expand branch of toggleExpanded makes,
	 * restores the margin and a match-parent width, and hides the flags and per-element dots. It
	 * does not change the expanded field, so callers reset it themselves.
	 */
	private void refreshAirplayButton() {
		ViewGroup.MarginLayoutParams.class.cast(seekBar.getLayoutParams()).topMargin -= 40;
		seekBar.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		thumbImage.setVisibility(View.VISIBLE);
		thumbFrameImage.setVisibility(View.VISIBLE);
		interactiveTitleText.setVisibility(View.GONE);
		interactiveEpisodeText.setVisibility(View.GONE);

		seasonText.setVisibility(View.VISIBLE);
		episodeText.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		infoText.setVisibility(View.VISIBLE);

		positionRightLabel.setVisibility(View.VISIBLE);
		positionLeftLabel.setVisibility(View.VISIBLE);
		positionRightText.setVisibility(View.GONE);
		positionLeftText.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);

		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);

		LevelListDrawable.class.cast(interactiveButton2.getDrawable()).setLevel(0);
		flagsContainer.setVisibility(View.GONE);

		final int count = dotsContainer.getChildCount();
		for (int i = 1; i < count; i++) {
			dotsContainer.getChildAt(i).setVisibility(View.GONE);
		}

		rootLayout.requestLayout();
	}

	@Override
	public void setMaxPosition(final int duration, final boolean visible) {
		super.setMaxPosition(duration, visible);
		this.totalDuration = duration;
		// Remembers whether the controls were expanded before the rebuild below collapses them, so
		// they can be expanded again afterwards.
		final boolean openExpanded = expanded;

		// Half of each drawable's width, subtracted later so that a marker is centred on its time
		// instead of starting at it.
		final int dotWidth = getResources().getDrawable(R.drawable.timeline_dot).getIntrinsicWidth() / 2;
		final int flagWidth = getResources().getDrawable(R.drawable.icon_interactive_crown).getIntrinsicWidth() / 2;
		final int seekLeft = seekBar.getLeft() + 5;

		// Clears the markers from any earlier call but keeps child 0, so that dot indices stay
		// offset by one from flag indices.
		if (dotsContainer.getChildCount() > 1) {
			dotsContainer.removeViews(1, dotsContainer.getChildCount() - 1);
		}
		flagsContainer.removeAllViews();

		for (final InteractivityElement2 e : playbackModel.interactivityElements) {
			// Fraction of the total duration at which the element starts, from 0 at the beginning
			// to 1 at the end.
			final float pos = ((float) e.getTimeFrom()) / totalDuration;
			final ImageView dot = new ImageView(EvnoTraApplication2.getInstance());
			final ImageView flag = new ImageView(EvnoTraApplication2.getInstance());
			dot.setImageResource(R.drawable.timeline_dot);

			{
				final String type = e.getInteractivityType();
				AppLog.logInfo("ContentUtils", e.getInteractivityType());

				if (ContentType.Gallery.matches(type)) {
					flag.setImageResource(R.drawable.icon_interactive_gallery);
				} else if (ContentType.Video.matches(type)) {
					flag.setImageResource(R.drawable.icon_interactive_movie);
				} else if (ContentType.Image.matches(type)) {
					flag.setImageResource(R.drawable.icon_interactive_image);
				} else if (!ContentType.Info.matches(type) && ContentType.Mixed.matches(type)) {
					flag.setImageResource(R.drawable.icon_interactive_crown);
				} else {
					flag.setImageResource(R.drawable.icon_interactive_quiz);
				}
			}

			// Dots and flags are placed along the 2048px wide expanded timeline
			{
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// For example, with totalDuration 600, timeFrom 150, dotWidth 10 and a seek bar
				// left of 30 (seekLeft 35): pos is 0.25, so leftMargin = 512 - 10 + 35 = 537.
				params.leftMargin = (int) (2048 * pos) - dotWidth + seekLeft;
				params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				dot.setLayoutParams(params);
				dot.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
			}

			{
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) (2048 * pos) - flagWidth + seekLeft;
				flag.setPadding(0, 0, 0, 5);
				flag.setLayoutParams(params);
				flag.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
			}

			flag.setTag(e);
			flag.setOnClickListener(dotClickListener);
			dot.setTag(e);
			dot.setOnClickListener(dotClickListener);
			dotsContainer.addView(dot);
			flagsContainer.addView(flag);
		}

		// Collapses the layout on the first call, or when it was expanded, so every layout is
		// built from the collapsed state before the branches below decide what to show.
		if (expanded || firstRun) {
			refreshAirplayButton();
			expanded = false;
		}

		// On the first call, when controls are meant to stay visible, the layout opens expanded.
		// Otherwise it is re-expanded only if it was expanded before this call.
		if (keepControlsVisible && firstRun) {
			toggleExpanded();
			firstRun = false;
		} else if (openExpanded) {
			toggleExpanded();
		} else {
			refreshAirplayButton();
			expanded = false;
			// Runs after the collapse method has taken 40 off the seek bar's top margin, and adds
			// those 40 back.
			ViewGroup.MarginLayoutParams.class.cast(seekBar.getLayoutParams()).topMargin += 40;
		}
		firstRun = false;

		seekBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPlaybackPosition(final int position) {
		super.setPlaybackPosition(position);
		currentTime = position;
		// Marker states and popups are updated only while the timeline is expanded.
		if (!expanded) {
			return;
		}

		int i = 0;
		for (PeekingIterator<InteractivityElement2> iterator = Iterators.peekingIterator(playbackModel.interactivityElements.iterator()); iterator.hasNext(); i++) {
			// Dot index is offset by one because child 0 of the dots container is not an element
			// dot.
			final ImageView dot = (ImageView) dotsContainer.getChildAt(i + 1);
			final ImageView flag = (ImageView) flagsContainer.getChildAt(i);
			final InteractivityElement2 element = iterator.next();
			if (!element.isVisible()) {
				// Elements whose popup is not shown get a state from the position. For example,
				// with elements at 10 and 50: position 30 makes the first ACTIVE and the second
				// UPCOMING, position 60 makes the first PASSED and the second ACTIVE, and position
				// exactly 10 falls to the PASSED branch.
				if (position < element.getTimeFrom()) {
					flag.setVisibility(View.INVISIBLE);
					LevelListDrawable.class.cast(dot.getDrawable()).setLevel(0);
					LevelListDrawable.class.cast(flag.getDrawable()).setLevel(0);
					element.setState(ElementState.UPCOMING);
					element.setDismissed(false);
				} else if (position > element.getTimeFrom() && (!iterator.hasNext() || position < iterator.peek()
						.getTimeFrom())) {
					flag.setVisibility(View.VISIBLE);
					LevelListDrawable.class.cast(dot.getDrawable()).setLevel(2);
					LevelListDrawable.class.cast(flag.getDrawable()).setLevel(0);
					element.setState(ElementState.ACTIVE);
				} else {
					LevelListDrawable.class.cast(dot.getDrawable()).setLevel(2);
					LevelListDrawable.class.cast(flag.getDrawable()).setLevel(0);
					flag.setVisibility(View.VISIBLE);
					element.setState(ElementState.PASSED);
					element.setDismissed(false);
				}
			} else {
				// An element whose popup is showing keeps its state, and both of its drawables
				// show level 1.
				LevelListDrawable.class.cast(dot.getDrawable()).setLevel(1);
				LevelListDrawable.class.cast(flag.getDrawable()).setLevel(1);
			}
		}

		// Only the first element that became active within the last 3 seconds opens its popup
		i = 0;
		for (PeekingIterator<InteractivityElement2> popupIterator = Iterators.peekingIterator(playbackModel.interactivityElements.iterator()); popupIterator.hasNext(); i++) {
			final ImageView flag = (ImageView) flagsContainer.getChildAt(i);
			final InteractivityElement2 element = popupIterator.next();
			// The popup candidate must be ACTIVE, must have started no more than 3 position units
			// ago, and must not already be showing or dismissed.
			if ((element.getState() != ElementState.ACTIVE) || (element.getTimeFrom() > position) || (position > element.getTimeFrom() + 3) || element.isVisible() || element.isDismissed()) {
				continue;
			}

			// The method returns after the first candidate whether or not the scroll is idle.
			// While scrolling, nothing opens, and the element stays a candidate for later position
			// updates inside its window.
			if (interactiveScroll.isScrollIdle()) {
				element.setVisible(true);
				final Fragment interactiveFragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.interactive");
				if (interactiveFragment != null) {
					if (interactiveFragment instanceof DialogFragment) {
						DialogFragment.class.cast(interactiveFragment).dismiss();
					} else {
						getActivity().getSupportFragmentManager().beginTransaction().remove(interactiveFragment).commit();
					}
				}

				final Rect flagRect = new Rect();
				flag.getGlobalVisibleRect(flagRect);
				// Keeps the flag within the middle 60% of the screen's long side. For example,
				// with screenLongSide 1000, scrollX 0 and flag centre 100, j = 100 is at most 200,
				// so the view scrolls left by 100.
				final int j = flagRect.centerX() + interactiveScroll.getScrollX();
				if (j <= interactiveScroll.getScrollX() + screenLongSide * 0.2D) {
					final int l = (int) (interactiveScroll.getScrollX() + screenLongSide * 0.2D - j);
					interactiveScroll.scrollBy(-l, 0);
				} else if (j >= interactiveScroll.getScrollX() + screenLongSide * 0.8D) {
					final int l = j - (int) (interactiveScroll.getScrollX() + screenLongSide * 0.8D);
					interactiveScroll.scrollBy(l, 0);
				}

				// The popup is built 100 ms later and the flag's rectangle is read again then, so
				// it reflects the scroll just requested; the popup receives the element and that
				// rectangle.
				EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final Bundle bundle = new Bundle();
						flag.getGlobalVisibleRect(flagRect);
						bundle.putSerializable(InteractivityElement.class.getName(), element);
						bundle.putParcelable(Rect.class.getName(), flagRect);
						final InteractiveDetailView popup = new InteractivePopupFragment();
						popup.setPresenter(playbackModel);
						MetricsFragment.class.cast(popup).setArguments(bundle);
						DialogFragment.class.cast(popup).show(activity, "evnotra.v4.tag.interactive");
					}
				}, 100L);
				// If the controls are hidden, they are shown again, the volume slider is hidden
				// and a hide is scheduled 4 seconds later.
				if (rootView.getVisibility() != View.VISIBLE) {
					rootView.setVisibility(View.VISIBLE);
					playbackModel.setSubtitleVisible(true);
					volumeSeekBar.setVisibility(View.GONE);
					volumeLayout.setBackgroundDrawable(null);
					volumePercentText.setVisibility(View.INVISIBLE);
					EvnoTraApplication2.getInstance().handler.postDelayed(hideUiRunnable, 4000L);
					return;
				}
			}
			return;
		}
	}
}
