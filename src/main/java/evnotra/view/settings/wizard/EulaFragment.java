/*
 * Shows the wizard's EULA step by loading the presenter's EULA URL into a WebView, with an accept
 * button and a back link. Both listeners drive the wizard that is registered under the fragment
 * tag "Container". The presenter and this view are linked in the constructor, and onDestroyView
 * tears the WebView down.
 */
package evnotra.view.settings.wizard;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.EulaPresenter;
import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.EulaContract;
import evnotra.contract.view.EulaView;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

public final class EulaFragment extends BaseFragment implements EulaView {

    /**
     * Package-visible so that EulaAcceptClickListener can call acceptEula and isEulaAccepted on
     * it.
     */
    EulaContract eulaPresenter = new EulaPresenter();
    StringProvider stringProvider;

    View rootView;

    RelativeLayout headerLayout;
    TextView eulaText;
    TextView preferencesText;
    RelativeLayout eulaLayout;
    WebView eulaWebView;
    ButtonPlus acceptButton;
    TextViewPlus backText;
    LinearLayout backLayout;

    /**
     * Registers itself as the presenter's view and names its current group before any view exists.
     */
    public EulaFragment() {
        this.eulaPresenter.setView(this);
        this.stringProvider = StringResolver.getInstance();
        setCurrentGroup("Install/ Accept terms");
    }


    /**
     * Returns null until onCreateView has run.
     */
    public View getRootView() {
        return this.rootView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_eula, container, false);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        eulaText = (TextView) rootView.findViewById(R.id.tv_eula_text);
        preferencesText = (TextView) rootView.findViewById(R.id.tv_preferences_text);
        eulaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_eula);
        eulaWebView = (WebView) rootView.findViewById(R.id.wv_eula);
        acceptButton = (ButtonPlus) rootView.findViewById(R.id.bn_eula_accept);
        backText = (TextViewPlus) rootView.findViewById(R.id.tv_eula_back);
        backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
        // The wizard must already be added under the tag "Container" in this manager, since both
        // listeners call into its wizardState.
        final WizardFragment wizardFragment = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
        eulaWebView.setBackgroundColor(Color.BLACK);
        eulaWebView.loadUrl(eulaPresenter.getEulaUrl());
        eulaText.setText(stringProvider.translate("GO4_EULA"));
        acceptButton.setText(stringProvider.translate("ACCEPT"));
        acceptButton.setOnClickListener(new EulaAcceptClickListener(this, wizardFragment));
        backLayout.setOnClickListener(new EulaBackClickListener(this, wizardFragment));

        // Cinemax restyles the header, texts, WebView and button, and hides the back link, so
        // accepting is the only way forward. Other builds hide the preferences text but keep its
        // space, because it is made INVISIBLE rather than GONE.
        if (isCinemax) {
            if (rootView != null)
                ViewHelper.resetBackground(rootView.getContext(), new View[]{rootView, eulaWebView});

            if (headerLayout != null) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
                int padding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                headerLayout.setPadding(headerLayout.getPaddingLeft(), padding, 0, padding);
            }

            if (eulaText != null) {
                eulaText.setTypeface(TypefaceCache.getTypeface(eulaText.getContext(), "gotham-bold-ita"));
                eulaText.setTextColor(getResources().getColor(R.color.white));
                eulaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (preferencesText != null) {
                preferencesText.setTypeface(TypefaceCache.getTypeface(preferencesText.getContext(), "gotham-bold-ita"));
                preferencesText.setTextColor(getResources().getColor(R.color.grey_53));
                preferencesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            // In Cinemax the layout and the WebView both get grey_24, which replaces the black
            // background set above.
            if (eulaLayout != null)
                eulaLayout.setBackgroundColor(getResources().getColor(R.color.grey_24));

            if (eulaWebView != null)
                eulaWebView.setBackgroundColor(getResources().getColor(R.color.grey_24));

            if (acceptButton != null) {
                acceptButton.setTypeface(TypefaceCache.getTypeface(acceptButton.getContext(), "gotham-bold-ita"));
                acceptButton.setDynSelector(R.xml.btn_yellow);
                acceptButton.setTextColor(getResources().getColor(R.color.black));
                acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            backLayout.setVisibility(View.GONE);
        } else {
            preferencesText.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The parent teardown runs first, then the WebView's cache is cleared and the WebView is
        // destroyed. It must not be used afterwards; onCreateView inflates a new one for any later
        // view.
        super.onDestroyView();
        eulaWebView.clearCache(true);
        eulaWebView.clearView();
        eulaWebView.freeMemory();
        eulaWebView.destroy();
    }
}
