/*
 * Builds a slide-in panel that lists the player's queued items in a horizontal list, alongside the
 * current rating, a share menu and a rating popover. setPresenter must be called before
 * onCreateView, which reads the queue, the current element and the status from that presenter.
 * setEnabled stores the credit-roll flag that each row receives as it is built. Touching the
 * handle removes the fragment. Share choices come back through onPairChanged, which opens a
 * Facebook or Twitter dialog for the current element.
 */
package evnotra.view.fragment.player;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.PairListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.RelatedContract;
import evnotra.contract.view.RelatedItem;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ConfigurationService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapter.PlayerRelatedAdapter;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.RatingPopoverFragment;
import evnotra.view.popover.PopoverFactory;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public final class RelatedFragment extends BaseFragment implements PairListener, RelatedContract {

    private View rootView;

    PlaybackPresenter playerViewModel;
    private TextViewPlus headerText;
    private TextViewPlus swipeText;
    private HListView relatedList;
    private RatingBar ratingBar;
    private TextViewPlus ratingText;
    ButtonPlus shareButton;
    ButtonPlus ratingButton;
    private View panelHandle;
    private ArrayList<RelatedItem> relatedItems;
    /**
     * Read once in onCreateView from the presenter's status and handed to the rating popover;
     * showRating displays a value without changing this field.
     */
    double rating;
    /**
     * False until setEnabled is called; copied into each row as onCreateView builds it.
     */
    private boolean creditRollStarted = false;
    StringProvider service = StringResolver.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player_related, parent, false);

        headerText = (TextViewPlus) rootView.findViewById(R.id.playerrelated_headertext);
        swipeText = (TextViewPlus) rootView.findViewById(R.id.playerrelated_swipetoclose_text);
        ratingBar = (RatingBar) rootView.findViewById(R.id.playerrelated_ratingbar);
        ratingButton = (ButtonPlus) rootView.findViewById(R.id.playerrelated_ratingbutton);
        ratingButton.setTouchDelegate(rootView);
        ratingText = (TextViewPlus) rootView.findViewById(R.id.playerrelated_ratingtext);
        shareButton = (ButtonPlus) rootView.findViewById(R.id.playerrelated_sharebutton);
        shareButton.setTouchDelegate(rootView);
        // if not allowed share -> hide share button
        if (!ConfigurationService.getInstance().settings.isAllowShare()) {
            // Disabled as well as hidden, so the click listener set below cannot fire.
            shareButton.setEnabled(false);
            shareButton.setVisibility(View.GONE);
        }
        relatedList = (HListView) rootView.findViewById(R.id.playerrelated_horizontallistview);
        panelHandle = rootView.findViewById(R.id.playerrelated_panelhandle);

        relatedItems = new ArrayList<RelatedItem>();

        // fill with the queued items
        List<ContentItem2> items = playerViewModel.getQueue();
        for (ContentItem2 item : items) {
            PlayerRelatedItemView view = new PlayerRelatedItemView(AppContext.getContext());
            // Every row gets the content type of the element that is playing now, not one taken
            // from its own item.
            view.setContentType(ContentType2.fromCode(playerViewModel.getCurrentElement().getContentType()));
            view.setActivity(getActivity());
            // Uses the credit-roll flag as it stands when the view is built; a later
            // setEnabled does not reach rows that already exist.
            view.setPlayerCreditRollStarted(creditRollStarted);
            view.setItem(item);

            relatedItems.add(view);
        }

        // The list is already filled when the adapter is created, so the adapter starts with every
        // row.
        PlayerRelatedAdapter relatedAdapter = new PlayerRelatedAdapter(AppContext.getContext(), relatedItems);
        relatedList.setAdapter(relatedAdapter);
        relatedAdapter.notifyDataSetChanged();

        // set the initial rating
		if (playerViewModel != null && playerViewModel.getStatus() != null) {
			// Without a status, the bar and text keep their layout defaults and the rating field
			// stays 0.
			rating = playerViewModel.getStatus().getRating();
            showRating(rating);
		} else {
            AppLog.logDebug(className, "onCreateView(), playerViewModel or playerViewModel.getRating() is null");
        }

        // Handle button closes panel
        panelHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch event on the handle, including the first press, removes this fragment
                // at once; returning true consumes the event.
                getActivity().getSupportFragmentManager().beginTransaction().remove(RelatedFragment.this).commit();
                return true;
            }
        });

        // Share button
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popover is built for the current activity, placed in the ph_popup container
                // and anchored to the share button. This fragment is passed as the PairListener,
                // and its onPairChanged handles the facebook and twitter keys.
                PopoverFactory.buildShareMenu(AppContext.getCurrentActivity()).showPopoverWithItems(AppContext.getCurrentActivity().getSupportFragmentManager(), shareButton, RelatedFragment.this, R.id.ph_popup);
            }
        });

        // Rating button
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes any fragment already held in ph_popup before adding this one.
                // The popover is given the stored rating field, the button and the presenter.
                RatingPopoverFragment popoverFragment = new RatingPopoverFragment(rating, ratingButton, playerViewModel);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ph_popup, popoverFragment).commit();
            }
        });

        // The Cinemax variant restyles the background, header, swipe hint, rating text and both
        // buttons. Each null check covers an id that findViewById did not find in the layout.
        if(isCinemax) {
            if (rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }
            if (headerText != null) {
                Typeface tface1 = TypefaceCache.getTypeface(headerText.getContext(), "gotham-bold-ita");
                headerText.setTypeface(tface1);
                headerText.setTextColor(headerText.getResources().getColor(R.color.white));
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));

            }

            if (swipeText != null) {
                Typeface tface2 = TypefaceCache.getTypeface(swipeText.getContext(), "gotham-medium-ita");
                swipeText.setTypeface(tface2);
                swipeText.setTextColor(swipeText.getResources().getColor(R.color.grey_f0));
                swipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));

            }

            if (ratingText != null) {
                Typeface tface3 = TypefaceCache.getTypeface(ratingText.getContext(), "gotham-bold-ita");
                ratingText.setTypeface(tface3);
                ratingText.setTextColor(ratingText.getResources().getColor(R.color.grey_f0));
                ratingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));

            }

            if (shareButton != null) {
                Typeface tface4 = TypefaceCache.getTypeface(shareButton.getContext(), "gotham-bold-ita");
                shareButton.setTypeface(tface4);
                shareButton.setTextColor(shareButton.getResources().getColor(R.color.latam_yellow));
                shareButton.setDynSelector(R.xml.btn_share);
                shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (ratingButton != null) {
                Typeface tface5 = TypefaceCache.getTypeface(ratingButton.getContext(), "gotham-bold-ita");
                ratingButton.setTypeface(tface5);
                ratingButton.setTextColor(ratingButton.getResources().getColor(R.color.grey_f0));
                ratingButton.setDynSelector(R.xml.btn_vote);
                ratingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }
        }

        return rootView;
    }

    @Override
    public void setPresenter(PlaybackPresenter controller) {
        playerViewModel = controller;
    }

    @Override
    public void setEnabled(boolean started) {
        creditRollStarted = started;
    }

    /**
     * Has no effect while paused or when isAdded() is false; the rating text and the bar are then left
     * unchanged.
     */
    public void showRating(double rating) {
        if (paused) {
            return;
        }
        if (isAdded()) {
            SpannableStringBuilder text = new SpannableStringBuilder();

            // String.valueOf always gives at least one decimal, and only the first three
            // characters are kept, without rounding: 3.456 becomes "3.4" and 4.0 stays "4.0".
            String ratingString = String.valueOf(rating);
            if (ratingString.length() > 3) {
                ratingString = ratingString.substring(0, 3);
            }

            SpannableString ratingStringSpannable = new SpannableString(ratingString);
            // The whole number is bold in both cases; only the colour differs, grey_f0 for Cinemax
            // and toast_blue otherwise.
            if (isCinemax) {
                ratingStringSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_f0)), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ratingStringSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ratingStringSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.toast_blue)), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ratingStringSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, ratingString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append(ratingStringSpannable);

            ratingText.setText(text);
            // The bar receives the full value rather than the truncated text, so it can show a
            // finer fraction than the label does.
            ratingBar.setRating((float) rating);
        }
    }

    @Override
    public void onPairChanged(String key, String value) {
        // Keys other than "facebook" and "twitter" open nothing.
        ContentItem2 item = playerViewModel.getCurrentElement();
        if (key.equals("facebook")) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Both dialogs use the same tag and receive the current element, not a queued row.
            new GenericDialogFragment(DialogType.FACEBOOK, item).show(transaction, "evnotra.v4.tag.dialog");
        } else if (key.equals("twitter")) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            new GenericDialogFragment(DialogType.TWITTER, item).show(transaction, "evnotra.v4.tag.dialog");
        }
    }


}
