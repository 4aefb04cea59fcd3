/*
 * Shows a license agreement as one page of a wizard. The agreement loads from the presenter's URL
 * into a WebView with a translated heading. Accept asks the presenter to accept and moves the
 * wizard forward only if the presenter then reports the agreement as accepted. Back steps the
 * wizard back, but that button is hidden in the restyled branch. The WebView is cleared and
 * destroyed when the view is torn down.
 */
package evnotra.view.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import evnotra.contract.config.StringProvider;
import evnotra.contract.presenter.EulaContract;
import evnotra.contract.view.EulaView;
import evnotra.account.EulaPresenter;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import hu.hbo.evnotra.R;

public final class EulaFragment extends BaseFragment implements EulaView {

    WebView eulaWebView;
    TextView eulaText;
    ButtonPlus acceptButton;
    ButtonPlus backButton;
    EulaContract eulaPresenter;
    StringProvider stringProvider;

    View rootView;

    public EulaFragment() {
        super();

        eulaPresenter = new EulaPresenter();
        eulaPresenter.setView(this);

        stringProvider = StringResolver.getInstance();
        setCurrentGroup("Install/ Accept terms");
    }

    /**
     * Returns null until onCreateView has run.
     */
    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_eula, container, false);

        eulaText = (TextView) rootView.findViewById(R.id.tv_eula_text);
        eulaWebView = (WebView) rootView.findViewById(R.id.wv_eula);
        acceptButton = (ButtonPlus) rootView.findViewById(R.id.bn_eula_accept);
        backButton = (ButtonPlus) rootView.findViewById(R.id.bn_eula_back);

        // The click handlers use wizard without a null check, so a WizardFragment tagged
        // "Container" must already be in this fragment manager. A fragment of another type under
        // that tag makes the cast throw.
        final WizardFragment wizard = (WizardFragment) getFragmentManager().findFragmentByTag("Container");

        // Opaque black, so the page area is not white while loading.
        eulaWebView.setBackgroundColor(Color.BLACK);
        eulaWebView.loadUrl(eulaPresenter.getEulaUrl());

        eulaText.setText(stringProvider.translate("GO4_EULA"));
        acceptButton.setTouchDelegate(rootView);
        acceptButton.setText(stringProvider.translate("ACCEPT"));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eulaPresenter.acceptEula();

                // Acceptance is checked again after acceptEula, so if it did not take effect the
                // wizard stays on this page.
                if (eulaPresenter.isEulaAccepted()) {
                    wizard.wizardState.nextPage();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wizard.wizardState.previousPage();
            }
        });

        backButton.setText(StringResolver.getInstance().translate("BTN_BACK", null));

        if (isCinemax) {
            if (rootView != null) {
                // The WebView is passed along with the root view.
                ViewHelper.resetBackground(rootView.getContext(), rootView, eulaWebView);
            }

            if (eulaText != null) {
                eulaText.setTypeface(TypefaceCache.getTypeface(eulaText.getContext(), "gotham-bold-ita"));
                eulaText.setTextColor(eulaText.getResources().getColor(R.color.white));
                eulaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (acceptButton != null) {
                acceptButton.setTypeface(TypefaceCache.getTypeface(acceptButton.getContext(), "gotham-bold-ita"));
                acceptButton.setTextColor(acceptButton.getResources().getColor(R.color.black));
                acceptButton.setDynSelector(R.xml.btn_yellow);
                acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            // Only Accept is left in this branch, so the wizard cannot be stepped back from this
            // page.
            backButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy runs last because the WebView cannot be used after it. clearCache(true) also
        // removes the disk cache.
        eulaWebView.clearCache(true);
        eulaWebView.clearView();
        eulaWebView.freeMemory();
        eulaWebView.destroy();
    }
}
