/*
 * Builds a radio list of regions from the RegionPresenter and lets the user pick one and save it.
 * onCreateView inflates the layout and wires the bottom button according to the EntryPoint mode.
 * It then adds one RadioPlus and one separator view per region, checking the row whose upper-cased
 * name equals the current region. Radio clicks store that row's LanguageConfig in selectedRegion,
 * which the button handler passes to saveRegion; in WIZARD mode the handler also calls
 * loadRegions. onRegionsLoaded steps the activity back and advances the WizardFragment registered
 * as "Container", and reset clears both the stored choice and the group's check.
 */
package evnotra.view.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.DisplayUtils;
import evnotra.common.StringUtils;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.LanguageConfig;
import evnotra.contract.model.LanguageConfigList;
import evnotra.contract.view.RegionSelectorContract;
import evnotra.contract.view.WizardCallback;
import evnotra.account.RegionPresenter;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;

import hu.hbo.evnotra.R;

public final class RegionSelectorFragment extends BaseFragment implements RegionSelectorContract {

	/**
	 * the region selected by the user
	 */
	LanguageConfig selectedRegion;

	/**
	 * Both constructors register this fragment as the presenter's view before anything reads
	 * regions from it, so presenter callbacks reach onRegionsLoaded and reset.
	 */
	RegionPresenter regionPresenter = new RegionPresenter();

	/**
	 * Read only in onCreateView: WIZARD makes the button act as Next, any other value (SETTINGS
	 * from the no-argument constructor) makes it a plain Save.
	 */
	EntryPoint mode;

	View rootView;
	RadioGroup regionGroup;

	TextView headTextView;
	TextView subtitleTextView;
	private ImageView separatorImage;

	ButtonPlus nextButton;
	StringProvider strings;

	/**
	 * Constructs the fragment in settings mode
	 */
	public RegionSelectorFragment() {
		regionPresenter.setView(this);
		this.mode = EntryPoint.SETTINGS;
		strings = StringResolver.getInstance();
	}

	/**
	 * Takes an explicit entry point; only EntryPoint.WIZARD changes the button behaviour, and
	 * every other value behaves like the settings constructor.
	 */
	public RegionSelectorFragment(EntryPoint ep) {
		regionPresenter.setView(this);
		mode = ep;
		strings = StringResolver.getInstance();
	}

