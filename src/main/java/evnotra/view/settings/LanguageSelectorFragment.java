/*
 * Shows the available languages as radio buttons and saves the chosen one, either from the
 * settings section or as a setup wizard step. Both constructors point the LanguagePresenter's view
 * back at this fragment. onCreateView then builds one radio per language from
 * presenter.getLanguages() and preselects one. The confirm handler hands the pick to
 * presenter.selectLanguage. In the wizard it then moves on through the WizardCallback; in
 * settings, onLanguageSaved reloads, starts SplashActivity and finishes the activity. The
 * selectedLanguage field links the radio click handlers to the confirm handler.
 */
package evnotra.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.SPManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.NamedItem;
import evnotra.contract.model.NamedItemList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.LanguageView;
import evnotra.contract.view.WizardCallback;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.account.LanguagePresenter;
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
 * Because presenter.view is set to this instance, the LanguageView callbacks below are reachable
 * through the presenter.
 */
public final class LanguageSelectorFragment extends BaseFragment implements LanguageView {
    private ImageView separatorView;
    /**
     * Set in onCreateView; show and hide dereference it, so they need onCreateView to have run
     * first.
     */
    View rootView;
    ButtonPlus confirmButton;
    /**
     * Null until a radio is clicked or preselected; while it is null, the confirm handler does
     * nothing.
     */
    NamedItem selectedLanguage;
    TextView headTextView;
    TextView secondTextView;
    // Описание: какой экран должен отрисовываться
    EntryPoint screenType;
    // Служба позволяющая отображать системные сообщения
    DialogSender messenger;
    // Словарь с локализацией
    StringProvider strings;
    // Портнер позволяющий двигаться по шагам насторйки
    WizardCallback navigator;
    RadioGroup languageGroup;
    /**
     * Created with the fragment; each constructor sets its view to this instance before anything
     * else.
     */
    LanguagePresenter presenter = new LanguagePresenter();

    /**
     * Конструктор для отображения страницы из секции настроек
     */
    public LanguageSelectorFragment() {
        // Привязываем представление к логике экрана
        presenter.view = this;
        // Указываем, что страница из настроек
        screenType = EntryPoint.SETTINGS;
        // Инициализируем службу отображения системных сообщений
        messenger = ServiceFactory.getDialogSender();
        // Инициализируем словать с локализацией
        strings = StringResolver.getInstance();
        // Уточняем что экран настроек
        this.setCurrentGroup("Settings/Languages");
    }

