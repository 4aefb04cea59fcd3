/*
 * Displays the customer's TV pin code with one view per digit, together with translated
 * explanatory texts and a close button. The one-argument constructor stores the player callback,
 * obtains the string resolver and the AuthManager session, and sets the current group.
 * onCreateView depends on those providers, so the fragment must be built through that constructor.
 * The pin is read from the session's customer each time the view is created, and Cinemax styling
 * is applied last when the base class sets that flag.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.view.PlayerView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class TvPinFragment extends BaseFragment
{
    private TextViewPlus headTextView, topTextView, digitsHeadTextView, bottomTextView;
    private LinearLayout digitsLayout;
    private ButtonPlus doneButton;

    private PlayerView callback;
    private View rootView;

    UserSession settingsProvider;
    StringProvider textProvider;

    /**
     * This constructor leaves the providers null. onCreateView dereferences textProvider and
     * settingsProvider, so an instance built this way cannot create its view.
     */
    public TvPinFragment()
    {
        super();
    }

    public TvPinFragment(PlayerView callback)
    {
        super();
        this.callback = callback;
        this.textProvider = StringResolver.getInstance();
        this.settingsProvider = AuthManager.getInstance();

        setCurrentGroup("Settings/TVPin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_settings_tvpin, container, false);

        headTextView = (TextViewPlus) rootView.findViewById(R.id.tv_tvpin_head_text);
        topTextView = (TextViewPlus) rootView.findViewById(R.id.tv_tvpin_top_text);
        digitsHeadTextView = (TextViewPlus) rootView.findViewById(R.id.tv_tvpin_digits_head_text);
        digitsLayout = (LinearLayout) rootView.findViewById(R.id.ll_tvpin_digits);
        bottomTextView = (TextViewPlus) rootView.findViewById(R.id.tv_tvpin_bottom_text);
        doneButton = (ButtonPlus) rootView.findViewById(R.id.bn_tvpin_done);

        headTextView.setText(this.textProvider.translate("TV_PINCODE"));
        topTextView.setText(this.textProvider.translate("GO4_TV_PINCODE_DESCRIPTION"));
        // The digit heading reuses the TV_PINCODE translation in upper case.
        digitsHeadTextView.setText(this.textProvider.translate("TV_PINCODE").toUpperCase());

        // One view per pin digit
        for (Character c : settingsProvider.getCustomer().getTvPinCode().toCharArray())
        {
            // Each character becomes its own inflated item: a pin "4821" yields four views "4",
            // "8", "2", "1" in that order, and an empty pin adds none. attachToRoot is false and
            // addView appends the item, so it keeps layout params built for digitsLayout.
            TextView digitView = (TextView) inflater.inflate(R.layout.tvpin_item, digitsLayout, false);

            // Digit views are created here rather than bound from the layout, so their Cinemax
            // typeface and colour must be set inside the loop; the styling block below does not
            // reach them.
            if (super.isCinemax)
            {
                digitView.setTypeface(TypefaceCache.getTypeface(bottomTextView.getContext(), "gotham-bold-ita"));
                digitView.setTextColor(headTextView.getResources().getColor(R.color.white));
            }

            digitView.setText(c.toString());
            digitsLayout.addView(digitView);
        }

        bottomTextView.setText(this.textProvider.translate("GO4_TV_PINCODE_SUBDESCRIPTION"));
        doneButton.setText(this.textProvider.translate("CLOSE"));

        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing goes through the activity's back handling instead of removing the
                // fragment directly.
                TvPinFragment.this.getActivity().onBackPressed();
            }
        });

        // Cinemax styling runs last and overrides the default look of the bound views; text sizes
        // use PX because getDimension already returns pixels.
        if (super.isCinemax)
        {
            if (rootView != null)
            {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }

            if (headTextView != null)
            {
                headTextView.setTypeface(TypefaceCache.getTypeface(headTextView.getContext(), "gotham-bold-ita"));
                headTextView.setTextColor(headTextView.getResources().getColor(R.color.white));
                headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (topTextView != null)
            {
                topTextView.setTypeface(TypefaceCache.getTypeface(topTextView.getContext(), "gotham-book-ita"));
                topTextView.setTextColor(topTextView.getResources().getColor(R.color.grey_f0));
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (digitsHeadTextView != null)
            {
                digitsHeadTextView.setTypeface(TypefaceCache.getTypeface(digitsHeadTextView.getContext(), "gotham-book-ita"));
                digitsHeadTextView.setTextColor(digitsHeadTextView.getResources().getColor(R.color.grey_f0));
            }
            if (bottomTextView != null)
            {
                bottomTextView.setTypeface(TypefaceCache.getTypeface(bottomTextView.getContext(), "gotham-book-ita"));
                bottomTextView.setTextColor(bottomTextView.getResources().getColor(R.color.grey_f0));
            }
            if (doneButton != null)
            {
                doneButton.setTypeface(TypefaceCache.getTypeface(doneButton.getContext(), "gotham-bold-ita"));
                doneButton.setTextColor(doneButton.getResources().getColor(R.color.black));
                doneButton.setDynSelector(R.xml.btn_yellow);
                doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }

        return rootView;
    }
}