	public View getRootView() {
		return rootView;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view; the view
		// is also kept in rootView for getRootView.
		rootView = inflater.inflate(R.layout.fragment_wizard_region_selector, container, false);

		headTextView = (TextView) rootView.findViewById(R.id.tv_region_selector_head_text);

		subtitleTextView = (TextView) rootView.findViewById(R.id.tv_region_selector_second_text);

		separatorImage = (ImageView) rootView.findViewById(R.id.iv_region_selector_separator);

		regionGroup = (RadioGroup) rootView.findViewById(R.id.rg_region);
		nextButton = (ButtonPlus) rootView.findViewById(R.id.bn_region_selector);



		//remove background
		rootView.setBackgroundColor(Color.TRANSPARENT);

		headTextView.setText(strings.getString("GO4_REGION_SELECTOR"));
		subtitleTextView.setText(strings.getString("REGION_SELECTOR_TITLE"));

		// Used only as the separator's top margin in the isCinemax branch.
		final int MarginBottom = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
		RelativeLayout.LayoutParams separatorParam = (RelativeLayout.LayoutParams) separatorImage.getLayoutParams();
		separatorParam.height = (int) getResources().getDimension(R.dimen.Separator_Height);
		// The layout params object is changed in place, and setLayoutParams below hands it back to
		// the view so the new height and margins are laid out.
		if(isCinemax) {
			separatorImage.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
			separatorParam.setMargins(0, MarginBottom, 0, 0);
		} else {
			separatorParam.setMargins(0,0,0,0);
		}
		separatorImage.setLayoutParams(separatorParam);

		nextButton.setTouchDelegate(rootView);

		// based on the context where this fragment resides, the next or save button has to have different function
		if(mode == EntryPoint.WIZARD) {
			nextButton.setText(strings.getString("BTN_NEXT"));
			// save the selection and reload the regions
			nextButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With nothing chosen the click does nothing: no navigation, no save and no
					// reload.
					if(selectedRegion != null) {

						// onNext runs before saving; the later onRegionsLoaded calls onBack on the
						// same activity, pairing with this call.
						if(getActivity() instanceof WizardCallback) {
							((WizardCallback) getActivity()).onNext();
						}

						// Save comes first so the reload that follows sees it; the reload's
						// completion arrives through onRegionsLoaded.
						regionPresenter.saveRegion(selectedRegion);
						regionPresenter.loadRegions();
					}
				}
			});

		} else {
			nextButton.setText(strings.getString("BTN_SAVE"));
			// save the selection
			nextButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Settings mode only saves, with no navigation or reload.
					if(selectedRegion != null) {
						regionPresenter.saveRegion(selectedRegion);
					}
				}
			});
		}

		//get current chosen region
		String currentRegion = RegionPresenter.getCurrentRegion();

		//get regions and add them to radiogroup
		LanguageConfigList regions = regionPresenter.getRegions();
		// A null or empty list leaves the group empty and selectedRegion null unless set
		// elsewhere, so the button stays inert.
		if (regions != null && !regions.getItems().isEmpty()) {

			// Gives each radio button its own id within the group, starting at 0; three regions
			// get ids 0, 1 and 2, and separators get no id.
			int id = 0;

			for(LanguageConfig row : regions.getItems()) {
				// One separator per region, added after its radio button, so the last region is
				// also followed by one.
				View separator = new View(regionGroup.getContext());
				separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Separator_Height)));

				if(isCinemax) {
					separator.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
				} else {
					separator.setBackgroundResource(R.drawable.separator);
				}

				RadioPlus radioButton = new RadioPlus(regionGroup.getContext());
				radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				radioButton.applyRadioStyle();

				// Applied above and below the text in the isCinemax branch, and only above it
				// otherwise.
				final int vp = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);

				if (isCinemax) {
					radioButton.setText(StringUtils.capitalize(row.getName()));
					radioButton.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
					radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
					radioButton.setTextColor(getResources().getColor(R.color.grey_f0));
					radioButton.setPadding(0, vp, 0, vp);
				} else {
					radioButton.setText(row.getName().toUpperCase());
					radioButton.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
					// setTextSize without a unit reads its argument as scaled pixels, so the pixel
					// dimension is converted first; the isCinemax branch instead passes pixels
					// with COMPLEX_UNIT_PX.
					radioButton.setTextSize(DisplayUtils.pxToDipInt(getResources().getDimensionPixelSize(R.dimen.Font_App_Mid)));
					radioButton.setTextColor(getResources().getColor(R.color.text_basic));
					radioButton.setPadding(0, vp, 0, 0);
				}

				radioButton.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.Padding_Small));
				// The tag carries the row so the click listener reads the LanguageConfig from the
				// clicked view rather than from the loop variable.
				radioButton.setTag(row);
				radioButton.setId(id);
				radioButton.setTouchDelegate(regionGroup);

				// A click only records the choice; nothing is saved until the bottom button is
				// pressed.
				radioButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedRegion = (LanguageConfig) v.getTag();
					}
				});

				regionGroup.addView(radioButton);
				regionGroup.addView(separator);

				// The comparison is case-sensitive against currentRegion as returned: a row named
				// "Hungary" matches only "HUNGARY". If several rows match, selectedRegion ends as
				// the last one.
				if (row.getName().toUpperCase().equals(currentRegion)) {
					radioButton.setChecked(true);
					selectedRegion = (LanguageConfig) radioButton.getTag();
				}

				id++;
			}
		}

		// Runs after the list is built and overrides the layout's fonts, colours and sizes for the
		// heading, subtitle and button.
		if(isCinemax) {
			if(rootView!=null){
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
			if (headTextView != null) {
				headTextView.setTypeface(TypefaceCache.getTypeface(headTextView.getContext(), "gotham-bold-ita"));
				headTextView.setTextColor(headTextView.getResources().getColor(R.color.white));
				headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (subtitleTextView != null) {
				subtitleTextView.setTypeface(TypefaceCache.getTypeface(subtitleTextView.getContext(), "gotham-book-ita"));
				subtitleTextView.setTextColor(subtitleTextView.getResources().getColor(R.color.grey_f0));
				subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
				subtitleTextView.setPadding(subtitleTextView.getPaddingLeft(), subtitleTextView.getPaddingTop(), subtitleTextView.getPaddingRight(), (int)getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom));
			}
			if (nextButton != null) {
				nextButton.setTypeface(TypefaceCache.getTypeface(nextButton.getContext(), "gotham-bold-ita"));
				nextButton.setTextColor(nextButton.getResources().getColor(R.color.black));
				nextButton.setDynSelector(R.xml.btn_yellow);
				nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
		}
		return rootView;
	}

	@Override
	public void onRegionsLoaded() {

		// Mirrors the onNext call in the wizard save handler.
		if(getActivity() instanceof WizardCallback)
			((WizardCallback) getActivity()).onBack();

		// Assumes a WizardFragment is registered under the tag "Container"; if none is found the
		// cast result is null and nextPage throws.
		WizardFragment wiz = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
		wiz.wizardState.nextPage();
	}

	/**
	 * Clears the chosen region.
	 */
	@Override
	public void reset() {
		selectedRegion = null;
		// The group exists only after onCreateView, so reset can be called earlier without
		// failing.
		if (regionGroup != null) {
			regionGroup.clearCheck();
		}
	}
}
