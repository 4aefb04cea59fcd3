/*
 * Builds a settings menu of three collapsible sections (personal, application, help) and turns
 * entry clicks into category selections. onCreateView binds every view field, translates the
 * headers and wires each header to toggle its list. It then calls populateMenu, which restores
 * each list's expanded state from viewContract, rebuilds the entries for the current device type,
 * connection state, brand and configuration, and styles them. A click on an entry clears the
 * selection in all three lists, marks itself, and passes its SettingsCategory to
 * onMenuItemSelected. An inherited style flag switches header casing, fonts, sizes and colors
 * throughout, and onViewCreated records the root view height in the application object after a
 * short delay.
 */
package evnotra.view.settings;

import android.animation.LayoutTransition;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.account.SearchViewModel;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.ImageSize;
import evnotra.common.enums.AuthenticationType;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.MenuSection;
import evnotra.common.enums.SettingsCategory;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.InstantMessageManager;
import evnotra.service.download.DownloadManager;
import evnotra.view.MenuEntry;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Relies on fields inherited from BaseSettingsFragment (translations, viewContract, helper,
 * presenter, backPressHandler and the style flag); the view fields below are null until
 * onCreateView runs, so populateMenu cannot be called before then.
 */
public final class SettingsMenuFragment extends BaseSettingsFragment
{
    /**
     * Container of the three sections; it receives the LayoutTransition so layout changes among
     * its children are animated.
     */
    private LinearLayout menuContainer;
    /**
     * Each section has an arrow, a header text, an entry list and a clickable header; the arrow
     * shows arrow_down_menu while its list is VISIBLE and arrow_right_menu while it is GONE, kept
     * in step by both the header listeners and populateMenu.
     */
    ImageView applicationArrow;
    private TextView applicationText;
    LinearLayout applicationList;
    private RelativeLayout applicationHeader;
    ImageView personalArrow;
    private TextView personalText;
    LinearLayout personalList;
    private RelativeLayout personalHeader;
    ImageView helpArrow;
    private TextView helpText;
    LinearLayout helpList;
    private RelativeLayout helpHeader;
    /**
     * Kept after onCreateView so populateMenu can inflate entries from its context and the delayed
     * runnable in onViewCreated can read its height.
     */
    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater ignores the layout_ attributes on the layout's root
        // element; the returned view is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_menu_settings, null);
        personalList = (LinearLayout) rootView.findViewById(R.id.ll_menu_settings_personal);
        applicationList = (LinearLayout) rootView.findViewById(R.id.ll_menu_settings_application);
        helpList = (LinearLayout) rootView.findViewById(R.id.ll_menu_settings_help);
        menuContainer = (LinearLayout) rootView.findViewById(R.id.ll_menu_settings);
        personalText = (TextView) rootView.findViewById(R.id.tv_menu_settings_personal);
        applicationText = (TextView) rootView.findViewById(R.id.tv_menu_settings_application);
        helpText = (TextView) rootView.findViewById(R.id.tv_menu_settings_help);

        applicationArrow = (ImageView) rootView.findViewById(R.id.iv_menu_settings_appliaction_icon);
        personalArrow = (ImageView) rootView.findViewById(R.id.iv_menu_settings_personal_icon);
        helpArrow = (ImageView) rootView.findViewById(R.id.iv_menu_settings_help_icon);
        personalHeader = (RelativeLayout) rootView.findViewById(R.id.rl_menu_settings_personal_header);
        applicationHeader = (RelativeLayout) rootView.findViewById(R.id.rl_menu_settings_application_header);
        helpHeader = (RelativeLayout) rootView.findViewById(R.id.rl_menu_settings_help_header);

