/*
 * A language picker that serves both the first-run setup wizard and the settings screen, with the
 * entry point fixed by the constructor. onCreateView builds one styled radio button and one
 * separator per language from the presenter's list, preselects one, and wires a save button. Radio
 * clicks and the preselection write selectedLanguage, which the save handler reads. The handler
 * either shows an "already selected" message or hands the choice to the presenter, then either
 * advances the wizard or restarts the app through the splash screen. Both constructors point
 * presenter.view back at this fragment so the presenter can call the LanguageView methods below.
 */
package evnotra.view.settings.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.LanguagePresenter;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.NamedItem;
import evnotra.contract.model.NamedItemList;
import evnotra.contract.view.LanguageView;
import evnotra.contract.view.WizardCallback;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.SplashActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;
import hu.hbo.evnotra.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Implements LanguageView, whose show, hide, load, save and connection-error callbacks are the
 * presenter's way back into this screen.
 */
public final class LanguageFragment extends BaseFragment implements LanguageView {
    
    View                   rootView;
    RelativeLayout         headerLayout, languageLayout;
    TextView               eulaText, headText, subtitleText;
    private ImageView      separatorView;
    RadioGroup             languageGroup;
    ButtonPlus             saveButton;
       
    /**
     * Stays null until a radio is clicked or preselected; while null the save handler does nothing
     * and the button is drawn at half opacity.
     */
    NamedItem              selectedLanguage;
    
    /**
     * Created per fragment instance; both constructors set its view field to this before any
     * layout exists.
     */
    LanguagePresenter      presenter = new LanguagePresenter();
    
    WizardCallback         wizardCallback;
    /**
     * Chooses between wizard and settings behaviour: the tracking group, the button label, the
     * EULA text, and what a save does.
     */
    EntryPoint             flow;
    DialogSender           messageManager;
	StringProvider         localization;
        
    /**
     * Settings entry point: wizardCallback stays null, and the save handler only calls it when
     * flow is WIZARD.
     */
    public LanguageFragment() {
        super();
        presenter.view = this;
        flow = EntryPoint.SETTINGS;
        messageManager = ServiceFactory.getDialogSender();
        localization = StringResolver.getInstance();
        setCurrentGroup("Settings/Languages");
    }
    
    /**
     * The tracking group follows the flow parameter, so the same screen reports under the install
     * group in the wizard and under the settings group otherwise.
     */
    public LanguageFragment(EntryPoint flowParameter, WizardCallback parameterCallback) {
        presenter.view = this;
        flow = flowParameter;
        messageManager = ServiceFactory.getDialogSender();
        localization = StringResolver.getInstance();
        wizardCallback = parameterCallback;
        if (EntryPoint.WIZARD == flow) {
            setCurrentGroup("Install/ Choose langage");
        } else {
            setCurrentGroup("Settings/Languages");
        }
    }
    
