/*
 * Shows a movie's detail screen: it inflates its layout, lets the base class bind its views, then
 * finds the title and two related-media columns. Detail updates that arrive before those views
 * exist are recorded and replayed in onCreateView. Each content refresh lays the item's favorites
 * out alternately in the left and right columns, and the Cinemax brand restyles the two titles.
 */
package evnotra.view.fragment.detail;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import evnotra.common.AppContext;
import evnotra.contract.view.AdData;
import evnotra.view.TypefaceCache;
import evnotra.view.category.mobil.MobilRelatedItemView;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

public final class MovieDetailFragment extends AbstractDetailFragment {

	private TextViewPlus title;
	private TextViewPlus relatedMediaTitle;
	private LinearLayout relatedMediaLeft;
	private LinearLayout relatedMediaRight;
	/**
	 * updateDetailInfo may be called before onCreateView has found the views. In that case the call is
	 * deferred and replayed in onCreateView.
	 */
	private boolean pendingInit = false;
	/**
	 * Set in onCreateView after the view lookups and never cleared; updateDetailInfo reaches the
	 * base class only while it is true.
	 */
	private boolean viewsReady = false;

	public MovieDetailFragment(AdData callbacks) {
		super(callbacks);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.movies_detail_fragment, container, false);

		super.bindViews(rootView);

		// swipetoclose_tv
		title = (TextViewPlus) super.rootView.findViewById(R.id.detail_swipetoclose_text);

		relatedMediaTitle = (TextViewPlus) super.rootView.findViewById(R.id.detailfragment_relatedmedia_tv);
		relatedMediaLeft = (LinearLayout) super.rootView.findViewById(R.id.detailfragment_relatedmediacontainer_left);
		relatedMediaRight = (LinearLayout) super.rootView.findViewById(R.id.detailfragment_relatedmediacontainer_right);

		viewsReady = true;

		// Runs the deferred initialization only now, after bindViews and the lookups above, so
		// super.updateDetailInfo sees the views.
		if (pendingInit) {
			updateDetailInfo();
		}

		// Cinemax brand >
		if (isCinemax) {
			if (title != null) {
				title.setTextColor(getResources().getColor(R.color.grey_f0));
				title.setTypeface(TypefaceCache.getTypeface(title.getContext(), "gotham-medium-ita"));
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (relatedMediaTitle != null) {
				relatedMediaTitle.setTextColor(getResources().getColor(R.color.grey_f0));
				relatedMediaTitle.setTypeface(TypefaceCache.getTypeface(relatedMediaTitle.getContext(), "gotham-bold-ita"));
				relatedMediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
		}
		// Cinemax brand <

		return rootView;
	}

	/**
	 * Before the views exist this only records pendingInit, and onCreateView replays it;
	 * afterwards each call goes straight to the base class.
	 */
	@Override
	protected final void updateDetailInfo() {
		if (!viewsReady) {
			pendingInit = true;

		} else { // call normal initialization
			super.updateDetailInfo();

		}
	}	

	@Override
	public final void onContentRefreshed() {
		// Does nothing until both columns have been found.
		if (relatedMediaLeft == null || relatedMediaRight == null) { return; }

		if (itemContract.getFavorites() != null && !itemContract.getFavorites().isEmpty()) {

			relatedMediaTitle.setVisibility(View.VISIBLE);

			for (int i = 0; i < itemContract.getFavorites().size(); i++) {
				// related media (movie) representation
				final MobilRelatedItemView view = new MobilRelatedItemView(AppContext.getContext());
				view.setItem(itemContract.getFavorites().get(i));
				view.setMobilParentFragmentContract(this);

				// Even indices go left and odd right: five favorites put 0, 2 and 4 on the left
				// and 1 and 3 on the right.
				if (i % 2 == 0) {
					relatedMediaLeft.addView(view);
				} else {
					relatedMediaRight.addView(view);
				}

				view.setPosition(i);

			}

		} else {
			// A null or empty favorites list hides the related-media title.
			relatedMediaTitle.setVisibility(View.GONE);
		}

	}

}