        // With the style flag set the translated header titles keep their casing; otherwise they
        // are upper-cased with the device's default locale.
        if (isCinemax)
        {
            personalText.setText(translations.translate("PROFILE"));
            applicationText.setText(translations.translate("GO4_APPLICATION_MENU_SECTION"));
            helpText.setText(translations.translate("HELP"));
        }
        else
        {
            personalText.setText(translations.translate("PROFILE").toUpperCase());
            applicationText.setText(translations.translate("GO4_APPLICATION_MENU_SECTION").toUpperCase());
            helpText.setText(translations.translate("HELP").toUpperCase());
        }
        // Each header listener flips its list, then updates the arrow and writes the new expanded
        // state to viewContract; the personal section is written with setVisible here and in
        // populateMenu, which reads it back through isEmpty.
        personalHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                personalList.setVisibility(personalList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Reads visibility after the flip, so the arrow matches the new state: a VISIBLE
                // list becomes GONE and gets arrow_right_menu.
                personalArrow.setBackgroundResource(personalList.getVisibility() == View.VISIBLE ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
                SettingsMenuFragment.this.viewContract.setVisible(SettingsMenuFragment.this.personalList.getVisibility() == View.VISIBLE);
            }
        });
        // The application section is written with setHighlighted, matching the isFocused and
        // setHighlighted pair in populateMenu.
        applicationHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                applicationList.setVisibility(applicationList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                applicationArrow.setBackgroundResource(applicationList.getVisibility() == View.VISIBLE ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
                SettingsMenuFragment.this.viewContract.setHighlighted(SettingsMenuFragment.this.applicationList.getVisibility() == View.VISIBLE);
            }
        });
        // The help section is written with setLocked, matching the isLoaded and setLocked pair in
        // populateMenu.
        helpHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                helpList.setVisibility(helpList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                helpArrow.setBackgroundResource(helpList.getVisibility() == View.VISIBLE ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
                SettingsMenuFragment.this.viewContract.setLocked(SettingsMenuFragment.this.helpList.getVisibility() == View.VISIBLE);
            }
        });
        // disableTransitionType exists only from API 16, the first level above
        // ICE_CREAM_SANDWICH_MR1 (15); older devices get no layout animation at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            LayoutTransition lt = new LayoutTransition();
            // Only the CHANGE animations stay: a list appears or vanishes at once while its
            // siblings move, and the zero start delay lets them move immediately instead of
            // waiting for a disappear animation that is disabled anyway.
            lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            lt.disableTransitionType(LayoutTransition.APPEARING);
            lt.disableTransitionType(LayoutTransition.DISAPPEARING);

            menuContainer.setLayoutTransition(lt);
        }
        // Needs every field bound above; it also replaces the visibility set in the XML with the
        // state held by viewContract.
        populateMenu();

        // Applied after populateMenu, which styles its entries on its own; only the headers and
        // the root background are restyled here.
        if (isCinemax)
        {
            rootView.setBackgroundColor(getResources().getColor(R.color.grey_25));
            // New LayoutParams replace the XML ones, so any margin or weight on the headers is
            // dropped; getDimension yields float pixels and the cast truncates, for example 48.75
            // becomes 48.
            helpHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Section_Height)));
            personalHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Section_Height)));
            applicationHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Section_Height)));

            helpText.setPadding((int) getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
            personalText.setPadding((int) getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
            applicationText.setPadding((int) getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);

            helpText.setTextColor(getResources().getColor(R.color.grey_f0));
            // All three headers take the bold italic typeface from TypefaceCache, looked up
            // through personalText's context, which is the same fragment context for each.
            helpText.setTypeface(TypefaceCache.getTypeface(personalText.getContext(), "gotham-bold-ita"));
            // COMPLEX_UNIT_PX because getDimension has already converted the dimension to pixels;
            // passing it as sp would scale it a second time.
            helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));

            personalText.setTextColor(getResources().getColor(R.color.grey_f0));
            personalText.setTypeface(TypefaceCache.getTypeface(personalText.getContext(), "gotham-bold-ita"));
            personalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));

            applicationText.setTextColor(getResources().getColor(R.color.grey_f0));
            applicationText.setTypeface(TypefaceCache.getTypeface(personalText.getContext(), "gotham-bold-ita"));
            applicationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Store the menu height once the layout pass has run
        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                // Shared through the application singleton; if layout has not finished within the
                // 200 ms delay, getHeight returns 0.
                EvnoTraApplication2.getInstance().counter = rootView.getHeight();
            }
        }, 200);
    }

    /**
     * Public and clears the three lists before refilling them, so repeated calls rebuild the menu
     * rather than append to it.
     */
    public final void populateMenu()
    {
        // Restores each section's expanded state from viewContract and writes it straight back
        // through the matching setter, so the stored state and the shown lists start out equal.
        boolean applicationSectionVisible = this.viewContract.isFocused();
        applicationList.setVisibility(applicationSectionVisible ? View.VISIBLE : View.GONE);
        applicationArrow.setBackgroundResource(applicationSectionVisible ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
        this.viewContract.setHighlighted(applicationSectionVisible);
        boolean personalSectionVisible = this.viewContract.isEmpty();
        personalList.setVisibility(personalSectionVisible ? View.VISIBLE : View.GONE);
        personalArrow.setBackgroundResource(personalSectionVisible ? R.drawable.arrow_down_menu : R.drawable.arrow_right_menu);
        this.viewContract.setVisible(personalSectionVisible);
        boolean helpSectionVisible = this.viewContract.isLoaded();
        helpList.setVisibility(helpSectionVisible ? View.VISIBLE : View.GONE);
        helpArrow.setBackgroundResource(helpSectionVisible ? R.drawable.arrow_down_menu:R.drawable.arrow_right_menu);
        this.viewContract.setLocked(helpSectionVisible);
        personalList.removeAllViews();
        applicationList.removeAllViews();
        helpList.removeAllViews();

        // Entries are collected first and then added in list order, so the order of adds below is
        // the display order inside each section; itemId carries a MenuSection ordinal.
        ArrayList<MenuEntry> items = new ArrayList<>();
        // Four branches: phone or not, online or not. Phone menus add TOASTHISTORY and, outside
        // the style flag, INSTANT_MESSAGES, plus REMOTE when online; the non-phone branches offer
        // none of these. Online menus add the account entries and SIGN_OUT, offline menus SIGN_IN
        // and, outside the style flag, REGISTER.
        if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone))
        {
            if(helper.isOnline())
            {
                // INTRODUCTION is left out for the ASIA brand in every branch.
                if (AppConfig.brand != Brand.ASIA)
                {
                    // Example: phone, online, non-ASIA brand, style flag off and every optional
                    // check true gives 2 help entries, 10 personal ones (DEVICEMANAGEMENT through
                    // INSTANT_MESSAGES) and 6 application ones, 18 in all.
                    items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.INTRODUCTION, translations.translate("INTRODUCTION")));
                }
                items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.FAQ, translations.translate("TITLE_FAQS")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.DEVICEMANAGEMENT, translations.translate("GO4_MAINTENANCE")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PROFILE, translations.translate("PROFILE")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PERSONALISE, translations.translate("GO4_PERSONALIZE")));
                // Password change needs the style flag off and the customer's operator to allow it
                // through isPasswordChangeAllowed.
                if (!isCinemax && isPasswordChangeAllowed()) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PASSWORDCHANGE, translations.translate("PROFILE_PASSWORD_CHANGE")));
                }
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PARENTAL, translations.translate("PROFILE_PARENTAL_CONTROL")));
                // TVPIN depends only on the settings flag from ConfigurationService, read again on
                // each populateMenu call.
                if (ConfigurationService.getInstance().settings.isAllowTVPin())
                {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.TVPIN, translations.translate("TV_PINCODE")));
                }
                // SIGN_INOUT is one category whose title is SIGN_OUT here and SIGN_IN in the
                // offline branches; onMenuItemSelected receives the same value either way.
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.SIGN_INOUT, translations.translate("SIGN_OUT")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.LANGUAGE, translations.translate("LANGUAGES")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.REMOTE, translations.translate("INTRODUCTION_F_REMOTE")));
                }
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.INSTANT_MESSAGES, translations.translate("GO4_MENU_MESSAGES")));
                }
                if (ConfigurationService.getInstance().settings.isAllowShare())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SOCIAL, translations.translate("GO4_SOCIAL_CONNECTION")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.PREFERENCES, translations.translate("PREFERENCES")));
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.TOASTHISTORY, translations.translate("GO4_TOAST_HISTORY")));
                // OFFLINE_MODE appears when either the configuration's download button or
                // DownloadManager allows downloads.
                if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.OFFLINE_MODE, translations.translate("ENTER_OFFLINE_MODE")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.ABOUT, translations.translate("GO4_ABOUT")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SUPPORT, translations.translate("TITLE_MOBILE_SUPPORT")));
                }
            }
            else
            {
                if (AppConfig.brand != Brand.ASIA)
                {
                    items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.INTRODUCTION, translations.translate("INTRODUCTION")));
                }
                items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.FAQ, translations.translate("TITLE_FAQS")));
                // Offline, the personal section keeps only sign-in, registration, language and, on
                // phones outside the style flag, messages.
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.SIGN_INOUT, translations.translate("SIGN_IN")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.REGISTER, translations.translate("SIGN_UP")));
                }
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.LANGUAGE, translations.translate("LANGUAGES")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.INSTANT_MESSAGES, translations.translate("GO4_MENU_MESSAGES")));
                }
                if (ConfigurationService.getInstance().settings.isAllowShare())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SOCIAL, translations.translate("GO4_SOCIAL_CONNECTION")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.PREFERENCES, translations.translate("PREFERENCES")));
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.TOASTHISTORY, translations.translate("GO4_TOAST_HISTORY")));
                if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.OFFLINE_MODE, translations.translate("ENTER_OFFLINE_MODE")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.ABOUT, translations.translate("GO4_ABOUT")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SUPPORT, translations.translate("TITLE_MOBILE_SUPPORT")));
                }
            }
        }
        else
        {
            // Non-phone devices follow the same structure as the phone branch but without REMOTE,
            // INSTANT_MESSAGES and TOASTHISTORY.
            if(helper.isOnline())
            {
                if (AppConfig.brand != Brand.ASIA)
                {
                    items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.INTRODUCTION, translations.translate("INTRODUCTION")));
                }
                items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.FAQ, translations.translate("TITLE_FAQS")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.DEVICEMANAGEMENT, translations.translate("GO4_MAINTENANCE")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PROFILE, translations.translate("PROFILE")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PERSONALISE, translations.translate("GO4_PERSONALIZE")));
                if (!isCinemax && isPasswordChangeAllowed()) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PASSWORDCHANGE, translations.translate("PROFILE_PASSWORD_CHANGE")));
                }
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.PARENTAL, translations.translate("PROFILE_PARENTAL_CONTROL")));
                if (ConfigurationService.getInstance().settings.isAllowTVPin())
                {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.TVPIN, translations.translate("TV_PINCODE")));
                }
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.SIGN_INOUT, translations.translate("SIGN_OUT")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.LANGUAGE, translations.translate("LANGUAGES")));
                if (ConfigurationService.getInstance().settings.isAllowShare())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SOCIAL, translations.translate("GO4_SOCIAL_CONNECTION")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.PREFERENCES, translations.translate("PREFERENCES")));
                if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.OFFLINE_MODE, translations.translate("ENTER_OFFLINE_MODE")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.ABOUT, translations.translate("GO4_ABOUT")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SUPPORT, translations.translate("TITLE_MOBILE_SUPPORT")));
                }
            }
            else
            {
                if (AppConfig.brand != Brand.ASIA)
                {
                    items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.INTRODUCTION, translations.translate("INTRODUCTION")));
                }
                items.add(new MenuEntry(MenuSection.HELP.ordinal(), SettingsCategory.FAQ, translations.translate("TITLE_FAQS")));
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.SIGN_INOUT, translations.translate("SIGN_IN")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.REGISTER, translations.translate("SIGN_UP")));
                }
                items.add(new MenuEntry(MenuSection.PERSONAL.ordinal(), SettingsCategory.LANGUAGE, translations.translate("LANGUAGES")));
                if (ConfigurationService.getInstance().settings.isAllowShare())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SOCIAL, translations.translate("GO4_SOCIAL_CONNECTION")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.PREFERENCES, translations.translate("PREFERENCES")));
                if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed())
                {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.OFFLINE_MODE, translations.translate("ENTER_OFFLINE_MODE")));
                }
                items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.ABOUT, translations.translate("GO4_ABOUT")));
                if (!isCinemax) {
                    items.add(new MenuEntry(MenuSection.APPLICATION.ordinal(), SettingsCategory.SUPPORT, translations.translate("TITLE_MOBILE_SUPPORT")));
                }
            }
        }
        for(int i=0; i < items.size(); i++)
        {
            MenuEntry menuItem = items.get(i);
            // Inflated without a parent, so the root layout_ attributes are ignored and the list
            // picks default params on addView unless they are replaced below.
            View itemView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.menu_list_item, null);
            TextViewPlus itemTextView = (TextViewPlus) itemView.findViewById(R.id.tv_menu_itemname);
            if (isCinemax)
            {
                // Under the style flag each entry gets a fixed height and one-line text ending in
                // an ellipsis, so a long translated title is cut rather than wrapped.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.Menu_Subsection_Height)));
                itemTextView.setGravity(Gravity.CENTER_VERTICAL);
                itemTextView.setPadding((int) getResources().getDimension(R.dimen.Menu_Item_PaddingLeft), 0, 0, 0);
                itemTextView.setTextColor(getResources().getColor(R.color.grey_f0));
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                itemTextView.setTypeface(TypefaceCache.getTypeface(itemTextView.getContext(), "gotham-medium-ita"));
                itemTextView.setSingleLine();
                itemTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The click handler casts this tag back to SettingsCategory, so the tag has to stay a
            // SettingsCategory.
            itemView.setTag(menuItem.itemKind);
            // Selection is single across the whole menu: the handler first clears every child of
            // all three lists, then marks only the clicked view.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    if (applicationList != null)
                    {
                        for (int i=0; i<applicationList.getChildCount(); i++)
                        {
                            applicationList.getChildAt(i).setSelected(false);
                            // Under the style flag the active background and black text of a
                            // previous selection are undone by resetItemStyle; the instanceof
                            // check guards the cast.
                            if (isCinemax && applicationList.getChildAt(i) instanceof ViewGroup)
                            {
                                resetItemStyle((ViewGroup)applicationList.getChildAt(i));
                            }
                        }
                    }
                    if (personalList != null)
                    {
                        for (int i=0; i<personalList.getChildCount(); i++)
                        {
                            personalList.getChildAt(i).setSelected(false);
                            if (isCinemax && personalList.getChildAt(i) instanceof ViewGroup)
                            {
                                resetItemStyle((ViewGroup)personalList.getChildAt(i));
                            }
                        }
                    }
                    if (helpList != null)
                    {
                        for (int i=0; i<helpList.getChildCount(); i++)
                        {
                            helpList.getChildAt(i).setSelected(false);
                            if (isCinemax && helpList.getChildAt(i) instanceof ViewGroup)
                            {
                                resetItemStyle((ViewGroup)helpList.getChildAt(i));
                            }
                        }
                    }
                    // v is the inflated entry root, cast to ViewGroup so its title can be found;
                    // it gets the active background and a black title.
                    if (isCinemax)
                    {
                        ((ViewGroup)v).setBackgroundResource(R.drawable.menu_panel_active);
                        TextViewPlus tv = (TextViewPlus)((ViewGroup)v).findViewById(R.id.tv_menu_itemname);
                        if (tv != null)
                        {
                            tv.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    // Set after the clearing loops, otherwise the loop over the clicked view's own
                    // list would undo it.
                    v.setSelected(true);
                    SettingsMenuFragment.this.onMenuItemSelected((SettingsCategory) v.getTag());
                }
            });
            // The inherited backPressHandler also sees touches on each entry; Android delivers
            // neither touch listeners nor clicks to a disabled view, which matters for the
            // messages entry below.
            itemView.setOnTouchListener(this.backPressHandler);
            itemTextView.setText(menuItem.title);
            // Online the sign-out title uses the normal text color; offline the sign-in title
            // turns gold outside the style flag, while under it the grey set in the style block
            // stays.
            if (menuItem.itemKind == SettingsCategory.SIGN_INOUT)
            {
                if (helper.isOnline())
                {
                    if (isCinemax)
                    {
                        itemTextView.setTextColor(getResources().getColor(R.color.grey_f0));
                    }
                    else
                    {
                        itemTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                else if (!isCinemax){
                    itemTextView.setTextColor(getResources().getColor(R.color.hbo_gold));
                }
            }
            // SUPPORT uses the same gold color as the offline sign-in entry.
            if (menuItem.itemKind == SettingsCategory.SUPPORT && !isCinemax)
            {
                itemTextView.setTextColor(getResources().getColor(R.color.hbo_gold));
            }
            // The messages entry is enabled only when InstantMessageManager holds at least one
            // message; with none it is disabled and dimmed to 0.7 alpha, and alpha is only set
            // where ImageSize.alphaSupported is true.
            if (menuItem.itemKind == SettingsCategory.INSTANT_MESSAGES)
            {
                if (InstantMessageManager.getInstance().getMessages().getInstantMessages().size() > 0)
                {
                    itemView.setEnabled(true);
                    if (ImageSize.alphaSupported)
                    {
                        itemView.setAlpha(1.0f);
                    }
                }
                else
                {
                    itemView.setEnabled(false);
                    if (ImageSize.alphaSupported)
                    {
                        itemView.setAlpha(0.7f);
                    }
                }
            }
            // Each entry goes into the list of its section
            switch (MenuSection.values()[menuItem.itemId])
            {
                // itemId was built from MenuSection ordinals, so values()[itemId] returns the
                // section each entry was created with; the default case sends any other section to
                // the personal list.
                case HELP:
                    this.helpList.addView(itemView);
                    break;
                case PERSONAL:
                    this.personalList.addView(itemView);
                    break;
                case APPLICATION:
                    this.applicationList.addView(itemView);
                    break;
                default:
                    this.personalList.addView(itemView);
                    break;
            }
        }
    }

    /**
     * Resets the search session keyed by the category's enum name, then passes the category and
     * the current online state to presenter.showTrailer, the same online check that chose the
     * entries and the sign-in or sign-out title.
     */
    final void onMenuItemSelected(SettingsCategory category)
    {
        SearchViewModel.resetSession(category.name());
        this.presenter.showTrailer(category, helper.isOnline());
    }

    /**
     * Gives a previously selected entry the unselected look used under the style flag: the
     * selector background and a grey title; a view without the title id only gets the background.
     */
    final void resetItemStyle(ViewGroup v)
    {
        v.setBackgroundResource(R.drawable.menu_panel_selector);
        TextViewPlus tv = (TextViewPlus)v.findViewById(R.id.tv_menu_itemname);
        if (tv != null)
        {
            tv.setTextColor(getResources().getColor(R.color.grey_f0));
        }
    }

    // False only when the signed-in customer's operator uses the EXTERNAL authentication type
    private static boolean isPasswordChangeAllowed()
    {
        // With no signed-in customer the check passes; populateMenu only asks in its online
        // branches.
        if (AuthManager.getInstance().getCustomer() == null)
        {
            return true;
        }
        else
        {
            // Scans the configured operators for the customer's operator id; the first match
            // decides and later duplicates are never reached.
            for (AuthenticationMethod authMethod : ConfigurationService.getInstance().operators.getItems())
            {
                if (authMethod.getId().equals(AuthManager.getInstance().getCustomer().getOperatorId()))
                {
                    // The stored authentication type is 0-based, so it is compared against the
                    // constant minus one, as elsewhere.
                    return authMethod.getAuthenticationType() != AuthenticationType.EXTERNAL - 1;
                }
            }
            // An operator id absent from the list also allows password change.
            return true;
        }
    }
}
