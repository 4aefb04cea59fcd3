/*
 * Shows one in-app dialog overlay whose texts, visible widgets and button actions are picked by
 * the integer dialogType, covering exit, sharing, parental PIN, device naming and deletion, mobile
 * data, sign-out and offline-mode prompts. Each constructor stores the type and the callbacks that
 * type uses, builds a ShareViewModel presenter that reports back to this fragment, and calls
 * initDefaults. onCreateView inflates one shared layout, optionally restyles it, then a switch
 * fills it and installs click handlers that call the presenter, the stored callbacks or the
 * message dispatcher. show, showPopup and showInContainer place the fragment in a container, and
 * dismiss fades the root view out before removing the fragment.
 */
package evnotra.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.PackageUtils;
import evnotra.common.SPManager;
import evnotra.common.StringUtils;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.ConnectivityState;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ErrorListener;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.LifecycleListener;
import evnotra.contract.listener.PauseListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.DownloadPresenter;
import evnotra.contract.view.DialogContract;
import evnotra.contract.view.FragmentContract;
import evnotra.contract.view.PlayerView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.detail.ShareViewModel;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.download.DownloadManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.IconHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.activity.MainActivityBase;
import evnotra.view.activity.SplashActivity;
import evnotra.view.fragment.detail.AbstractDetailFragment;
import evnotra.view.util.SwipeGestureListener;
import evnotra.view.settings.SocialConnectFragment;
import evnotra.view.sociallogin.SocialLoginView;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.CheckBoxPlus;
import evnotra.view.widget.EditTextPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public final class GenericDialogFragment extends BaseFragment implements DialogContract
{
   /**
    * Receives the single device row that addDeviceItem builds for the rename, delete and
    * new-device types.
    */
   LinearLayout deviceItemContainer;
   /**
    * Input for a new device name; the rename and new-device types cap it at maxDeviceNameLength
    * characters with a length filter.
    */
   EditTextPlus deviceNameEdit;
   TextViewPlus deviceNameLabel;
   LinearLayout buttonContainer;
   ButtonPlus passwordReminderButton;
   ButtonPlus firstButton;
   ButtonPlus secondButton;
   LinearLayout swipeToCloseLayout;
   TextViewPlus swipeToCloseText;
   /**
    * Status-message sink from ServiceFactory; validation and share errors are packed into a
    * DownloadItem2 and passed to its showSchedule instead of being shown as inline text in the
    * dialog.
    */
   DialogSender messageDispatcher;
   /**
    * Looks up every localized label by key; it is set in initDefaults, which every constructor
    * calls, so it is ready before onCreateView runs.
    */
   StringProvider stringResolver;
   /**
    * Loaded at the end of onCreateView and reused by dismiss, so dismiss can only run once the
    * view has been created.
    */
   Animation fadeOutAnimation;
   /**
    * Read only when the DOWNLOAD_SIGNOUT_INTERRUPTED view is built, where it replaces {0} in the
    * subtitle; callers must set it before the fragment's view is created.
    */
   public int interruptedCount;
   /**
    * Subtitle and first-button label for the CHROMECAST type; no constructor sets these two, so
    * callers assign them before the view is created.
    */
   public String castSubtitle;
   public String castButtonText;
   /**
    * Root of the inflated layout; dismiss runs the fade-out animation on it.
    */
   View rootView;
   /**
    * Full-window view whose touch listener consumes every touch, so views behind the dialog do not
    * react; dismiss disables it as soon as closing begins.
    */
   View touchOverlay;
   RelativeLayout mainLayout;
   TextViewPlus titleView;
   TextViewPlus subtitleView;
   EditTextPlus editText;
   TextViewPlus editTextHelp;
   /**
    * Made visible only by the CHROMECAST type; when it is ticked, both Cancel and an upward swipe
    * store true under the same preference key before closing.
    */
   CheckBoxPlus doNotShowCheckBox;
   LinearLayout shareLayout;
   EditTextPlus shareEditText;
   /**
    * Shows the typed length against maxShareLength for Twitter sharing; the Facebook case hides
    * it.
    */
   TextViewPlus charCounter;
   LinearLayout deviceManagementLayout;
   /**
    * Optional detail screen; when it is set, the share buttons ask it to show the social login
    * instead of adding a SocialLoginView themselves.
    */
   AbstractDetailFragment callback;
   /**
    * Set to 160 in initDefaults; the Twitter share box is limited to this many characters and the
    * counter reads, for example, 42/160 after 42 characters.
    */
   int maxShareLength;
   /**
    * Set to 16 in initDefaults; it limits typed device names through an InputFilter and also
    * truncates the fallback default name in the new-device flow.
    */
   int maxDeviceNameLength;
   /**
    * Set by showPopup; when true, a share attempt without a connected account adds the login view
    * but leaves this dialog in place instead of dismissing it.
    */
   boolean popupShown = false;
   /**
    * True from the start of the fade-out until its end, so a repeated dismiss call during the
    * animation does not start a second fade or a second removal.
    */
   boolean dismissing = false;
   /**
    * Built from the build's manufacturer and model, e.g. manufacturer M and model N give "M N";
    * trim leaves it empty when both are blank, and the new-device flow checks for that case.
    */
   String defaultDeviceName = (Build.MANUFACTURER + " " + Build.MODEL).trim();
   /**
    * Created in every constructor with this fragment as its listener; sharing, the parental PIN
    * check and the download calls of several buttons all go through it.
    */
   DownloadPresenter presenter;
   /**
    * Chooses which branch onCreateView configures; the no-argument constructor uses
    * DialogType.EXIT and the others take it as their first argument.
    */
   public int dialogType;
   /**
    * Created only by the constructors that receive one of the two share types.
    */
   FragmentContract settingsProvider;
   /**
    * Item handed to parentalCallback once the parental PIN is accepted.
    */
   SettingsCategory dataCallback;
   /**
    * Receives the chosen device name through onError in the rename and new-device flows; both
    * flows skip the call when it is null.
    */
   ErrorListener renameCallback;
   /**
    * Notified through onSkip when the user chooses to play in the MOBILE_DATA_PLAYBACK dialog.
    */
   SkipListener confirmCallback;
   /**
    * Called without a null check by the PARENTAL_PASSWORD confirm button, so that type needs the
    * constructor taking an ItemSelectedListener.
    */
   ItemSelectedListener parentalCallback;
   /**
    * PLAYER_LONG_TASK calls its onStarted and MOBILE_DATA_WARNING its onStopped from the Continue
    * button, each only when it is set.
    */
   LifecycleListener connectionCallback;
   /**
    * The Stop buttons of PLAYER_LONG_TASK and MOBILE_DATA_WARNING call its onBackPressed, so those
    * types need the constructor that supplies it.
    */
   Activity hostActivity;
   /**
    * Item being shared; both share types read its name while building the view, so they need the
    * constructor that takes a ContentItem2.
    */
   ContentItem2 contentItem;
   /**
    * Notified through onPause when the DELETE_DEVICE dialog's Delete button is pressed.
    */
   PauseListener deviceCallback;
   /**
    * Device shown by addDeviceItem; when it is null the row describes the current device instead.
    */
   DeviceRecord device;

   /**
    * Default form builds the EXIT dialog with no callbacks or content item.
    */
   public GenericDialogFragment()
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.dialogType = DialogType.EXIT;
      this.initDefaults();
   }

   /**
    * For the two share types this also creates the SocialConnectFragment settings provider; other
    * types get only the presenter and the defaults.
    */
   public GenericDialogFragment(int dialogType)
   {
      switch (dialogType)
      {
         case DialogType.SHARE_FACEBOOK:
         case DialogType.SHARE_TWITTER:
            this.settingsProvider = new SocialConnectFragment();
            break;
         default:
            break;
      }

      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * Stores a data item without any listener; every constructor ends with initDefaults so the
    * string provider and limits are always set.
    */
   public GenericDialogFragment(int dialogType, SettingsCategory dataCallback)
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.dataCallback = dataCallback;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * Used where a result is reported through renameCallback; the two share types also get a
    * SocialConnectFragment here.
    */
   public GenericDialogFragment(int dialogType, ErrorListener renameCallback)
   {
      switch (dialogType)
      {
         case DialogType.SHARE_FACEBOOK:
         case DialogType.SHARE_TWITTER:
            this.settingsProvider = new SocialConnectFragment();
            break;
         default:
            break;
      }

      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.renameCallback = renameCallback;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * Stores the play-confirmation listener and explicitly clears dataCallback.
    */
   public GenericDialogFragment(int dialogType, SkipListener confirmCallback)
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.confirmCallback = confirmCallback;
      this.dataCallback = null;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * The pair PARENTAL_PASSWORD relies on: the listener and the item it receives once the PIN
    * check passes.
    */
   public GenericDialogFragment(int dialogType, ItemSelectedListener parentalCallback, SettingsCategory dataCallback)
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.parentalCallback = parentalCallback;
      this.dataCallback = dataCallback;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * Supplies both the connection listener and the activity that the Stop buttons send back
    * presses to.
    */
   public GenericDialogFragment(int dialogType, LifecycleListener connectionCallback, Activity hostActivity)
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.connectionCallback = connectionCallback;
      this.dataCallback = null;
      this.hostActivity = hostActivity;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * The item goes both to the presenter through setContentItem and to the contentItem field,
    * which the share buttons and the prefilled share text read; share types also get a
    * SocialConnectFragment.
    */
   public GenericDialogFragment(int dialogType, ContentItem2 contentItem)
   {
      switch (dialogType)
      {
         case DialogType.SHARE_FACEBOOK:
         case DialogType.SHARE_TWITTER:
            this.settingsProvider = new SocialConnectFragment();
            break;
         default:
            break;
      }

      this.presenter = new ShareViewModel();
      this.presenter.setContentItem(contentItem);
      this.presenter.setListener(this);
      this.contentItem = contentItem;
      this.dialogType = dialogType;
      this.initDefaults();
   }

   /**
    * Device-management form: the device to display in the row, the listener that receives a new
    * name and the listener notified on delete.
    */
   public GenericDialogFragment(int dialogType, DeviceRecord device, ErrorListener renameCallback, PauseListener deviceCallback)
   {
      this.presenter = new ShareViewModel();
      this.presenter.setListener(this);
      this.renameCallback = renameCallback;
      this.deviceCallback = deviceCallback;
      this.dialogType = dialogType;
      this.device = device;
      this.initDefaults();
   }

   /**
    * Shared by every constructor; fetches the string provider and message dispatcher singletons
    * and fixes the two length limits, 160 share characters and 16 device-name characters.
    */
   private void initDefaults()
   {
      this.stringResolver = StringResolver.getInstance();
      this.messageDispatcher = ServiceFactory.getInstance();
      this.maxShareLength = 160;
      this.maxDeviceNameLength = 16;
   }

   /**
    * Inflates the shared layout, finds every widget, applies the isCinemax style pass, wires
    * swipe-to-close on phones, then configures the widgets for dialogType, hiding those the type
    * does not use. It ends by making the overlay and the main layout consume touches and loading
    * the fade-out that dismiss needs.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Inflated without attaching to container, since the fragment manager attaches the returned
      // view itself.
      this.rootView = inflater.inflate(R.layout.dialog_fragment, container, false);
      this.touchOverlay = this.rootView.findViewById(R.id.v_dialog_touch_overlay);
      this.mainLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_dialog_main);
      this.titleView = (TextViewPlus) this.rootView.findViewById(R.id.tv_dialog_title);
      this.subtitleView = (TextViewPlus) this.rootView.findViewById(R.id.tv_dialog_subtitle);
      this.editText = (EditTextPlus) this.rootView.findViewById(R.id.et_dialog_edittext);
      this.editTextHelp = (TextViewPlus) this.rootView.findViewById(R.id.tv_dialog_edittext_help);
      this.doNotShowCheckBox = (CheckBoxPlus) this.rootView.findViewById(R.id.cb_dialog_not_show);
      this.shareLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_dialog_share);
      this.shareEditText = (EditTextPlus) this.rootView.findViewById(R.id.et_dialog_share_edittext);
      this.charCounter = (TextViewPlus) this.rootView.findViewById(R.id.tv_dialog_charactercounter);
      this.deviceManagementLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_dialog_devicemanagement);
      this.deviceItemContainer = (LinearLayout)this.rootView.findViewById(R.id.ll_device);
      this.deviceNameEdit = (EditTextPlus)this.rootView.findViewById(R.id.ev_dialog_devicename);
      this.deviceNameLabel = (TextViewPlus)this.rootView.findViewById(R.id.tv_dialog_devicename_label);
      this.buttonContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_dialog_buttons);
      this.passwordReminderButton = (ButtonPlus) this.rootView.findViewById(R.id.bn_dialog_pwremider_button);
      this.firstButton = (ButtonPlus) this.rootView.findViewById(R.id.bn_dialog_first_button);
      this.secondButton = (ButtonPlus) this.rootView.findViewById(R.id.bn_dialog_second_button);
      this.swipeToCloseLayout = (LinearLayout) this.rootView.findViewById(R.id.dialog_swipetoclose);
      this.swipeToCloseText = (TextViewPlus) this.rootView.findViewById(R.id.dialog_swipetoclose_text);

      // Alternate style pass: each widget that the layout provides gets a cached typeface, a color
      // and a pixel text size read from dimension resources; the null checks let a layout that
      // omits a widget still build.
      if (this.isCinemax)
      {
         if (this.mainLayout != null)
         {
            this.mainLayout.setBackgroundColor(this.getResources().getColor(R.color.grey_24));
         }

         if (this.titleView != null)
         {
            this.titleView.setTypeface(TypefaceCache.getTypeface(this.titleView.getContext(), "gotham-bold-ita"));
            this.titleView.setTextColor(this.getResources().getColor(R.color.white));
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
         }

         if (this.subtitleView != null)
         {
            this.subtitleView.setTypeface(TypefaceCache.getTypeface(this.subtitleView.getContext(), "gotham-book-ita"));
            this.subtitleView.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }

         if (this.editText != null)
         {
            this.editText.setTypeface(TypefaceCache.getTypeface(this.editText.getContext(), "gotham-book-ita"));
            this.editText.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }

         if (this.editTextHelp != null)
         {
            this.editTextHelp.setTypeface(TypefaceCache.getTypeface(this.editTextHelp.getContext(), "gotham-book-ita"));
            this.editTextHelp.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.editTextHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
         }

         if (this.doNotShowCheckBox != null)
         {
            this.doNotShowCheckBox.setTypeface(TypefaceCache.getTypeface(this.doNotShowCheckBox.getContext(), "gotham-book-ita"));
            this.doNotShowCheckBox.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.doNotShowCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }

         if (this.shareEditText != null)
         {
            this.shareEditText.setTypeface(TypefaceCache.getTypeface(this.shareEditText.getContext(), "gotham-book-ita"));
            this.shareEditText.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.shareEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }

         if (this.charCounter != null)
         {
            this.charCounter.setTypeface(TypefaceCache.getTypeface(this.charCounter.getContext(), "gotham-book-ita"));
            this.charCounter.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.charCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
         }

         if (this.deviceNameEdit != null)
         {
            this.deviceNameEdit.setTypeface(TypefaceCache.getTypeface(this.deviceNameEdit.getContext(), "gotham-book-ita"));
            this.deviceNameEdit.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.deviceNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }

         if (this.deviceNameLabel != null)
         {
            this.deviceNameLabel.setTypeface(TypefaceCache.getTypeface(this.deviceNameLabel.getContext(), "gotham-book-ita"));
            this.deviceNameLabel.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.deviceNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
         }

         // On phones the button row gets a larger top padding from Dialog_Button_PaddingTop while
         // its other three paddings are kept.
         if (this.buttonContainer != null && this.isPhone)
         {
            this.buttonContainer.setPadding(this.buttonContainer.getPaddingLeft(), (int) this.getResources().getDimension(R.dimen.Dialog_Button_PaddingTop), this.buttonContainer.getPaddingRight(), this.buttonContainer.getPaddingBottom());
         }

         if (this.firstButton != null)
         {
            this.firstButton.setTypeface(TypefaceCache.getTypeface(this.firstButton.getContext(), "gotham-bold-ita"));
            this.firstButton.setTextColor(this.getResources().getColor(R.color.black));
            this.firstButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            // Buttons also receive a selector from XML through setDynSelector: the first button
            // uses btn_yellow, the second and the reminder button btn_blue.
            this.firstButton.setDynSelector(R.xml.btn_yellow);
         }

         if (this.secondButton != null)
         {
            this.secondButton.setTypeface(TypefaceCache.getTypeface(this.secondButton.getContext(), "gotham-bold-ita"));
            this.secondButton.setTextColor(this.getResources().getColor(R.color.latam_yellow));
            this.secondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            this.secondButton.setDynSelector(R.xml.btn_blue);
         }

         if (this.passwordReminderButton != null)
         {
            this.passwordReminderButton.setTypeface(TypefaceCache.getTypeface(this.passwordReminderButton.getContext(), "gotham-bold-ita"));
            this.passwordReminderButton.setTextColor(this.getResources().getColor(R.color.latam_yellow));
            this.passwordReminderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            this.passwordReminderButton.setDynSelector(R.xml.btn_blue);
            // Only when isPhone is false is the reminder button's text centered.
            if (!this.isPhone)
            {
               this.passwordReminderButton.setGravity(Gravity.CENTER);
            }
         }

         if (this.swipeToCloseText != null)
         {
            this.swipeToCloseText.setTypeface(TypefaceCache.getTypeface(this.swipeToCloseText.getContext(), "gotham-medium-ita"));
            this.swipeToCloseText.setTextColor(this.getResources().getColor(R.color.grey_f0));
            this.swipeToCloseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
         }
      }

      // These calls dereference the buttons without the null checks used in the style pass, so the
      // layout must contain all three buttons.
      this.firstButton.setTouchDelegate(this.rootView);
      this.secondButton.setTouchDelegate(this.rootView);
      this.passwordReminderButton.setTouchDelegate(this.rootView);

      // Phones get a swipe area: an upward swipe closes the dialog and returns true, while the
      // other three directions return false so they are not consumed.
      if (this.isPhone)
      {
         this.swipeToCloseLayout.setOnTouchListener(new SwipeGestureListener()
         {
            @Override
            public final boolean onSwipeRight()
            {
               return false;
            }

            @Override
            public final boolean onSwipeLeft()
            {
               return false;
            }

            @Override
            public final boolean onSwipeUp()
            {
               // Uses the same preference key as the CHROMECAST Cancel button, so swiping up with
               // the box ticked has the same effect as cancelling with it ticked.
               if (GenericDialogFragment.this.doNotShowCheckBox != null && GenericDialogFragment.this.doNotShowCheckBox.isChecked())
               {
                  // the user does not want this message displayed again
                  SPManager.putBoolean("evnotra.core.gps.dialog", true);
               }
               GenericDialogFragment.this.dismiss();
               return true;
            }

            @Override
            public final boolean onSwipeDown()
            {
               return false;
            }
         });

         this.swipeToCloseLayout.setVisibility(View.VISIBLE);
      }

      // Each case sets texts from string keys, installs click handlers and hides the widgets its
      // type does not use; an unknown type keeps the layout's defaults and only the common setup
      // above and below applies.
      switch (this.dialogType)
      {
         case DialogType.DEVICE_LIMIT:
            this.titleView.setText(this.stringResolver.getString("GO4_DEVICE_LIMIT"));
            this.subtitleView.setText(this.stringResolver.getString("GO4_DEVICE_CHECK_LIMIT"));
            this.firstButton.setText(this.stringResolver.getString("GO4_MAINTANCE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            // The Cancel button is configured but hidden, so the first button, which only closes,
            // is the single action shown.
            this.secondButton.setVisibility(View.GONE);
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            break;
         case DialogType.SHARE_FACEBOOK:
            this.titleView.setText(this.stringResolver.getString("GO4_SHARE_TO_FACEBOOK"));

            if (this.isPhone)
            {
               this.titleView.setVisibility(View.GONE);
            }

            this.firstButton.setText(this.stringResolver.getString("SHARE_TITLE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  // Flow on tap: an empty text reports an error and closes; a connected account
                  // shares and closes; otherwise the user is sent to the social login.
                  String sharemessage = GenericDialogFragment.this.shareEditText.getText().toString();

                  // An empty message is not sent; instead a MESSAGE_ERROR status with the
                  // SOCIAL_STATUS_UPDATE_ERROR text and a date window from now to one day later
                  // goes to the dispatcher.
                  if (sharemessage.equals(""))
                  {
                     StatusMessage statusMsg = new StatusMessage();
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();
                     int errorCode = CommonConstants.MESSAGE_ERROR;
                     String message = GenericDialogFragment.this.stringResolver.getString("SOCIAL_STATUS_UPDATE_ERROR");

                     // The error travels in a DownloadItem2 held as a ProgramSchedule and filled
                     // through update, with an empty first argument; the other error branches in
                     // this method build their status the same way.
                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", statusMsg, after, before, errorCode, message);

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                     GenericDialogFragment.this.dismiss();
                     return;
                  }

                  // The connection check is keyed by dialogType, so this call asks about the
                  // network matching this share type.
                  if (GenericDialogFragment.this.presenter.isConnected(GenericDialogFragment.this.dialogType))
                  {
                     GenericDialogFragment.this.presenter.shareWithPin(sharemessage, GenericDialogFragment.this.contentItem, SocialNetwork.FACEBOOK);

                     // The tracking event carries the name of the presenter's download item and is
                     // skipped when that item is null.
                     if (GenericDialogFragment.this.presenter.getDownloadItem() != null)
                     {
                        // tracking
                        GoogleTrackingService.getInstance();
                        GoogleTrackingService.sendEvent(
                              "ContentPage",
                              "SendShareFacebook",
                              GenericDialogFragment.this.presenter.getDownloadItem().getName()
                        );
                     }

                     GenericDialogFragment.this.dismiss();
                     return;
                  }

                  // The login path depends on how the dialog was shown: a normal dialog hands the
                  // message and item to callback, or else adds a SocialLoginView itself, and then
                  // closes; a popup skips this block and is handled below.
                  if (!GenericDialogFragment.this.popupShown)
                  {
                     if (GenericDialogFragment.this.callback != null)
                     {
                        GenericDialogFragment.this.callback.showSocialLogin(SocialNetwork.FACEBOOK, sharemessage, GenericDialogFragment.this.contentItem);
                     }
                     else
                     {
                        SocialLoginView loginTabsFragment =
                              new SocialLoginView(SocialNetwork.FACEBOOK, null);
                        loginTabsFragment.setContent(sharemessage, GenericDialogFragment.this.contentItem);
                        FragmentTransaction transaction = GenericDialogFragment.this.getActivity().getSupportFragmentManager().beginTransaction();

                        // The login view is added, not replaced, on top of
                        // fl_main_fragmentcontainer under the tag evnotra.v4.tag.social, so the
                        // screen beneath it stays in place.
                        transaction.add(R.id.fl_main_fragmentcontainer, loginTabsFragment, "evnotra.v4.tag.social");
                        transaction.commit();
                     }

                     GenericDialogFragment.this.dismiss();
                     return;
                  }

                  // Popup case: the login view is added with the message and item, but this dialog
                  // is left open.
                  SocialLoginView loginTabsFragment =
                        new SocialLoginView(SocialNetwork.FACEBOOK, null);
                  loginTabsFragment.setContent(sharemessage, GenericDialogFragment.this.contentItem);
                  FragmentTransaction transaction = GenericDialogFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                  transaction.add(R.id.fl_main_fragmentcontainer, loginTabsFragment, "evnotra.v4.tag.social");
                  transaction.commit();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.subtitleView.setVisibility(View.GONE);
            this.secondButton.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.VISIBLE);
            // Prefills the share box from CONTENT_SHARING_TEXT by replacing @@TITLE@@ with the
            // item name; e.g. an item named News puts News where the placeholder stood.
            this.shareEditText.setText(this.stringResolver.getString("CONTENT_SHARING_TEXT").replace("@@TITLE@@", GenericDialogFragment.this.contentItem.getName()));
            // Facebook sharing shows no counter and installs no length filter, unlike the Twitter
            // case.
            this.charCounter.setVisibility(View.GONE);

            if (this.isPhone)
            {
               this.swipeToCloseLayout.setVisibility(View.VISIBLE);
            }
            break;
         // Same structure as the Facebook case, plus a length filter and a live character counter
         // on the share box.
         case DialogType.SHARE_TWITTER:
            this.titleView.setText(this.stringResolver.getString("GO4_SHARE_TO_TWITTER"));

            if (this.isPhone)
            {
               this.titleView.setVisibility(View.GONE);
            }

            this.firstButton.setText(this.stringResolver.getString("SHARE_TITLE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View view)
               {
                  String sharemessage = GenericDialogFragment.this.shareEditText.getText().toString();

                  if (sharemessage.equals(""))
                  {
                     StatusMessage statusMsg = new StatusMessage();
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();
                     int errorCode = CommonConstants.MESSAGE_ERROR;
                     String message = GenericDialogFragment.this.stringResolver.getString("SOCIAL_STATUS_UPDATE_ERROR");

                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", statusMsg, after, before, errorCode, message);

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                     GenericDialogFragment.this.dismiss();
                  }
                  else
                  {
                     // A connected share goes through shareContent instead of shareWithPin, and in
                     // this branch the dialog does not call dismiss afterwards.
                     if (GenericDialogFragment.this.presenter.isConnected(GenericDialogFragment.this.dialogType))
                     {
                        GenericDialogFragment.this.presenter.shareContent(sharemessage, GenericDialogFragment.this.contentItem, SocialNetwork.TWITTER);

                        if (GenericDialogFragment.this.presenter.getDownloadItem() != null)
                        {
                           // tracking
                           GoogleTrackingService.getInstance();
                           GoogleTrackingService.sendEvent(
                                 "ContentPage",
                                 "SendShareTwitter",
                                 GenericDialogFragment.this.presenter.getDownloadItem().getName()
                           );
                        }
                     }
                     else if (!GenericDialogFragment.this.popupShown)
                     {
                        // Unlike the Facebook path, callback receives neither the message nor the
                        // item here, only the network.
                        if (GenericDialogFragment.this.callback != null)
                        {
                           GenericDialogFragment.this.callback.showSocialLogin(SocialNetwork.TWITTER, null, null);
                        }
                        else
                        {
                           SocialLoginView loginTabsFragment =
                                 new SocialLoginView(SocialNetwork.TWITTER, null);
                           ContentItem2 contentItem = GenericDialogFragment.this.contentItem;

                           // The fallback login view gets the message and item by writing its
                           // presenter's fields directly, and only when that presenter exists.
                           if (loginTabsFragment.presenter != null)
                           {
                              loginTabsFragment.presenter.message = sharemessage;
                              loginTabsFragment.presenter.product = contentItem;
                           }

                           FragmentTransaction transaction = GenericDialogFragment.this.getActivity().getSupportFragmentManager().beginTransaction();

                           transaction.add(R.id.fl_main_fragmentcontainer, loginTabsFragment, "evnotra.v4.tag.social");
                           transaction.commit();
                        }

                        GenericDialogFragment.this.dismiss();
                     }
                     else
                     {
                        // Popup case: the login view is added through setContent while this dialog
                        // stays open.
                        SocialLoginView loginTabsFragment =
                              new SocialLoginView(SocialNetwork.TWITTER, null);
                        loginTabsFragment.setContent(sharemessage, GenericDialogFragment.this.contentItem);
                        FragmentTransaction transaction = GenericDialogFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.fl_main_fragmentcontainer, loginTabsFragment, "evnotra.v4.tag.social");
                        transaction.commit();
                     }
                  }
               }
            });

            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.subtitleView.setVisibility(View.GONE);
            this.secondButton.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.VISIBLE);
            this.shareEditText.setText(this.stringResolver.getString("CONTENT_SHARING_TEXT").replace("@@TITLE@@", GenericDialogFragment.this.contentItem.getName()));
            this.shareEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(GenericDialogFragment.this.maxShareLength) }); //limiting shareText length
            this.shareEditText.addTextChangedListener(new TextWatcher()
            {
               @Override
               public final void onTextChanged(CharSequence s, int start, int before, int count)
               {

               }

               @Override
               public final void beforeTextChanged(CharSequence s, int start, int count, int after)
               {

               }

               @Override
               public final void afterTextChanged(Editable s)
               {
                  GenericDialogFragment.this.charCounter.setText(s.length() + "/" + GenericDialogFragment.this.maxShareLength);
               }
            }); //updates the character counter on every text change.
            // The watcher only fires on later edits, and the prefilled text was set before it was
            // added, so the initial count is written once here.
            this.charCounter.setText(this.shareEditText.getText().length() + "/" + this.maxShareLength);

            if (this.isPhone)
            {
               this.swipeToCloseLayout.setVisibility(View.VISIBLE);
            }
            break;
         // Before showing the PIN prompt, the host's side menu is closed when the host is a
         // MainActivityBase.
         case DialogType.PARENTAL_PASSWORD:
            if (this.getActivity() != null && this.getActivity() instanceof MainActivityBase)
            {
               ((MainActivityBase)this.getActivity()).closeMenuIfOpen();
            }

            this.titleView.setText(this.stringResolver.getString("PARENTAL_PASSWORD"));
            this.subtitleView.setText(this.stringResolver.getString("TEXT_GET_PARENTAL_PASSWORD_CONTENT"));
            this.firstButton.setText(this.stringResolver.getString("BTN_SEND"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @SuppressWarnings("synthetic-access")
               @Override
               public final void onClick(View v)
               {
                  // presenter.checkParentalPin decides: on success the stored dataCallback item
                  // goes to parentalCallback; the dialog closes whether the PIN matched or not.
                  if (GenericDialogFragment.this.presenter.checkParentalPin(GenericDialogFragment.this.editText.getText().toString()))
                  {
                     GenericDialogFragment.this.parentalCallback.onItemSelected(GenericDialogFragment.this.dataCallback);
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            // The reminder button is made visible only by this type; its tap goes to
            // presenter.cancelDownload and does not close the dialog.
            this.passwordReminderButton.setVisibility(View.VISIBLE);
            this.passwordReminderButton.setText(this.stringResolver.getString("GO4_PARENTAL_RESET"));
            this.passwordReminderButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.presenter.cancelDownload();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setHint(this.stringResolver.getString("GO4_PLEASE_FILL_THIS_FIELD"));
            // The field masks typed characters and asks the keyboard for no suggestions, so the
            // PIN is neither shown nor offered back as a suggestion.
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.editTextHelp.setText(this.stringResolver.getString("PARENTAL_PASSWORD"));
            break;
         // Single-button notice whose title may wrap over several lines; the button text is the
         // literal OK rather than a string key.
         case DialogType.EMAIL_NOT_SET:
            this.titleView.setText(this.stringResolver.getString("PROFILE_EMAILNOTSET"));
            this.titleView.setSingleLine(false);

            // Tablets re-lay out the notice: the title is centered with 60 px padding on every
            // side and the button is centered below it with a 5 px bottom margin; these params
            // replace those from the layout.
            if (!this.isPhone)
            {
               RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
               this.titleView.setLayoutParams(titleParam);
               this.titleView.setPadding(60, 60, 60, 60);

               RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               buttonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
               buttonParam.addRule(RelativeLayout.BELOW, R.id.tv_dialog_title);
               buttonParam.setMargins(0, 0, 0, 5);
               this.firstButton.setLayoutParams(buttonParam);
            }

            // Overrides the style pass's bold extra-large title with the book typeface at the
            // small size used for body text.
            if (this.isCinemax)
            {
               this.titleView.setTypeface(TypefaceCache.getTypeface(this.titleView.getContext(), "gotham-book-ita"));
               this.titleView.setTextColor(this.titleView.getResources().getColor(R.color.white));
               this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            this.subtitleView.setVisibility(View.GONE);
            this.firstButton.setText("OK");
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setVisibility(View.GONE);
            this.passwordReminderButton.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            break;
         case DialogType.EXIT:
            this.titleView.setText(this.stringResolver.getString("TITLE_EXIT"));
            this.subtitleView.setText(this.stringResolver.getString("GO4_EXIT"));
            this.firstButton.setText(this.stringResolver.getString("EXIT"));
            // Exit calls presenter.startDownload and then finishes the host activity; it does not
            // call dismiss, so no fade-out runs.
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.presenter.startDownload();
                  GenericDialogFragment.this.getActivity().finish();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            break;
         case DialogType.MOBILE_DATA_PLAYBACK:
            this.titleView.setText(this.stringResolver.getString("3G_PLAYBACK_LABEL"));
            this.subtitleView.setText(this.stringResolver.getString("3G_PLAYBACK_WARNING_MESSAGE"));
            this.firstButton.setText(this.stringResolver.getString("PLAY"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               @SuppressWarnings("synthetic-access")
               public final void onClick(View v)
               {
                  // Play notifies confirmCallback when it is set and then closes; Cancel only
                  // closes.
                  if (GenericDialogFragment.this.confirmCallback != null)
                  {
                     GenericDialogFragment.this.confirmCallback.onSkip();
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         // Continue calls connectionCallback.onStarted when it is set and closes; Stop sends a
         // back press to hostActivity without dismissing this dialog.
         case DialogType.PLAYER_LONG_TASK:
            this.titleView.setText(this.stringResolver.getString("ERROR"));
            this.subtitleView.setText(this.stringResolver.getString("PLAYER_LONGTASK_TEXT"));
            this.firstButton.setText(this.stringResolver.getString("BTN_CONTINUE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  if (GenericDialogFragment.this.connectionCallback != null)
                  {
                     GenericDialogFragment.this.connectionCallback.onStarted();
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("BTN_STOP"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.hostActivity.onBackPressed();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         case DialogType.RENAME_DEVICE:
            this.titleView.setText(this.stringResolver.getString("GO4_MAINTENANCE_RENAME_CONFIRM"));

            if (this.isPhone)
            {
               // On phones the title's bottom padding is set to zero while its other paddings are
               // kept.
               this.titleView.setPadding(this.titleView.getPaddingLeft(), this.titleView.getPaddingTop(), this.titleView.getPaddingRight(), 0);
            }

            this.subtitleView.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
            // Adds a row for the stored device above the new-name field, whose input is limited to
            // maxDeviceNameLength characters.
            addDeviceItem(this.deviceItemContainer);
            this.deviceManagementLayout.setVisibility(View.VISIBLE);
            this.deviceNameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(GenericDialogFragment.this.maxDeviceNameLength)});
            this.deviceNameLabel.setText(this.stringResolver.getString("GO4_DEVICE_NEW_NAME"));
            this.firstButton.setText(this.stringResolver.getString("GO4_NAME_IT"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  // Three outcomes: an empty field shows ERROR_EMPTY_DEVICE_NAME and keeps the
                  // dialog open; a name passing isAtLeastFourChars goes to renameCallback.onError,
                  // is tracked and closes; any other name shows FIELD_TOO_SHORT and keeps the
                  // dialog open.
                  if (GenericDialogFragment.this.deviceNameEdit.getText() == null || "".equalsIgnoreCase(GenericDialogFragment.this.deviceNameEdit.getText().toString()))
                  {
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();
                     int errorCode = CommonConstants.MESSAGE_ERROR;
                     String message = GenericDialogFragment.this.stringResolver.getString("ERROR_EMPTY_DEVICE_NAME");

                     StatusMessage statusMsg = new StatusMessage();
                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", statusMsg, after, before, errorCode, message);

                     // The soft keyboard is hidden before the error is shown, and only while the
                     // fragment still has an activity.
                     if (GenericDialogFragment.this.getActivity() != null)
                     {
                        ((InputMethodManager)GenericDialogFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                              .hideSoftInputFromWindow(GenericDialogFragment.this.editText.getWindowToken(), 0);
                     }

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                  }
                  else if (StringUtils.isAtLeastFourChars(GenericDialogFragment.this.deviceNameEdit.getText().toString()))
                  {
                     if (GenericDialogFragment.this.renameCallback != null)
                     {
                        GenericDialogFragment.this.renameCallback.onError(GenericDialogFragment.this.deviceNameEdit.getText().toString());

                        // tracking
                        GoogleTrackingService.getInstance();
                        GoogleTrackingService.sendEvent(
                              "PersonalSettings",
                              "Device management",
                              "Rename device");
                     }

                     GenericDialogFragment.this.dismiss();
                  }
                  else
                  {
                     StatusMessage statusMsg = new StatusMessage();
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();
                     int errorCode = CommonConstants.MESSAGE_ERROR;
                     String message = GenericDialogFragment.this.stringResolver.getString("FIELD_TOO_SHORT");
                     // The {0} placeholder in FIELD_TOO_SHORT becomes the literal 4, the minimum
                     // length this branch reports.
                     message = message.replace("{0}", "4");

                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", statusMsg, after, before, errorCode, message);

                     if (GenericDialogFragment.this.getActivity() != null)
                     {
                        ((InputMethodManager)GenericDialogFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                              .hideSoftInputFromWindow(GenericDialogFragment.this.editText.getWindowToken(), 0);
                     }

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                  }
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            break;
         // Shows the device row without the name field and its label; Delete notifies
         // deviceCallback.onPause and records the tracking event only when that listener is set,
         // then always closes.
         case DialogType.DELETE_DEVICE:
            this.titleView.setText(this.stringResolver.getString("GO4_MAINTENANCE_DELETE_DEVICE"));
            this.titleView.setSingleLine(false);

            if (this.isPhone)
            {
               this.titleView.setPadding(this.titleView.getPaddingLeft(), this.titleView.getPaddingTop(), this.titleView.getPaddingRight(), 0);
            }

            this.subtitleView.setVisibility(View.GONE);

            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
            addDeviceItem(this.deviceItemContainer);
            this.deviceManagementLayout.setVisibility(View.VISIBLE);
            this.deviceNameEdit.setVisibility(View.GONE);
            this.deviceNameLabel.setVisibility(View.GONE);

            this.firstButton.setText(this.stringResolver.getString("DELETE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  if (GenericDialogFragment.this.deviceCallback != null)
                  {
                     GenericDialogFragment.this.deviceCallback.onPause();

                     // tracking
                     GoogleTrackingService.getInstance();
                     GoogleTrackingService.sendEvent(
                           "PersonalSettings",
                           "Device management",
                           "Delete device");
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            break;
         // Reuses the mobile-data warning text under an ERROR title; Continue calls
         // connectionCallback.onStopped when it is set and closes, while Stop sends a back press
         // to hostActivity.
         case DialogType.MOBILE_DATA_WARNING:
            this.titleView.setText(this.stringResolver.getString("ERROR"));
            this.subtitleView.setText(this.stringResolver.getString("3G_PLAYBACK_WARNING_MESSAGE"));
            this.firstButton.setText(this.stringResolver.getString("BTN_CONTINUE"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  if (GenericDialogFragment.this.connectionCallback != null)
                  {
                     GenericDialogFragment.this.connectionCallback.onStopped();
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("BTN_STOP"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.hostActivity.onBackPressed();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         case DialogType.CHROMECAST:
            this.titleView.setText("Chromecast");
            this.subtitleView.setText(GenericDialogFragment.this.castSubtitle);
            this.firstButton.setText(GenericDialogFragment.this.castButtonText);
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  // PackageUtils.openApp is asked to open the package named by the string; when it
                  // returns false an ERROR_OPEN_GPS status is shown, and the dialog closes in both
                  // cases.
                  if (!PackageUtils.openApp(GenericDialogFragment.this.getActivity(), "com.google.android.gms"))
                  {
                     String message = GenericDialogFragment.this.stringResolver.getString("ERROR_OPEN_GPS");
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();
                     int errorCode = CommonConstants.MESSAGE_ERROR;

                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", new StatusMessage(), after, before, errorCode, message);

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  // Cancel stores the do-not-show flag under the same key as the swipe handler
                  // when the box is ticked, then closes.
                  if (GenericDialogFragment.this.doNotShowCheckBox.isChecked())
                  {
                     SPManager.putBoolean("evnotra.core.gps.dialog", true);
                  }

                  GenericDialogFragment.this.dismiss();
               }
            });
            this.doNotShowCheckBox.setVisibility(View.VISIBLE);
            this.doNotShowCheckBox.setText(this.stringResolver.getString("DO_NOT_SHOW_AGAIN"));
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         // Confirms and names the current device: the hint shows defaultDeviceName, the keyboard
         // opens after focus, and Cancel is hidden, as is the swipe area on phones, so Name it is
         // the action left on screen.
         case DialogType.NEW_DEVICE:
            this.titleView.setText(this.stringResolver.getString("DEVICE_CONFIRM_NEW"));
            this.subtitleView.setText(this.stringResolver.getString("GO4_DEVICE_CONFIRM_SUBTITLE"));
            this.editText.setVisibility(View.GONE);
            this.editTextHelp.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);

            // The device row is added only when the app config reports a phone; this reads
            // appConfig.deviceType rather than the isPhone flag.
            if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone)
            {
               addDeviceItem(this.deviceItemContainer);
            }

            // keyboard menu can have IME_ACTION_DONE label
            this.deviceNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

            this.deviceManagementLayout.setVisibility(View.VISIBLE);
            this.deviceNameEdit.performClick();
            this.deviceNameEdit.setHint(this.defaultDeviceName);

            // When defaultDeviceName is empty, the hint falls back to the LABEL_NEW_DEVICE_NAME
            // text in upper case.
            if ("".equalsIgnoreCase(this.defaultDeviceName))
            {
               this.deviceNameEdit.setHint(this.stringResolver.getString("LABEL_NEW_DEVICE_NAME").toUpperCase());
            }

            this.deviceNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(GenericDialogFragment.this.maxDeviceNameLength) });
            // Gaining focus posts a keyboard request 1000 ms later; platform levels below
            // HONEYCOMB_MR2 force it with toggleSoftInput, later ones ask implicitly with
            // showSoftInput for this field.
            this.deviceNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
               @Override
               public void onFocusChange(View v, boolean hasFocus)
               {
                  if (hasFocus)
                  {
                     GenericDialogFragment.this.deviceNameEdit.postDelayed(new Runnable()
                     {
                        @Override
                        public final void run()
                        {
                           final Context context = GenericDialogFragment.this.deviceNameEdit.getContext();

                           InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                           // open the keyboard menu after 1s when the device name edit gets focused
                           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
                           {
                              inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                           }
                           else
                           {
                              inputMethodManager.showSoftInput(GenericDialogFragment.this.deviceNameEdit, InputMethodManager.SHOW_IMPLICIT);
                           }
                        }
                     }, 1000);
                  }
               }
            });

            // if the device name edit gets focused, the keyboard menu is opened
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            {
               // The comparison is strict, so on HONEYCOMB_MR2 itself focus is not requested here
               // and the keyboard does not open on its own.
               this.deviceNameEdit.requestFocus();
            }

            this.deviceNameLabel.setText(this.stringResolver.getString("GO4_DEVICE_CONFIRM_DESCRIPTION"));

            if (this.isPhone)
            {
               this.swipeToCloseLayout.setVisibility(View.GONE);
            }

            this.firstButton.setText(this.stringResolver.getString("GO4_NAME_IT"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  String newDeviceName;

                  // An error is shown only when there is neither a typed name nor a default one;
                  // then ERROR_EMPTY_DEVICE_NAME appears and the dialog stays open.
                  if ("".equalsIgnoreCase(GenericDialogFragment.this.defaultDeviceName) && (GenericDialogFragment.this.deviceNameEdit.getText() == null || "".equalsIgnoreCase(GenericDialogFragment.this.deviceNameEdit.getText().toString())))
                  {
                     DateTime dt = new DateTime();
                     Date after = dt.toDate();
                     Date before = dt.plusDays(1).toDate();

                     int errorCode = CommonConstants.MESSAGE_ERROR;
                     String message = GenericDialogFragment.this.stringResolver.getString("ERROR_EMPTY_DEVICE_NAME");

                     StatusMessage statusMsg = new StatusMessage();
                     ProgramSchedule updateItem = new DownloadItem2();
                     updateItem.update("", statusMsg, after, before, errorCode, message);

                     if (GenericDialogFragment.this.getActivity() != null)
                     {
                        ((InputMethodManager)GenericDialogFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                              .hideSoftInputFromWindow(GenericDialogFragment.this.deviceNameEdit.getWindowToken(), 0);
                     }

                     GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                  }
                  else
                  {
                     // An empty field falls back to defaultDeviceName cut to maxDeviceNameLength;
                     // e.g. a 20-character default keeps its first 16 characters. Typed text is
                     // already capped by the input filter.
                     if (GenericDialogFragment.this.deviceNameEdit.getText() == null || "".equalsIgnoreCase(GenericDialogFragment.this.deviceNameEdit.getText().toString()))
                     {
                        newDeviceName = GenericDialogFragment.this.defaultDeviceName;
                        int newDeviceNameLength = newDeviceName.length();

                        // cut long new device names
                        if (newDeviceNameLength > GenericDialogFragment.this.maxDeviceNameLength)
                        {
                           newDeviceName = newDeviceName.substring(0, GenericDialogFragment.this.maxDeviceNameLength);
                        }
                     }
                     else
                     {
                        newDeviceName = GenericDialogFragment.this.deviceNameEdit.getText().toString();
                     }

                     // The chosen name then faces the same four-character check as renaming:
                     // success reports it through renameCallback.onError and closes, failure shows
                     // FIELD_TOO_SHORT with 4 and stays open.
                     if (StringUtils.isAtLeastFourChars(newDeviceName))
                     {
                        if (GenericDialogFragment.this.renameCallback != null)
                        {
                           GenericDialogFragment.this.renameCallback.onError(newDeviceName);
                        }

                        GenericDialogFragment.this.dismiss();
                     }
                     else
                     {
                        StatusMessage statusMsg = new StatusMessage();
                        DateTime dt = new DateTime();
                        Date after = dt.toDate();
                        Date before = dt.plusDays(1).toDate();
                        int errorCode = CommonConstants.MESSAGE_ERROR;
                        String message = GenericDialogFragment.this.stringResolver.getString("FIELD_TOO_SHORT");
                        message = message.replace("{0}", "4");

                        ProgramSchedule updateItem = new DownloadItem2();
                        updateItem.update("", statusMsg, after, before, errorCode, message);

                        if (GenericDialogFragment.this.getActivity() != null)
                        {
                           ((InputMethodManager)GenericDialogFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                 .hideSoftInputFromWindow(GenericDialogFragment.this.deviceNameEdit.getWindowToken(), 0);
                        }

                        GenericDialogFragment.this.messageDispatcher.showSchedule(updateItem);
                     }
                  }
               }
            });
            // Cancel is hidden but still wired, so making it visible would give a plain close
            // without naming the device.
            this.secondButton.setVisibility(View.GONE);
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            break;
         // The subtitle replaces {0} with interruptedCount; e.g. a count of 3 puts 3 in that place
         // of the DOWNLOAD_SIGNOUT_INTERRUPTED_TEXT string.
         case DialogType.DOWNLOAD_SIGNOUT_INTERRUPTED:
            this.titleView.setText(this.stringResolver.getString("DOWNLOAD_SIGNOUT_INTERRUPTED_TITLE"));
            this.subtitleView.setText(this.stringResolver.getString("DOWNLOAD_SIGNOUT_INTERRUPTED_TEXT").replace("{0}", String.valueOf(this.interruptedCount)));
            this.firstButton.setText(this.stringResolver.getString("DOWNLOAD_INTERRUPTED_OK"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  // OK shows the loading state when the host is a PlayerView, disables
                  // DownloadManager, schedules AuthManager.signOut 2000 ms later on the
                  // application handler and closes; the delayed sign-out touches no field of this
                  // fragment, so it can run after the fragment is removed.
                  if (GenericDialogFragment.this.getActivity() != null && GenericDialogFragment.this.getActivity() instanceof PlayerView)
                  {
                     ((PlayerView) GenericDialogFragment.this.getActivity()).showLoading();
                  }

                  DownloadManager.getInstance().disable();
                  EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable()
                  {
                     @Override
                     public final void run()
                     {
                        AuthManager.getInstance().signOut();
                     }
                  }, 2000);

                  GenericDialogFragment.this.dismiss();
               }
            });
            // Cancel only closes; downloads stay enabled and the user stays signed in.
            this.secondButton.setText(this.stringResolver.getString("DOWNLOAD_INTERRUPTED_CANCEL"));
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         case DialogType.ENTER_OFFLINE_MODE:
            // The title goes through setTextByDictionaryKey with the already resolved string,
            // while the subtitle uses plain setText.
            this.titleView.setTextByDictionaryKey(this.stringResolver.getString("ENTER_OFFLINE_MODE"));
            this.subtitleView.setText(this.stringResolver.getString("OFFLINE_MODE_INITIATION_VALID"));
            this.firstButton.setText(this.stringResolver.getString("BTN_OK"));
            this.secondButton.setText(this.stringResolver.getString("CANCEL"));
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @SuppressWarnings("synthetic-access")
               @Override
               public final void onClick(View v)
               {
                  // The host is cast to BaseEvnoTraActivity without a check, so this dialog type
                  // must be shown from such an activity.
                  GenericDialogFragment.this.presenter.startDownload();
                  ((BaseEvnoTraActivity)GenericDialogFragment.this.getActivity()).onConnectivityChanged(ConnectivityState.CONNECTIVITY_CHECK, false);
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         case DialogType.RETURN_ONLINE_MODE:
            this.titleView.setTextByDictionaryKey(this.stringResolver.getString("RETURN_ONLINE_MODE"));
            this.subtitleView.setText(this.stringResolver.getString("ONLINE_MODE_INITIATION_VALID"));
            this.firstButton.setText(this.stringResolver.getString("BTN_YES"));
            this.secondButton.setText(this.stringResolver.getString("BTN_NO"));
            // Yes clears offline mode in preferences, resets the host's offlineModeShown flag,
            // launches SplashActivity, calls presenter.startDownload, begins the fade-out and
            // finishes the host; the host must be a BaseEvnoTraActivity for the cast, and
            // startActivity runs before finish so the splash screen starts from a live activity.
            this.firstButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  SPManager.setOfflineMode(false);
                  ((BaseEvnoTraActivity)GenericDialogFragment.this.getActivity()).offlineModeShown = false;

                  Intent intent = new Intent(GenericDialogFragment.this.getActivity(), SplashActivity.class);
                  GenericDialogFragment.this.startActivity(intent);
                  GenericDialogFragment.this.presenter.startDownload();
                  GenericDialogFragment.this.dismiss();
                  GenericDialogFragment.this.getActivity().finish();
               }
            });
            this.secondButton.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public final void onClick(View v)
               {
                  GenericDialogFragment.this.dismiss();
               }
            });
            this.shareLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.GONE);
            break;
         default:
            break;
      }

      // Single-button layouts on phones: when the second button is hidden, the row is centered and
      // the first button gets the fixed Mobile_Button_MinWidth width; the button's parent must be
      // a LinearLayout for the cast below.
      if (this.isPhone && this.secondButton.getVisibility() == View.GONE)
      {
         ((LinearLayout)this.firstButton.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
         this.firstButton.setLayoutParams(new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.Mobile_Button_MinWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
      }

      // touch events are retained inside the dialog window
      this.touchOverlay.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public final boolean onTouch(View v, MotionEvent event)
         {
            return true;
         }
      });
      // The dialog body also consumes its own touches, so taps on its empty areas go no further.
      this.mainLayout.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public final boolean onTouch(View v, MotionEvent event)
         {
            return true;
         }
      });

      // Loaded last; dismiss uses this animation together with rootView and touchOverlay, so
      // dismiss must not run before this method has returned.
      this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_out_dialog);

      return this.rootView;
   }
   /**
    * Builds one device row from the settings device-item layout and appends it to targetContainer,
    * doing nothing when the container or its context is null. Each call adds another row; the row
    * shows the stored device or, when device is null, a placeholder for the current device.
    */
   private void addDeviceItem(ViewGroup targetContainer)
   {
      if (targetContainer != null && targetContainer.getContext() != null)
      {
         Context currentContext = targetContainer.getContext();
         LayoutInflater inflater = LayoutInflater.from(currentContext);

         final int layout = R.layout.fragment_settings_devicemanagement_deviceitem;
         // Inflated with no parent and attachToRoot false, then attached explicitly through
         // addView at the end of the method.
         final ViewGroup container = null;
         final boolean attachToRoot = false;
         View subview = inflater.inflate(layout, container, attachToRoot );

         // This local deviceNameEdit is a TextViewPlus inside the row and shadows the field of the
         // same name; the dialog's name input is not changed here.
         final TextViewPlus deviceNameEdit = (TextViewPlus) subview.findViewById(R.id.tv_devicename);
         final TextViewPlus statusEdit = (TextViewPlus) subview.findViewById(R.id.tv_devicestatus);
         final ImageView deviceImage = (ImageView) subview.findViewById(R.id.iv_deviceimage);
         final ImageView editDeviceImage = (ImageView) subview.findViewById(R.id.iv_renameimage);
         final ImageView deleteDeviceImage = (ImageView) subview.findViewById(R.id.iv_deleteimage);

         final ImageView separatorTop = (ImageView) subview.findViewById(R.id.iv_deviceitem_separator_top);
         final ImageView separatorBottom = (ImageView) subview.findViewById(R.id.iv_deviceitem_separator);

         // With isCinemax set, the row's name and status get the same cached typefaces and grey
         // text as the dialog, at the large and extra-small sizes.
         if (this.isCinemax)
         {
            deviceNameEdit.setTypeface(TypefaceCache.getTypeface(subview.getContext(), "gotham-bold-ita"));
            deviceNameEdit.setTextColor(this.getResources().getColor(R.color.grey_f0));
            deviceNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Large));
            statusEdit.setTypeface(TypefaceCache.getTypeface(subview.getContext(), "gotham-book-ita"));
            statusEdit.setTextColor(this.getResources().getColor(R.color.grey_f0));
            statusEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
         }

         String platformType;

         // A stored device supplies the platform, the name and the created-date text straight from
         // DeviceRecord.
         if (device != null)
         {
            platformType = device.getPlatform();

            deviceNameEdit.setText(device.getName());
            statusEdit.setText(device.getCreatedDate());
         }
         else
         {
            // no device given: the item shows the new device being confirmed
            platformType = EvnoTraApplication2.getInstance().appConfig.platform;

            if (deviceNameEdit != null)
            {
               deviceNameEdit.setText(this.stringResolver.getString("LABEL_NEW_DEVICE_NAME"));
            }

            // The placeholder's status line is the current time formatted with the pattern "yyyy,
            // MMM dd HH:mm" in the default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy, MMM dd HH:mm");
            String createdDate = format.format(new Date());

            if (statusEdit != null)
            {
               statusEdit.setText(createdDate);
            }
         }

         // The separators are shown only when the row has both; the thin line background is
         // applied unless isCinemax is set.
         if (separatorTop != null && separatorBottom != null)
         {
            separatorTop.setVisibility(View.VISIBLE);
            separatorBottom.setVisibility(View.VISIBLE);

            if (!this.isCinemax)
            {
               separatorTop.setBackgroundResource(R.drawable.line_thin_2);
               separatorBottom.setBackgroundResource(R.drawable.line_thin_2);
            }
         }

         // The rename and delete icons are hidden, so the row inside the dialog offers no actions
         // of its own.
         editDeviceImage.setVisibility(View.GONE);
         deleteDeviceImage.setVisibility(View.GONE);

         // The icon comes from IconHelper for the platform string, taken from the device or, for
         // the placeholder, from the app config.
         deviceImage.setImageDrawable(IconHelper.getDeviceIcon(platformType));

         targetContainer.addView(subview);
         targetContainer.setVisibility(View.VISIBLE);
      }
   }
   /**
    * Starts the fade-out on the root view and removes the fragment only when the animation ends;
    * the dismissing flag blocks a second start while the fade runs.
    */
   @Override
   public final void dismiss()
   {
      if (!this.dismissing)
      {
         this.touchOverlay.setEnabled(false);

         // The soft keyboard is hidden through editText's window token while an activity is still
         // attached.
         if (this.getActivity() != null)
         {
            ((InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
         }

         this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
         {
            @Override
            public final void onAnimationStart(Animation animation)
            {
               // The flag is raised when the animation actually starts, not when dismiss is
               // called.
               GenericDialogFragment.this.dismissing = true;
            }

            @Override
            public final void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public final void onAnimationEnd(Animation animation)
            {
               // Cleared before removal so a later dismiss can run again even if the removal below
               // fails.
               GenericDialogFragment.this.dismissing = false;

               try
               {
                  // Removal uses a new transaction; any exception, such as the null activity of a
                  // fragment that is already detached, is caught and only logged.
                  GenericDialogFragment.this.getActivity().getSupportFragmentManager().beginTransaction().remove(GenericDialogFragment.this).commit();
               }
               catch (Exception ex)
               {
                  AppLog.logError("DialogFragment", "Remove dialog fragment");
               }
            }
         });

         this.rootView.startAnimation(this.fadeOutAnimation);
      }
   }
   /**
    * Shows the dialog in the main dialog container without changing popupShown.
    */
   public final void show(final FragmentTransaction transaction,
                         final String tag)
   {
      this.showInContainer(transaction, tag, R.id.fl_main_dialogcontainer);
   }
   /**
    * Marks the dialog as a popup before showing it in ph_popup, which changes what the share
    * buttons do when no account is connected.
    */
   public final void showPopup(final FragmentTransaction transaction,
                              final String tag)
   {
      this.popupShown = true;
      this.showInContainer(transaction, tag, R.id.ph_popup);
   }
   /**
    * Replaces whatever fragment occupies layoutId with this one, using the dialog fade-in and
    * fade-out animations, and commits at once, so the caller passes an uncommitted transaction and
    * must not commit it again.
    */
   public final void showInContainer(final FragmentTransaction transaction,
         final String tag,
         final int layoutId)
   {
      try
      {
         transaction.setCustomAnimations(R.anim.fade_in_dialog, R.anim.fade_out_dialog);
         transaction.replace(layoutId, this, tag).commit();
      }
      catch (IllegalStateException ex)
      {
         // the transaction can fail when it is committed after onSaveInstanceState
         AppLog.logError("DialogFragment", "IllegalStateException");
      }
   }
}
