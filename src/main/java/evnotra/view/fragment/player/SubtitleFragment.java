/*
 * Draws subtitles over the player in one of two modes. onQuery shows a single centred text line,
 * onResults hands a list of cues to SubtitleLayout, and hasBlocks records which mode ran last.
 * onVisibilityChanged keeps the bottom margin clear of the player controls in either mode.
 * setPresenter must run before onCreateView, which registers this fragment with the presenter as
 * both listener and renderer.
 */
package evnotra.view.fragment.player;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.StringUtils;
import evnotra.contract.listener.SearchListener;
import evnotra.contract.listener.VisibilityListener;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.presenter.SubtitlePresenter;
import evnotra.contract.view.SubtitleContract;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.util.SubtitleLayout;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.List;

public final class SubtitleFragment extends BaseFragment implements VisibilityListener, SearchListener, SubtitleContract {

    private SubtitlePresenter subtitlePresenter;
    private RelativeLayout subtitleLayout;
    private SubtitleLayout subtitleRenderer;
    private List<SubtitleCue> subtitleBlocks;
    /**
     * False until the first onResults; each onQuery resets it.
     */
    private boolean hasBlocks;

    /**
     * Pixel bottom margins computed once when the class is initialised; getBottomMargin picks the
     * larger one while the controls are visible.
     */
    public static final int MARGIN_WITH_CONTROLS = DisplayUtils.dipToPx(115.0f);
    public static final int MARGIN_WITHOUT_CONTROLS = DisplayUtils.dipToPx(35.0f);

    @Override
    public void setPresenter(SubtitlePresenter presenter) {
        subtitlePresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player_subtitle, parent, false);

        subtitleLayout = (RelativeLayout) root.findViewById(R.id.rl_player_subtitle);
        subtitleRenderer = new SubtitleLayout(subtitleLayout);

        subtitlePresenter.setListener(this);
        subtitlePresenter.setRenderer(this);
        return root;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The flag is stored on the renderer first, because getBottomMargin reads it from there
        // and the cue redraw below runs after it is set.
        subtitleRenderer.controlsVisible = visible;

        if(!hasBlocks) {
            // In text mode only the first child is adjusted; after onQuery, that child is the
            // single text view it added.
            if(subtitleLayout.getChildCount() > 0) {
                View subtitleView = subtitleLayout.getChildAt(0);
                if (subtitleView != null && subtitleView instanceof TextView) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
                    params.bottomMargin = getBottomMargin();
                    subtitleView.setLayoutParams(params);
                }
            }
        } else {
            // Cue mode redraws the stored list instead of moving the existing views.
            subtitleRenderer.showCues(subtitleBlocks);
        }
    }

    private int getBottomMargin() {
        return subtitleRenderer.controlsVisible ? MARGIN_WITH_CONTROLS : MARGIN_WITHOUT_CONTROLS;
    }

    @Override
    public void onQuery(String query) {
        // Any earlier line or cues are removed, and a new view is built on each call.
        hasBlocks = false;
        subtitleLayout.removeAllViews();
        TextViewPlus subtitleText = new TextViewPlus(subtitleLayout.getContext(), null);
        subtitleText.setTypeface(Typeface.createFromAsset(subtitleLayout.getContext().getAssets(), "gotham-book.otf"));
        // The text appearance is applied before the explicit size, colour and shadow, so those
        // later calls override the style's values.
        subtitleText.setTextAppearance(subtitleLayout.getContext(), android.R.style.TextAppearance_Small);
        subtitleText.setGravity(Gravity.CENTER);

        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleLayout.getResources().getDimension(R.dimen.Font_Player_SubTitle));
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setShadowLayer(6.0f, 2.0f, 2.0f, subtitleLayout.getResources().getColor(R.color.grey_22));
        subtitleText.setText(StringUtils.normalizeRomanianDiacritics(query));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Uses the visibility of the controls at call time; onVisibilityChanged applies later
        // changes.
        lp.setMargins(0, 0, 0, getBottomMargin());
        subtitleText.setLayoutParams(lp);
        AppLog.logDebug("subtitle", StringUtils.normalizeRomanianDiacritics(query));
        subtitleLayout.addView(subtitleText);
    }

    @Override
    public void onResults(List<SubtitleCue> subtitles) {
        hasBlocks = true;
        // Keeps the list so that onVisibilityChanged can redraw it.
        subtitleBlocks = subtitles;
        subtitleRenderer.showCues(subtitles);
    }
}
