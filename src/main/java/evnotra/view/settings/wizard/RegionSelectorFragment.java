/*
 * Builds a region picker: it asks RegionPresenter for the available regions, turns each into a
 * radio button in a RadioGroup, and preselects the one whose upper-cased name matches the
 * presenter's current region. The shared field selectedRegion is set by that preselection or by a
 * radio click, cleared by reset, and read by the action button, which hands it to the presenter's
 * saveRegion. The mode chosen at construction decides whether the button only saves (settings) or
 * also notifies the hosting WizardCallback and reloads regions (wizard). The inherited isCinemax
 * flag switches fonts, colours, paddings and separators throughout. The onRegionsLoaded callback
 * steps the wizard back through the activity and advances the page state of the fragment tagged
 * "Container".
 */
package evnotra.view.settings.wizard;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.RegionPresenter;
import evnotra.common.AppLog;
import evnotra.common.enums.EntryPoint;
import evnotra.common.DisplayUtils;
import evnotra.common.StringUtils;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.LanguageConfig;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.view.RegionSelectorContract;
import evnotra.contract.view.WizardCallback;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;
import hu.hbo.evnotra.R;

/**
 * Represents the Region selector
 *
 */
public final class RegionSelectorFragment extends BaseFragment implements RegionSelectorContract {

    /**
     * Selected Region ConfigDTO
     */
    LanguageConfig selectedRegion;

    /**
     * RegionPresenter
     */
    RegionPresenter regionPresenter = new RegionPresenter();

    /**
     * Action button whose label and click behaviour are set in onCreateView according to mode.
     */
    ButtonPlus nextButton;

    View rootView;

    /**
     * Set only by the constructors; WIZARD makes the button drive the wizard, anything else gives
     * the save-only behaviour.
     */
    EntryPoint mode;

    /**
     * Resolves text keys such as "BTN_NEXT" to display strings; each constructor takes it from the
     * StringResolver singleton.
     */
    StringProvider localizer;
    TextView languageHeadText;
    RelativeLayout headerLayout;
    RelativeLayout regionLayout;
    TextView regionHeadText;
    TextView regionSecondText;
    private ImageView separatorImage;
    /**
     * Filled at runtime with one radio button and one separator view per region, in list order.
     */
    RadioGroup regionGroup;

    /**
     * Returns the view captured in onCreateView, so it is null until that method has run.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Android recreates fragments through the no-argument constructor, so this one must wire the
     * presenter itself and falls back to SETTINGS mode.
     */
    public RegionSelectorFragment() {
        super();
        regionPresenter.setView(this);
        mode = EntryPoint.SETTINGS;
        localizer = StringResolver.getInstance();
    }

    /**
     * Lint flags fragment constructors that take arguments, which is why the warning is suppressed
     * here.
     */
    @SuppressLint("ValidFragment")
    public RegionSelectorFragment(EntryPoint mode) {
        super();
        regionPresenter.setView(this);
        this.mode = mode;
        localizer = StringResolver.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_wizard_region_selector, container, false);