    /**
     * Конструктор для отображения страниц из мастера настройки
     * 
     * @param screenType
     *            какой из вариантов замещения использовать
     * @param navigator
     *            каким образом переключатся по шагам мастера настройки
     */
    public LanguageSelectorFragment(EntryPoint screenType, WizardCallback navigator) {
        // Привязываем представление к логике экрана
        presenter.view = this;
        // сохраняем тип экрана для родителя
        this.screenType = screenType;
        // задаем способ отображения локализованных строк
        strings = StringResolver.getInstance();
        // сервис отображения системных сообщений
        messenger = ServiceFactory.getDialogSender();
        // портнер, который умеет управлять дальнейшим переключением по шагам мастера настройки
        this.navigator = navigator;
        // Any entry point other than WIZARD gets the same group as the no-argument constructor.
        if (EntryPoint.WIZARD == screenType) {
            this.setCurrentGroup("Install/ Choose langage");
        }
        else {
            this.setCurrentGroup("Settings/Languages");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_wizard_language_selector, container, false);
        headTextView = (android.widget.TextView) rootView.findViewById(R.id.tv_language_selector_head_text);
        secondTextView = (android.widget.TextView) rootView.findViewById(R.id.tv_language_selector_second_text);
        this.separatorView = (ImageView) rootView.findViewById(R.id.iv_language_selector_separator);
        languageGroup = (RadioGroup) rootView.findViewById(R.id.rg_language);
        confirmButton = (ButtonPlus) rootView.findViewById(R.id.bn_language_selector);
        headTextView.setText(strings.getString("PROFILE_LANGUAGE"));
        secondTextView.setText(strings.getString("PROFILE_LANGUAGE_SHORT_TEXT"));
        // The subtitle bottom margin in pixels, truncated by the cast. It becomes the separator's
        // top margin only when isCinemax is set; otherwise every margin is zero.
        int a = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) this.separatorView.getLayoutParams();
        // The separator height is taken from the dimension resource, so the layout's own height is
        // replaced.
        rl.height = (int) getResources().getDimension(R.dimen.Separator_Height);
        if (isCinemax) {
            this.separatorView.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
            rl.setMargins(0, a, 0, 0);
        }
        else {
            rl.setMargins(0, 0, 0, 0);
        }
        this.separatorView.setLayoutParams(rl);
        confirmButton.setTouchDelegate(rootView);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Сохраняем факт изменения языка
                if (selectedLanguage != null) {
                    // Скажем только если трогали именно в настройках
                    if (selectedLanguage.getId().equals(presenter.getSelectedLanguage())
                            && screenType != EntryPoint.WIZARD) {
                        // Reached when the chosen id equals the presenter's selected language
                        // outside the wizard. Instead of saving, a message is shown whose window
                        // runs from now to the same moment a day later; for example, a tap at
                        // 10:00 gives a window ending at 10:00 the next day.
                        DateTime now = new DateTime();
                        Date start = now.toDate();
                        Date end = now.plusDays(1).toDate();
                        ProgramSchedule message = new DownloadItem2();
                        StatusMessage status = new StatusMessage();
                        message.update("", status, start, end, CommonConstants.MESSAGE_TYPE, strings
                                .getString("LANGUAGE_ALREADY_SELECTED"));
                        messenger.showSchedule(message);
                    }
                    else {
                        // The button is disabled right after the presenter gets the pick, so
                        // further taps on this view cannot trigger a second save.
                        presenter.selectLanguage(selectedLanguage);
                        confirmButton.setEnabled(false);
                        // Если мы в мастере настройки то переводим на следующий экран
                        if (screenType == EntryPoint.WIZARD) {
                            // Будем знать, что язык уже выбран
                            SPManager.putBoolean("evnotra.wizard.language.selected", true);
                            // onNext is called before loadLanguages, so the wizard step changes
                            // before the languages are reloaded.
                            navigator.onNext();
                            presenter.loadLanguages();
                        }
                        else {
                            // перезапускаем приложение с выбранным языком
                            onLanguageSaved();
                        }
                        // Событие выбора языка на вкладке Settings
                        GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Languages",
                                "Save_" + selectedLanguage.getName());
                    }
                }
            }
        });
        // presenter.inSetup follows the entry point, and the label reads Next in the wizard and
        // Save elsewhere.
        if (screenType == EntryPoint.WIZARD) {
            presenter.inSetup = true;
            confirmButton.setText(strings.getString("BTN_NEXT"));
        }
        else {
            presenter.inSetup = false;
            confirmButton.setText(strings.getString("BTN_SAVE"));
        }
        // A null or empty list leaves the group without radios, so selectedLanguage stays as it
        // was (null on first creation).
        NamedItemList languages = presenter.getLanguages();
        if (languages != null && !languages.getItems().isEmpty()) {
            int counter = 0;
            for (NamedItem item : languages.getItems()) {
                // Each item adds a radio followed by a separator, so the group holds two children
                // per language, in list order.
                View separator = new View(languageGroup.getContext());
                separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.Separator_Height)));
                if (isCinemax) {
                    separator.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
                }
                else {
                    separator.setBackgroundResource(R.drawable.separator);
                }
                RadioPlus radio = new RadioPlus(languageGroup.getContext());
                radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                radio.applyRadioStyle();
                // Vertical padding in whole pixels. The isCinemax branch pads top and bottom; the
                // other branch pads only the top.
                int pvt = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
                if (isCinemax) {
                    radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
                    radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
                    radio.setTextColor(getResources().getColor(R.color.grey_f0));
                    radio.setPadding(0, pvt, 0, pvt);
                }
                else {
                    radio.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
                    // The pixel size is converted with DisplayUtils.pxToDipInt and passed to the
                    // single-argument setTextSize, which takes scaled pixels.
                    radio.setTextSize(DisplayUtils.pxToDipInt(getResources().getDimensionPixelSize(
                            R.dimen.Font_App_Mid)));
                    radio.setTextColor(getResources().getColor(R.color.text_basic));
                    radio.setPadding(0, pvt, 0, 0);
                }
                radio.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.Padding_Small));
                radio.setText(item.getName());
                // The tag carries the NamedItem, so the click handler and the preselection read
                // the item back from the view.
                radio.setTag(item);
                // Ids are the list positions 0, 1, 2 and so on; the separators get no id.
                radio.setId(counter);
                radio.setTouchDelegate(languageGroup);
                // A click only records the item; nothing is saved until the confirm button is
                // pressed.
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // запоминаем на какой текст было нажатие
                        selectedLanguage = (NamedItem) v.getTag();
                    }
                });
                languageGroup.addView(radio);
                languageGroup.addView(separator);
                // For the hk.hbo.evnotra package, on the first wizard run, the app language is
                // preselected instead of the presenter's saved language. Once a language has been
                // saved in the wizard, the normal branch applies.
                if (screenType == EntryPoint.WIZARD && EvnoTraApplication2.getInstance().getPackageName()
                        .equals("hk.hbo.evnotra")
                        && !SPManager.getBoolean("evnotra.wizard.language.selected", false)) {
                    // For example, if the application language equals the id of the second item,
                    // that radio is checked and its item becomes selectedLanguage; no other item
                    // is compared with the presenter here.
                    String defaultLanguage = EvnoTraApplication2.getInstance().getLanguage();
                    if (item.getId().equals(defaultLanguage)) {
                        radio.setChecked(true);
                        // Сохраняем выбранную позицию
                        selectedLanguage = (NamedItem) radio.getTag();
                    }
                }
                else if (item.getId().equals(presenter.getSelectedLanguage())) {
                    // If no item's id equals the presenter's language, nothing is checked, and
                    // selectedLanguage keeps its earlier value.
                    radio.setChecked(true);
                    // Сохраняем выбранную позицию
                    selectedLanguage = (NamedItem) radio.getTag();
                }
                // The counter advances once per item, not per child view, so separators do not
                // shift the radio ids.
                counter++;
            }
        }
        // Restyling runs after the list is built. Each of the four views is checked for null
        // before its look is changed.
        if (isCinemax) {
            if (rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }
            if (headTextView != null) {
                headTextView.setTypeface(TypefaceCache.getTypeface(headTextView.getContext(),
                        "gotham-bold-ita"));
                headTextView.setTextColor(headTextView.getResources().getColor(R.color.white));
                headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (secondTextView != null) {
                secondTextView.setTypeface(TypefaceCache.getTypeface(secondTextView.getContext(),
                        "gotham-book-ita"));
                secondTextView.setTextColor(secondTextView.getResources().getColor(R.color.grey_f0));
                secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                // Only the bottom padding changes; the other three sides keep the values from the
                // layout.
                secondTextView.setPadding(secondTextView.getPaddingLeft(), secondTextView.getPaddingTop(),
                        secondTextView.getPaddingRight(), (int) getResources()
                                .getDimension(R.dimen.Settings_Subtitle_MarginBottom));
            }
            if (confirmButton != null) {
                confirmButton.setTypeface(TypefaceCache
                        .getTypeface(confirmButton.getContext(), "gotham-bold-ita"));
                confirmButton.setTextColor(confirmButton.getResources().getColor(R.color.black));
                confirmButton.setDynSelector(R.xml.btn_yellow);
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }
        return rootView;
    }

    /**
     * Relies on navigator being set, which the no-argument constructor leaves undone. It also
     * needs a fragment tagged Container in the same fragment manager that is a WizardFragment;
     * otherwise the call or the cast throws.
     */
    @Override
    public final void onLanguageLoaded() {
        // The wizard advances first. Then the wizard container, found by the "Container" tag,
        // moves on to its next step.
        this.navigator.onBack();
        ((WizardFragment) getFragmentManager().findFragmentByTag("Container")).wizardState.nextPage();
    }

    @Override
    public final void onLanguageSaved() {
        presenter.reload();
        // The presenter reloads before the restart intent is built. SplashActivity is then started
        // with LanguageChange set to true, after which this fragment is removed and its activity
        // finished.
        Intent reloadIntent = new Intent(getActivity(), SplashActivity.class);
        reloadIntent.putExtra("LanguageChange", true);
        startActivity(reloadIntent);
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // Kept before the removal, after which the fragment no longer has its activity.
            android.app.Activity activity = getActivity();
            android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            // Runs the removal at once, before the activity is finished.
            fragmentManager.executePendingTransactions();
            activity.finish();
        }
        else {
            // Without an activity or fragment manager, the splash screen has still been started,
            // but nothing is removed or finished; only a debug line is logged.
            AppLog.logDebug("SettingsLanguageFragmentView",
                    "finishActivityRemovingFragment(), getActivity().getSupportFragmentManager() is null");
        }
    }

    @Override
    public final void show() {
        // Restores the view that hide set to GONE.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        rootView.setVisibility(View.GONE);
    }

    /**
     * The language list could not be loaded for lack of a connection: the host shows its
     * connectivity overlay.
     */
    @Override
    public final void showConnectionError() {
        // Any other host activity type gets no feedback from this call.
        if (getActivity() instanceof BaseEvnoTraActivity) {
            ((BaseEvnoTraActivity) getActivity()).showConnectivityOverlay();
        }
    }
}