    @Override 
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_wizard_language_selector, container, false);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        eulaText = (TextView) rootView.findViewById(R.id.tv_eula_text);
        languageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_language);
        headText = (TextView) rootView.findViewById(R.id.tv_language_selector_head_text);
        subtitleText = (TextView) rootView.findViewById(R.id.tv_language_selector_second_text);
        separatorView = (ImageView) rootView.findViewById(R.id.iv_language_selector_separator);
        languageGroup = (RadioGroup) rootView.findViewById(R.id.rg_language);
        saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_language_selector);
        
        headText.setText(localization.translate("PROFILE_LANGUAGE"));
        subtitleText.setText(localization.translate("PROFILE_LANGUAGE_SHORT_TEXT"));
        
        // The separator under the header always gets the Separator_Height dimension; with
        // isCinemax it is also recoloured and pushed down by the subtitle margin, otherwise all
        // its margins are zeroed.
        int separatorMargin = (int)getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
        RelativeLayout.LayoutParams separatorParams = (RelativeLayout.LayoutParams)separatorView.getLayoutParams();
        separatorParams.height = (int)getResources().getDimension(R.dimen.Separator_Height);
        if(isCinemax) {
        	separatorView.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
        	separatorParams.setMargins(0, separatorMargin, 0, 0);
        } else {
        	separatorParams.setMargins(0, 0, 0, 0);
        }
        
        separatorView.setLayoutParams(separatorParams);
        
        // With no selection a tap is ignored. Picking the language the presenter already has,
        // outside the wizard, only shows a notice. Any other choice, or any choice in the wizard,
        // is saved.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(selectedLanguage != null) {
                	// In the wizard the current language is saved again rather than rejected, so
                	// the wizard can still move on.
                	if(selectedLanguage.getId().equals(presenter.getSelectedLanguage()) && flow != EntryPoint.WIZARD) {
                        // The notice is scheduled to last one day: tapped at time T, it is valid
                        // from T until T plus 24 hours.
                        DateTime dateTime = new DateTime();
                        Date validFromDate = dateTime.toDate();
                        Date validToDate = dateTime.plusDays(1).toDate();
                        int priority = CommonConstants.PRIORITY;
                        String message = localization.translate("LANGUAGE_ALREADY_SELECTED");
                        DownloadItem2 downloadItem = new DownloadItem2();
                        StatusMessage statusMessage = new StatusMessage();
                        downloadItem.update("", statusMessage, validFromDate, validToDate, priority, message);
                        // The item carries an empty first argument and a fresh StatusMessage; only
                        // the dates, priority and translated text come from this screen.
                        messageManager.showSchedule(downloadItem);
                    } else {
                    	presenter.selectLanguage(selectedLanguage);
                    	// A disabled button ignores further taps, so the same choice is not
                    	// submitted twice while the wizard advances or the app restarts.
                    	saveButton.setEnabled(false);
                        if (flow == EntryPoint.WIZARD) {
                        	// Stored before advancing; once true, later builds of this screen skip
                        	// the Hong Kong preselection below and fall back to the presenter's
                        	// language.
                        	SPManager.putBoolean("evnotra.wizard.language.selected", true);
                            wizardCallback.onNext();
                            presenter.loadLanguages();
                        } else {
                            onLanguageSaved();
                        }
                        
                        // The return value is discarded; the event itself goes through the static
                        // sendEvent call.
                        GoogleTrackingService.getInstance();
                        // The action name carries the display name, so saving an item named
                        // "English" sends "Save_English".
                        GoogleTrackingService.sendEvent("PersonalSettings", "Languages", "Save_" + selectedLanguage.getName());
                    }
                }    
            }
        });
        
        if (flow == EntryPoint.WIZARD) {
        	presenter.inSetup = true;
            saveButton.setText(localization.translate("BTN_NEXT"));
        }
        else {
            // In settings the EULA text is hidden and the header loses its background; when
            // isCinemax is not set, the head text's top padding is also replaced and its right
            // padding cleared.
            eulaText.setVisibility(View.GONE);
            if (!isCinemax) {
            	
        	int padding = (int)getResources().getDimension(R.dimen.Mobile_Padding_Medium);
                headText.setPadding(headText.getPaddingLeft(), DisplayUtils.pxToDip(padding), 0, headText.getPaddingBottom());
            }
            headerLayout.setBackgroundResource(0);
            presenter.inSetup = false;
            saveButton.setText(localization.translate("BTN_SAVE"));
        }
        
        // With a null or empty list no radios are added, selectedLanguage stays null, and the save
        // button stays dimmed and inert.
        NamedItemList languageList = presenter.getLanguages();
        if ((languageList != null) && (!languageList.getItems().isEmpty())) {
            // Radio ids run from 0 in list order, so the third language gets id 2 and a checked id
            // equals the item's index.
            int radioButtonId = 0;
            for (NamedItem namedItem : languageList.getItems()) {
                View languageSeparator = new View(languageGroup.getContext()); 
                // Each language gets its own full-width separator view of the standard separator
                // height.
                languageSeparator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.Separator_Height))); 
                if(isCinemax) {
                	languageSeparator.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
                } else {
                	languageSeparator.setBackgroundResource(R.drawable.separator);
                }
                RadioPlus languageRadio = new RadioPlus(languageGroup.getContext());
                languageRadio.applyRadioStyle();
                  
                // The styling branch below fills these params; only the isCinemax path adds a left
                // margin.
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int paddingVertical = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
                if(isCinemax) {
                	languageRadio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
                	languageRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
                	languageRadio.setTextColor(getResources().getColor(R.color.grey_f0));
                	languageRadio.setPadding(0, paddingVertical, 0, paddingVertical);
                	rprms.setMargins((int)getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                } else {
                    languageRadio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
                    languageRadio.setTextSize(DisplayUtils.pxToDipInt(getResources().getDimensionPixelSize(R.dimen.Font_App_Mid)));
                    languageRadio.setTextColor(getResources().getColor(R.color.text_basic));
                    languageRadio.setPadding(0, paddingVertical, 0, 0);
                }

                languageRadio.setLayoutParams(rprms);
                languageRadio.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.Padding_Small));
                languageRadio.setText(namedItem.getName());
                // The tag carries the NamedItem itself, so the click listener and the preselection
                // read the chosen language back from the view.
                languageRadio.setTag(namedItem);
                languageRadio.setId(radioButtonId);
                languageRadio.setTouchDelegate(languageGroup);
                // A click records the tapped language and restores full opacity. The alpha call is
                // guarded because View.setAlpha only exists from Honeycomb.
                languageRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedLanguage = (NamedItem)view.getTag();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            saveButton.setAlpha(1.0f);
                        }
                    }
                });
                
                
                // The radio is added before its separator, so every language, including the last,
                // is followed by a separator line.
                languageGroup.addView(languageRadio);
                languageGroup.addView(languageSeparator);
                
                // On the first wizard run of the Hong Kong app, preselect the application's current language
                if (flow == EntryPoint.WIZARD && EvnoTraApplication2.getInstance().getPackageName().equals("hk.hbo.evnotra") &&
                        !SPManager.getBoolean("evnotra.wizard.language.selected", false)) {
                    if (namedItem.getId().equals(EvnoTraApplication2.getInstance().getLanguage())) {
                        languageRadio.setChecked(true);
                        selectedLanguage = (NamedItem)languageRadio.getTag();
                    }
                }
                else if(namedItem.getId().equals(presenter.getSelectedLanguage())) {
                    languageRadio.setChecked(true);
                    selectedLanguage = (NamedItem)languageRadio.getTag();
                }
                
                // Only advanced after the radio has taken the current value, which keeps ids
                // aligned with list positions.
                ++radioButtonId;
            }
        }
        
        // Runs after the list is built and overrides the default look of the root, header, texts
        // and button with the isCinemax styling.
        if(isCinemax) {
        	if(rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
        	}
        	
        	if(headerLayout != null) {
        		headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
        		int paddingVertical = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
        		headerLayout.setPadding(headerLayout.getPaddingLeft(), paddingVertical, 0, paddingVertical);
        	}
        	
        	if(eulaText != null) {
        		eulaText.setTypeface(TypefaceCache.getTypeface(eulaText.getContext(), "gotham-bold-ita"));
        		eulaText.setTextColor(eulaText.getResources().getColor(R.color.grey_53));
        		eulaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        	}
        	
        	if(languageLayout != null) {
        		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams)languageLayout.getLayoutParams();
        		// Clears every margin of the language block; the params object is changed in place
        		// and not set back on the view.
        		viewParams.setMargins(0, 0, 0, 0);
        	}
        	
        	if(headText != null) {
        		headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
        		headText.setTextColor(headText.getResources().getColor(R.color.white));
        		headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        	}
        	
        	if(subtitleText != null) {
        		subtitleText.setTypeface(TypefaceCache.getTypeface(subtitleText.getContext(), "gotham-book-ita"));
        		subtitleText.setTextColor(subtitleText.getResources().getColor(R.color.grey_f0));
        		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        		subtitleText.setPadding((int) getResources().getDimension(R.dimen.Padding_Medium), 
        				(int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginTop), 
        				(int) getResources().getDimension(R.dimen.Padding_Medium), 
        				subtitleText.getPaddingBottom());
        	}
        	
        	if(saveButton != null) {
        		saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
        		saveButton.setDynSelector(R.xml.btn_yellow);
        		saveButton.setTextColor(saveButton.getResources().getColor(R.color.black));
        		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        	}
        }
        
        // Dimmed only when neither a preselection nor a click set a language; the first radio
        // click lifts the dimming.
        if(selectedLanguage == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                saveButton.setAlpha(0.5f);
            }	
        }
        // Without isCinemax the EULA text is left invisible but still takes space, which also
        // replaces the GONE set earlier for the settings flow.
        if(!isCinemax) {
        	eulaText.setVisibility(View.INVISIBLE);
        }
        
        return rootView;
    }

    @Override
    public final void onLanguageLoaded() {
        wizardCallback.onBack();    
        Fragment parent;
        if(getFragmentManager() != null && getFragmentManager().findFragmentByTag("Container") != null) {
            parent = getFragmentManager().findFragmentByTag("Container");
            ((WizardFragment)parent).wizardState.nextPage();
        } else {
            AppLog.logError("MobilSettingsLanguageFragmentView", "wizardNext(), getFragmentManager() or getFragmentManager().findFragmentByTag('Container') is null");	
        }
    }
    
    @Override
    public final void onLanguageSaved() {
        // Reloads through the presenter, then starts SplashActivity with the LanguageChange flag
        // set to true, so the app comes back up after the change.
        presenter.reload();
        
        Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
        splashIntent.putExtra("LanguageChange", true);
        startActivity(splashIntent);
        
        // The removal only runs while the fragment is still attached; otherwise the error is
        // logged and the activity is not finished.
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // Kept before the removal, after which the fragment no longer has its activity.
            android.app.Activity activity = getActivity();
            FragmentManager settingsFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = settingsFragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
            // Runs the removal right away, so the fragment is already gone when the host activity
            // is finished on the next line.
            settingsFragmentManager.executePendingTransactions();
            activity.finish();
        } else {
            AppLog.logError("SettingsLanguageFragmentView", "finishActivityRemovingFragment(), getActivity().getSupportFragmentManager() is null");	
        }
        
    }

    @Override
    public final void show() {
        // Relies on onCreateView having run; before that rootView is null.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        // Uses GONE rather than INVISIBLE, so the hidden screen takes no layout space.
        rootView.setVisibility(View.GONE);
    }

    /**
     * The language list could not be loaded for lack of a connection: the host shows its
     * connectivity overlay.
     */
    @Override
    public final void showConnectionError() {
        // Does nothing when the host is not a BaseEvnoTraActivity, including when the fragment is
        // detached and getActivity returns null.
        if (getActivity() instanceof BaseEvnoTraActivity) {
            ((BaseEvnoTraActivity) getActivity()).showConnectivityOverlay();
        }
    }

}