        rootView.setBackgroundColor(Color.TRANSPARENT);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        languageHeadText = (TextView) rootView.findViewById(R.id.tv_language_selector_head_text);
        regionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_region);
        regionHeadText = (TextView) rootView.findViewById(R.id.tv_region_selector_head_text);
        regionSecondText = (TextView) rootView.findViewById(R.id.tv_region_selector_second_text);
        separatorImage = (ImageView) rootView.findViewById(R.id.iv_region_selector_separator);
        regionGroup = (RadioGroup) rootView.findViewById(R.id.rg_region);
        nextButton = (ButtonPlus) rootView.findViewById(R.id.bn_region_selector);


        regionHeadText.setText(localizer.translate("GO4_REGION_SELECTOR"));
        regionSecondText.setText(localizer.translate("REGION_SELECTOR_TITLE"));
        // Only used as the separator's top margin in the isCinemax branch.
        int subtitleMarginVertical =  (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);

        // The cast assumes the separator sits in a RelativeLayout; the params are changed and then
        // set back so the new height and margins take effect.
        RelativeLayout.LayoutParams separatorLayoutParams = (RelativeLayout.LayoutParams) separatorImage.getLayoutParams();
        separatorLayoutParams.height = (int) getResources().getDimension(R.dimen.Separator_Height);
        if(isCinemax) {
            separatorImage.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
            separatorLayoutParams.setMargins(0, subtitleMarginVertical, 0, 0);
        } else {
            separatorLayoutParams.setMargins(0, 0, 0, 0);
        }
        separatorImage.setLayoutParams(separatorLayoutParams);

        if(mode == EntryPoint.WIZARD) {

            nextButton.setText(localizer.translate("BTN_NEXT"));

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A click with nothing selected is ignored; a selection exists once a radio
                    // was clicked or the current region was preselected.
                    if(selectedRegion != null) {
                        // The activity is told to move on before the choice is saved, and
                        // loadRegions runs after saveRegion.
                        if(getActivity() != null && getActivity() instanceof WizardCallback) {
                            final WizardCallback callback = ((WizardCallback) getActivity());
                            callback.onNext();
                        }
                        regionPresenter.saveRegion(selectedRegion);
                        regionPresenter.loadRegions();


                    }
                }
            });

        } else {
            // In settings mode without isCinemax the heading gets a medium top padding while
            // keeping its left and bottom padding.
            if(!isCinemax) {
                int medPadding = (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium);
                regionHeadText.setPadding(regionHeadText.getPaddingLeft(),
                        medPadding,
                        0,
                        regionHeadText.getPaddingBottom());
            }
            nextButton.setText(localizer.translate("BTN_SAVE"));

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(selectedRegion != null) {
                        // Settings mode only saves; it neither notifies the activity nor reloads
                        // regions.
                        regionPresenter.saveRegion(selectedRegion);
                    }
                }
            });
        }

        // Compared below against upper-cased region names, so only an upper-case value can match.
        final String currentRegion = RegionPresenter.getCurrentRegion();
        final LanguageConfigList regions = regionPresenter.getRegions();

        // A null or empty list leaves the group empty and selectedRegion null, so the button does
        // nothing.
        if ( regions != null && !regions.getItems().isEmpty()) {
            int id = 0;
            String name;
            for(LanguageConfig region: regions.getItems()) {
                // Each region gets its own separator, added after its radio, so one also trails
                // the last entry.
                final View separator = new View(regionGroup.getContext());
                separator.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.Separator_Height)));
                if(isCinemax) {
                    separator.setBackgroundColor(
                            getResources().getColor(R.color.latam_yellow));
                } else {
                    separator.setBackgroundResource(R.drawable.separator);
                }
                final RadioPlus region_radio = new RadioPlus(regionGroup.getContext());
                region_radio.applyRadioStyle();

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                // With isCinemax the padding is applied above and below the text; otherwise only
                // above.
                int verticalPaddingSize = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
                if(isCinemax) {
                    // Names go through StringUtils.capitalize with isCinemax and are fully
                    // upper-cased otherwise, e.g. "Europe" is shown as "EUROPE".
                    name = StringUtils.capitalize(region.getName());
                    region_radio.setText(name);
                    region_radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
                    float regionRadioTextsize =  getResources().getDimension(R.dimen.FontSize_Large);
                    region_radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, regionRadioTextsize);
                    region_radio.setTextColor(getResources().getColor(R.color.grey_f0));
                    region_radio.setPadding(0, verticalPaddingSize, 0, verticalPaddingSize);
                    int leftPadding = (int) getResources().getDimension(R.dimen.Padding_Medium);
                    params.setMargins(leftPadding, 0, 0, 0);
                } else {
                    name = region.getName().toUpperCase();
                    region_radio.setText(name);
                    region_radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
                    // The pixel size is converted with DisplayUtils.pxToDipInt before being passed
                    // to setTextSize, whose one-argument form reads the value as sp.
                    region_radio.setTextSize(DisplayUtils.pxToDipInt(getResources()
                            .getDimensionPixelSize(R.dimen.Font_App_Mid)));
                    region_radio.setTextColor(getResources().getColor(R.color.text_basic));
                    region_radio.setPadding(0, verticalPaddingSize, 0, 0);
                }

                region_radio.setLayoutParams(params);
                int regionRdioDrawablePadding = (int) getResources().getDimension(R.dimen.Padding_Small);
                region_radio.setCompoundDrawablePadding(regionRdioDrawablePadding);
                // The LanguageConfig travels with the view so the shared click listener and the
                // preselection can read it back from the tag.
                region_radio.setTag(region);

                // Ids are the loop index, so the third region gets id 2; separators keep no
                // assigned id.
                region_radio.setId(id);
                region_radio.setTouchDelegate(regionGroup);
                // Checked state is handled by the RadioGroup; this listener only records which
                // region the user chose.
                region_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedRegion = (LanguageConfig) v.getTag();
                    }
                });

                regionGroup.addView(region_radio);
                regionGroup.addView(separator);

                // Example: with currentRegion "EUROPE", a region named "Europe" matches because
                // "Europe".toUpperCase() is "EUROPE". If several names match, the last one stays
                // checked and selected.
                if (region.getName().toUpperCase().equals(currentRegion)) {
                    region_radio.setChecked(true);
                    selectedRegion = (LanguageConfig) region_radio.getTag();
                }

                id++;
            }
        }
        // The isCinemax restyling runs after the list is built; each view is null-checked before
        // use.
        if(isCinemax) {
            ViewHelper.resetBackground(getActivity(), rootView);
            if(headerLayout != null) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
                int headerPadding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPadding, 0, headerPadding);
            }
            if(languageHeadText != null) {
                languageHeadText.setTypeface(TypefaceCache.getTypeface(languageHeadText.getContext(), "gotham-bold-ita"));
                languageHeadText.setTextColor(languageHeadText.getResources().getColor(R.color.grey_53));
                languageHeadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if(regionLayout != null) {
                RelativeLayout.LayoutParams regionLayoutParams = (RelativeLayout.LayoutParams) regionLayout.getLayoutParams();
                regionLayoutParams.setMargins(0, 0, 0, 0);
            }
            if(regionHeadText != null) {
                regionHeadText.setTypeface(TypefaceCache.getTypeface(regionHeadText.getContext(), "gotham-bold-ita"));
                regionHeadText.setTextColor(regionHeadText.getResources().getColor(R.color.white));
                regionHeadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if(regionSecondText != null) {
                regionSecondText.setTypeface(TypefaceCache.getTypeface(regionSecondText.getContext(), "gotham-book-ita"));
                regionSecondText.setTextColor(regionSecondText.getResources().getColor(R.color.grey_f0));
                regionSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                int medPadding = (int) getResources().getDimension(R.dimen.Padding_Medium);
                int topPadding = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginTop);
                regionSecondText.setPadding(medPadding, topPadding, medPadding, regionSecondText.getPaddingBottom());
            }
            if(nextButton != null) {
                nextButton.setTypeface(TypefaceCache.getTypeface(nextButton.getContext(), "gotham-bold-ita"));
                nextButton.setDynSelector(R.xml.btn_yellow);
                nextButton.setTextColor(nextButton.getResources().getColor(R.color.black));
                nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        } else {
            // INVISIBLE keeps the language heading's space in the layout, unlike GONE.
            languageHeadText.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Contract callback: it first calls onBack on the activity when it is a WizardCallback, then
     * advances the wizard state of the fragment tagged "Container".
     */
    @Override
    public void onRegionsLoaded() {
        if(getActivity() != null && getActivity() instanceof WizardCallback) {
            final WizardCallback callback = ((WizardCallback) getActivity());
            callback.onBack();
        }
        // The lookup is done twice, once to test for null and once to fetch, and the result is
        // cast to WizardFragment.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("Container") != null) {
            final WizardFragment mobilWizardContainerView = (WizardFragment) getFragmentManager()
                    .findFragmentByTag("Container");

            if (mobilWizardContainerView != null && mobilWizardContainerView.wizardState != null) {
                mobilWizardContainerView.wizardState.nextPage();
            } else {
                // A missing container or state is only logged, so the wizard page does not
                // advance.
                AppLog.logError("RegionFragment", "mobilWizardContainerView or mobilWizardContainerView.getWizardContainerVMContract() is null");
            }

        } else {
            AppLog.logError("RegionFragment", "getFragmentManager() or getFragmentManager().findFragmentByTag('Container') is null");
        }
    }

    /**
     * Clears the chosen region.
     */
    @Override
    public void reset() {
        // Both the stored choice and the visible check are cleared, so the button ignores clicks
        // until a new region is picked.
        selectedRegion = null;
        // regionGroup is null until onCreateView has run, so reset may be called before the view
        // exists.
        if (regionGroup != null) {
            regionGroup.clearCheck();
        }
    }
}
