/*
 * Builds a read-only information screen in which each row pairs a localized label with a value.
 * Labels are looked up by fixed key in the string provider. Values come from the package manager,
 * the platform build constants and the configuration service settings. The constructor stores the
 * player contract, takes the string resolver singleton and sets the current group to the settings
 * system-info path before any view exists. onCreateView finds every view, fills the text, wires
 * the close button to AboutCloseClickListener, and restyles fonts, colours and padding only when
 * isCinemax is set.
 */
package evnotra.view.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import evnotra.contract.config.StringProvider;
import evnotra.contract.view.PlayerView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ConfigurationService;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class AboutFragment extends BaseFragment
{
	private View rootView;
	
	/**
	 * Player contract given at construction; onCreateView calls resumePlayback on it every time
	 * the view is built.
	 */
	private PlayerView contract;
	
	/**
	 * Source of every label's text; each label below is set from getString with a fixed key.
	 */
	StringProvider stringProvider;
	
	private RelativeLayout headerLayout;
	
	private TextViewPlus headText;
	
	private TextViewPlus appVersionLabel;
	
	private TextViewPlus appVersionText;
	
	private TextViewPlus osPlatformLabel;
	
	private TextViewPlus osPlatformText;
	
	private TextViewPlus deviceNameLabel;
	
	private TextViewPlus deviceNameText;
	
	private TextViewPlus manufacturerLabel;
	
	private TextViewPlus manufacturerText;
	
	private TextViewPlus countryLabel;
	
	private TextViewPlus countryText;
	
	/**
	 * Hidden together with the country label and value whenever isCinemax is false.
	 */
	private ImageView countrySeparator;
	
	private ButtonPlus closeButton;
	
	private ScrollView scrollView;

	private ImageView appVersionSeparator;
	
	private ImageView osPlatformSeparator;
	
	private ImageView deviceNameSeparator;
	
	private ImageView manufacturerSeparator;
	
	/**
	 * The contract comes in through this constructor, and the class declares no no-argument
	 * constructor; the string provider and group are fixed here, before onCreateView runs.
	 */
	public AboutFragment(PlayerView contract)
	{
		this.contract = contract;
		
		stringProvider = StringResolver.getInstance();
		
		setCurrentGroup("Settings/SystemInfo");
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false, so the container receives the returned view from the
		// fragment manager rather than from this call.
		rootView = inflater.inflate(R.layout.fragment_settings_about, container, false);
		
		/* Initializing */
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
		// Each lookup is cast to the widget type the layout is expected to hold; an id bound to a
		// different widget type would throw ClassCastException here.
		scrollView = (ScrollView) rootView.findViewById(R.id.sv_about);
		headText = (TextViewPlus) rootView.findViewById(R.id.tv_about_head_text);
		appVersionLabel = (TextViewPlus) rootView.findViewById(R.id.tv_about_appversion_label);
		appVersionText = (TextViewPlus) rootView.findViewById(R.id.tv_about_appversion);
		osPlatformLabel = (TextViewPlus) rootView.findViewById(R.id.tv_about_osplatform_label);
		osPlatformText = (TextViewPlus) rootView.findViewById(R.id.tv_about_osplatform);
		deviceNameLabel = (TextViewPlus) rootView.findViewById(R.id.tv_about_devicename_label);
		deviceNameText = (TextViewPlus) rootView.findViewById(R.id.tv_about_devicename);
		manufacturerLabel = (TextViewPlus) rootView.findViewById(R.id.tv_about_manufacturer_label);
		manufacturerText = (TextViewPlus) rootView.findViewById(R.id.tv_about_manufacturer);
		countryLabel = (TextViewPlus) rootView.findViewById(R.id.tv_about_country_label);
		countryText = (TextViewPlus) rootView.findViewById(R.id.tv_about_country);
		countrySeparator = (ImageView) rootView.findViewById(R.id.iv_about_country_separator);
		appVersionSeparator = (ImageView) rootView.findViewById(R.id.iv_about_appversion_separator);
		osPlatformSeparator = (ImageView) rootView.findViewById(R.id.iv_about_osplatform_separator);
		deviceNameSeparator = (ImageView) rootView.findViewById(R.id.iv_about_devicename_separator);
		manufacturerSeparator = (ImageView) rootView.findViewById(R.id.iv_about_manufacturer_separator);
		closeButton = (ButtonPlus) rootView.findViewById(R.id.bn_about_done);
		
		/* Localizing */
		headText.setText(stringProvider.getString("GO4_ABOUT"));
		// The version label is localized before the version value is read, so the label appears
		// even if the package lookup fails.
		appVersionLabel.setText(stringProvider.getString("GO4_ABOUT_APP_VERSION"));
		
		// Initialize these values now
		try
		{
			// Reads the installed package's version name for this app's own package; flag 0
			// requests no extra package details. On NameNotFoundException only the stack trace is
			// printed and the value keeps whatever text the layout gave it.
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			appVersionText.setText(packageInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		osPlatformLabel.setText(stringProvider.getString("GO4_ABOUT_PLATFORM"));
		// Release string of the running Android version, for example 8.1.0; model and manufacturer
		// below come from the same build constants.
		osPlatformText.setText(Build.VERSION.RELEASE);
		deviceNameLabel.setText(stringProvider.getString("GO4_ABOUT_DEVICENAME"));
		deviceNameText.setText(Build.MODEL);
		manufacturerLabel.setText(stringProvider.getString("GO4_ABOUT_MANUFACTURER"));
		manufacturerText.setText(Build.MANUFACTURER);
		countryLabel.setText(stringProvider.getString("COUNTRY"));
		// The country comes from the configuration settings singleton, not from the device, and
		// the row is hidden below unless isCinemax is set.
		countryText.setText(ConfigurationService.getInstance().settings.getConvivaCountry());
		closeButton.setText(stringProvider.getString("CLOSE"));
		
		// Set listeners
		closeButton.setTouchDelegate(rootView);
		closeButton.setOnClickListener(new AboutCloseClickListener(this));
		
		// GONE rather than INVISIBLE, so the hidden country row takes no layout space and the rows
		// above close up.
		if (!isCinemax)
		{
			// Hide elements
			countryLabel.setVisibility(View.GONE);
			countryText.setVisibility(View.GONE);
			countrySeparator.setVisibility(View.GONE);
		}
		
		// Runs in either variant, every time the view is created.
		contract.resumePlayback();
		
		// Everything below restyles the screen for the isCinemax variant; without it the layout's
		// own fonts, colours and padding stay.
		if (isCinemax)
		{
			if (rootView != null)
			{
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
			
			if (headerLayout != null)
			{
				headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
				
				// One dimension replaces both top and bottom header padding, the left padding is
				// kept and the right is set to zero.
				int padding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
				headerLayout.setPadding(headerLayout.getPaddingLeft(), padding, 0, padding);
			}
			
			// Header text
			if (headText != null)
			{
				headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
				headText.setTextColor(headText.getResources().getColor(R.color.grey_f0));
				// Sizes use COMPLEX_UNIT_PX because getDimension already returns pixels converted
				// from the resource's unit; passing that number as sp would scale it a second
				// time.
				headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
				headText.setPadding(0, 0, 0, 0);
			}
			
			// Scroll view
			if (scrollView != null)
			{
				// Removes the scroll view's side padding while keeping its top and bottom.
				scrollView.setPadding(0, scrollView.getPaddingTop(), 0, scrollView.getPaddingBottom());
			}
			
			// Side padding of labels and values
			int padding = 0;
			if (isPhone)
			{
				padding = (int) getResources().getDimension(R.dimen.Padding_Medium);
			}
			
			if (appVersionLabel != null)
			{
				// Labels use the bold italic face at the large size, while the values further down
				// use the book italic face.
				appVersionLabel.setTypeface(TypefaceCache.getTypeface(appVersionLabel.getContext(), "gotham-bold-ita"));
				appVersionLabel.setTextColor(appVersionLabel.getResources().getColor(R.color.grey_f0));
				appVersionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				appVersionLabel.setPadding(padding, 0, 0, 0);
			}
			
			if (osPlatformLabel != null)
			{
				osPlatformLabel.setTypeface(TypefaceCache.getTypeface(osPlatformLabel.getContext(), "gotham-bold-ita"));
				osPlatformLabel.setTextColor(osPlatformLabel.getResources().getColor(R.color.grey_f0));
				osPlatformLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				osPlatformLabel.setPadding(padding, 0, 0, 0);
			}
			
			if (deviceNameLabel != null)
			{
				deviceNameLabel.setTypeface(TypefaceCache.getTypeface(deviceNameLabel.getContext(), "gotham-bold-ita"));
				deviceNameLabel.setTextColor(deviceNameLabel.getResources().getColor(R.color.grey_f0));
				deviceNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				deviceNameLabel.setPadding(padding, 0, 0, 0);
			}
			
			if (manufacturerLabel != null)
			{
				manufacturerLabel.setTypeface(TypefaceCache.getTypeface(manufacturerLabel.getContext(), "gotham-bold-ita"));
				manufacturerLabel.setTextColor(manufacturerLabel.getResources().getColor(R.color.grey_f0));
				manufacturerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				manufacturerLabel.setPadding(padding, 0, 0, 0);
			}

			if (countryLabel != null)
			{
				countryLabel.setTypeface(TypefaceCache.getTypeface(countryLabel.getContext(), "gotham-bold-ita"));
				countryLabel.setTextColor(countryLabel.getResources().getColor(R.color.grey_f0));
				countryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				countryLabel.setPadding(padding, 0, 0, 0);
			}
			
			// Values take the shared inset on the right, mirroring the labels' left inset, so each
			// row is padded evenly on both sides on phones.
			if (appVersionText != null)
			{
				appVersionText.setTypeface(TypefaceCache.getTypeface(appVersionText.getContext(), "gotham-book-ita"));
				appVersionText.setTextColor(appVersionText.getResources().getColor(R.color.grey_f0));
				appVersionText.setPadding(0, 0, padding, 0);
			}
			
			if (osPlatformText != null)
			{
				osPlatformText.setTypeface(TypefaceCache.getTypeface(osPlatformText.getContext(), "gotham-book-ita"));
				osPlatformText.setTextColor(osPlatformText.getResources().getColor(R.color.grey_f0));
				osPlatformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				osPlatformText.setPadding(0, 0, padding, 0);
			}
			
			if (deviceNameText != null)
			{
				deviceNameText.setTypeface(TypefaceCache.getTypeface(deviceNameText.getContext(), "gotham-book-ita"));
				deviceNameText.setTextColor(deviceNameText.getResources().getColor(R.color.grey_f0));
				deviceNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				deviceNameText.setPadding(0, 0, padding, 0);
			}
			
			if (manufacturerText != null)
			{
				manufacturerText.setTypeface(TypefaceCache.getTypeface(manufacturerText.getContext(), "gotham-book-ita"));
				manufacturerText.setTextColor(manufacturerText.getResources().getColor(R.color.grey_f0));
				manufacturerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				manufacturerText.setPadding(0, 0, padding, 0);
			}
			
			if (countryText != null)
			{
				countryText.setTypeface(TypefaceCache.getTypeface(countryText.getContext(), "gotham-book-ita"));
				countryText.setTextColor(countryText.getResources().getColor(R.color.grey_f0));
				countryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
				countryText.setPadding(0, 0, padding, 0);
			}
			
			// Close button
			if (closeButton != null)
			{
				// The close button gets black text and the selector from R.xml.btn_yellow, set
				// through the widget's setDynSelector, at the extra-large size.
				closeButton.setTypeface(TypefaceCache.getTypeface(closeButton.getContext(), "gotham-bold-ita"));
				closeButton.setTextColor(closeButton.getResources().getColor(R.color.black));
				closeButton.setDynSelector(R.xml.btn_yellow);
				
				closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
		}
		
		// The same root is returned whether or not the isCinemax restyling ran.
		return rootView;
	}
	
}
