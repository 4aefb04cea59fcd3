/*
 * Shows a rating popover placed next to an anchor view and passes the chosen rating back through
 * one of two callbacks. The constructor used decides the mode: the detail constructor sets
 * isPlayerRating false and stores a DetailListener, while the player constructor sets it true and
 * stores a PlaybackPresenter. The anchor's screen bounds are captured once, at construction.
 * onCreateView then inflates the layout for the mode, positions the root layout against those
 * bounds and wires up the rating bar. Touching the popover or changing the rating removes the
 * fragment through the activity's transaction.
 */
package evnotra.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.DetailListener;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

public final class RatingPopoverFragment extends BaseFragment {

    RelativeLayout mainPopover;
    RatingBar ratingBar;
    RelativeLayout rootLayout;

    TextViewPlus voteText;

    Rect anchorRect;

    boolean isPlayerRating;

    double contentId;
    int itemId;

    DetailListener voteContract;
    PlaybackPresenter playerVoteContract;

    public RatingPopoverFragment() {
        this.anchorRect = new Rect();
        this.isPlayerRating = false;
    }

    /**
     * getGlobalVisibleRect fills anchorRect with the anchor's visible bounds in screen
     * coordinates, so the position is fixed when the fragment is built, not when it is shown.
     */
    public RatingPopoverFragment(double contentId, int itemId, View anchorView, DetailListener votingListener) {
        this.anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        this.contentId = contentId;
        this.itemId = itemId;
        this.isPlayerRating = false;
        this.voteContract = votingListener;
    }

    /**
     * Player mode: itemId stays 0, and ratings go to playbackPresenter.reportPosition instead of a
     * DetailListener.
     */
    public RatingPopoverFragment(double contentId, View anchorView, PlaybackPresenter votingContract) {
        this.anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        this.contentId = contentId;
        this.isPlayerRating = true;
        this.playerVoteContract = votingContract;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View v;
        if (!isPlayerRating) {
            v = inflater.inflate(R.layout.rating_popover, viewGroup, false);

        } else {
            v = inflater.inflate(R.layout.player_rating_popover, viewGroup, false);
        }

        // Both layouts must contain these four ids, because the views are cast and dereferenced
        // without checks.
        mainPopover = (RelativeLayout) v.findViewById(R.id.rating_popover_main);
        ratingBar = (RatingBar) v.findViewById(R.id.rating_popover_ratingbar);
        rootLayout = (RelativeLayout) v.findViewById(R.id.rating_popover_root);
        voteText = (TextViewPlus) v.findViewById(R.id.rating_popover_vote_text);

        voteText.setText(StringUtils.capitalize(voteText.getText().toString()));

        mainPopover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.beginTransaction().remove(RatingPopoverFragment.this).commit();
                return true;
            }
        });

        // A zero measure spec is UNSPECIFIED, so the measured width is the layout's natural width,
        // read before any layout pass has run.
        rootLayout.measure(0,0);

        int rootWidth = rootLayout.getMeasuredWidth();

        ViewGroup.MarginLayoutParams layoutParams;

        if (!isPlayerRating) {

            layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();

            //Align popover
            int leftMargin = anchorRect.centerX() - rootWidth/2;

            // The left edge starts at the anchor's center minus half the popover width. It is then
            // pulled back inside the span from 0 to screenLongSide.
            if(leftMargin + layoutParams.width > screenLongSide) {
                leftMargin = screenLongSide - rootWidth;
            } else if(leftMargin < 0) {
                leftMargin = 0;
            }

            layoutParams.leftMargin = leftMargin;

            //Calculate bottom
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.setLayoutParams(params);

            // With ALIGN_PARENT_BOTTOM, a bottom margin of the stored screen height minus
            // anchorRect.top puts the popover's bottom edge at the anchor's top edge. The stored
            // value defaults to 0 when absent.
            layoutParams.bottomMargin  = SPManager.getInt("evnotra.core.screenheight", 0) - anchorRect.top;

        } else {

            layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            // Centers the popover on the point a quarter of the way across the anchor. Example:
            // left 100, centerX 200 and rootWidth 80 give (200-100)/2 + 100 - 40 = 110.
            int center = (anchorRect.centerX() - anchorRect.left) / 2 + anchorRect.left - rootWidth / 2;

            if(center + layoutParams.width > screenLongSide) {
                center = screenLongSide - rootWidth;
            } else if(center < 0) {
                center = 0;
            }

            layoutParams.leftMargin = center;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.setLayoutParams(params);

            // Player mode opens below the anchor: the top margin equals the anchor's bottom edge,
            // measured from the parent's top.
            layoutParams.topMargin = anchorRect.bottom;
        }


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!isPlayerRating) {

                    // Math.round turns a fractional rating into a whole number, so 3.5 becomes 4
                    // and 2.4 becomes 2, and then the popover is dismissed.
                    voteContract.setIndex(Math.round(rating));
                    activity.beginTransaction().remove(RatingPopoverFragment.this).commit();

                } else {

                    playerVoteContract.reportPosition(Math.round(rating));
                    activity.beginTransaction().remove(RatingPopoverFragment.this).commit();
                }
            }
        });

        // The Cinemax look swaps the vote text's color and typeface after the capitalized text has
        // already been set.
        if(isCinemax && voteText != null) {
            voteText.setTextColor(getResources().getColor(R.color.grey_f0));
            voteText.setTypeface(TypefaceCache.getTypeface(voteText.getContext(), "gotham-bold-ita"));
        }

        return v;
    }
}
