/*
 * Runs the main screen: it opens content pages and settings screens in the main fragment
 * container, sends the back key through a chain of dismiss steps, and keeps the header buttons in
 * line with sign-in and offline state. Fragments are found by string tags, and every settings
 * screen shares the single "evnotra.v4.tag.settings" tag. The static currentSettingsType records
 * which settings screen is open; closeSettings clears it, and the screen openers compare against
 * it and set it. Most of these paths end in showControls, which sets the header buttons from the
 * tag of the fragment now shown. onCreate uses signInButton, which only initViews assigns, so
 * initViews must already have run by then.
 */
package evnotra.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.DownloadState;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.GestureType;
import evnotra.common.enums.MenuTab;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.ViewType;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.listener.ItemsProvider;
import evnotra.contract.listener.MessageListener;
import evnotra.contract.listener.RetryListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.RemoteView;
import evnotra.contract.view.SeasonContract;
import evnotra.model.entity.TipsElement;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.SearchService;
import evnotra.service.download.DownloadManager;
import evnotra.view.EvnoTraApplication;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.CategoryFragment;
import evnotra.view.fragment.DetailFragment;
import evnotra.view.fragment.DownloadsFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.fragment.HighlightedFragment;
import evnotra.view.fragment.InstantMessageFragment;
import evnotra.view.fragment.LiveFragment;
import evnotra.view.fragment.OffersFragment;
import evnotra.view.fragment.RemoteControllerFragment;
import evnotra.view.fragment.SearchFragment;
import evnotra.view.fragment.SearchResultsFragment;
import evnotra.view.fragment.SimpleGridFragment;
import evnotra.view.popover.PopoverManager;
import evnotra.view.settings.AboutFragment;
import evnotra.view.settings.AccountSettingsFragment;
import evnotra.view.settings.PasswordChangeFragment;
import evnotra.view.settings.DeviceManagementFragment;
import evnotra.view.settings.LanguageSelectorFragment;
import evnotra.view.settings.MenuFragmentView;
import evnotra.view.settings.ParentalControlFragment;
import evnotra.view.settings.PreferencesFragment;
import evnotra.view.settings.RegistrationWizardFragment;
import evnotra.view.settings.SettingsPersonaliseFragment;
import evnotra.view.settings.SignInSettingsFragment;
import evnotra.view.settings.SocialConnectFragment;
import evnotra.view.settings.TvPinFragment;
import evnotra.view.toast.ToastHistoryContainerView;
import evnotra.view.util.DownloadUiHelper;
import evnotra.view.widget.ButtonPlus;
import evnotra.detail.DetailViewModel;
import evnotra.detail.ItemFetchedCallback;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MainActivityBase {

	/**
	 * Tag passed to AppLog for every log line from this activity.
	 */
	private String logTag = "MainActivity";

	/**
	 * Holds the CategoryFragment most recently created by the Category case of playElementFull.
	 * Because it is static, all instances of this activity share it.
	 */
	private static CategoryFragment categoryFragment;

	/**
	 * Settings screen last opened, or null when none is open. closeSettings does nothing while
	 * this is null and resets it to null after removing the screen. playElementFull also resets
	 * it.
	 */
	private static SettingsCategory currentSettingsType = null;

	private ImageView airplayButton;
	private ButtonPlus signInButton;
	private ImageView toastButton;
	private ImageView messageButton;

	private RelativeLayout blankLayout;
	private LinearLayout rightButtonContainer;

	/**
	 * Guards the airplay button. A tap clears it, and remoteReenableRunnable sets it again one
	 * second later, so rapid taps add only one remote controller fragment.
	 */
	boolean remoteClickable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class has redirected to the splash screen, the header setup is skipped.
		if (!redirectedToSplash) {
			// set sign in button graphics:
			ViewHelper.styleSignInButton(signInButton);
			signInButton.setText(stringProvider.translate("SIGN_IN"));
			signInButton.setTouchDelegate(findViewById(R.id.main_header));
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps act only while the user is signed out, and open the sign-in screen with
					// the SIGN_IN entry point, because false is passed as showingSignOutDialog.
					if (!mainViewModel.isSignedIn()) {
						showTrailer(SettingsCategory.SIGN_INOUT, false);
					}
				}
			});
			// blankLayout is the view that closeSettings and showTrailer post deferred work to,
			// and the view that hideLoading hides.
			blankLayout = (RelativeLayout) findViewById(R.id.rl_main_blank);
			updateMessageButton();
		}
	}

	/**
	 * Only refreshes the menu's current tab, and does so only when the menu fragment exists.
	 */
	@Override
	public void pausePlayback() {
		if (menuFragment != null) {
			menuFragment.refreshCurrentTab();
		}
	}
	
	/**
	 * Hides the help button on the settings, search, downloads and instant
	 * message screens. On the downloads screen in offline mode the menu and
	 * chromecast buttons are hidden as well.
	 */
	@Override public void showControls() {
		// Commits run asynchronously, so pending transactions are flushed first. Without this,
		// findFragmentById could still return the fragment that was just replaced, and its tag
		// would be stale.
		fragmentManager.executePendingTransactions();
		if (this.fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer) != null) {
			String tag = this.fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer).getTag();
			if (tag.equals("evnotra.v4.tag.settings") || tag.equals("evnotra.v4.tag.search") || tag.equals("evnotra.v4.tag.downloads")
					|| tag.equals("evnotra.v4.tag.instantmessage")) {
				helpButton.setVisibility(View.GONE);

				// For example, with the downloads screen showing in offline mode, the help, menu
				// and chromecast buttons all become GONE. This branch never makes the menu or
				// chromecast buttons visible again.
				if (tag.equals("evnotra.v4.tag.downloads") && SPManager.isOfflineMode()) {
					menuButton.setVisibility(View.GONE);
					chromecastButton.setVisibility(View.GONE);
				}

			} else {
				helpButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Each back press clears the tracking cache before anything else.
		AdobeTrackingService.getInstance().resetCache();

		// After a lost connection the back key never navigates. It closes the menu and the toast
		// history and always asks whether to exit.
		if (connectionLostReported) {
			closeMenuIfOpen();
			hideToastHistory();
			showExitDialog();
		} else {
			// Otherwise the first step that handles the key ends it, in this order: close the
			// menu, hide the toast history, dismiss a dialog, remove the overlay fragment, dismiss
			// a system message, hide the search center, then act on the tag of the current content
			// fragment.
			if (!closeMenuIfOpen()) {
				if (!hideToastHistory()) {
					if (!dismissDialog()) {
						// Firstly remove the fragment shown over the main container
						Fragment tempLiveFragment = fragmentManager.findFragmentById(R.id.main_container);
						boolean leaveThePage = false;

						if (tempLiveFragment != null) {
							FragmentTransaction ft = fragmentManager.beginTransaction();
							ft.remove(tempLiveFragment);
							ft.commit();
							leaveThePage = true;
						}

						if (!leaveThePage) {
							if (dismissSystemMessage()) {
								leaveThePage = true;
							}
						}

						if (!leaveThePage) {
							if (hideSearchCenter()) {
								leaveThePage = true;
							}
						}

						if (leaveThePage == false) {
							Fragment currentFragment = fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer);
							if (currentFragment != null) {
								String tag = currentFragment.getTag();

								// Settings are closed with refreshMenu false, so the hidden
								// content fragments are shown again.
								if (tag.equals("evnotra.v4.tag.settings")) {
									closeSettings(false);
									leaveThePage = true;
								} else {
									if (tag.equals("evnotra.v4.tag.downloads")) {
										// Offline, the downloads screen is the root of navigation,
										// so back asks whether to exit instead of popping.
										if (SPManager.isOfflineMode()) {
											showExitDialog();
											leaveThePage = true;
										}
									}

									if (leaveThePage == false) {
										if (tag.equals("evnotra.v4.tag.category")) {
											showExitDialog();
											leaveThePage = true;
										}
									}
								}
							}
						}

						if (leaveThePage == false) {
							// Default handling pops the back stack or finishes the activity.
							// Because the top fragment may have changed, showControls is run
							// again.
							super.onBackPressed();
							showControls();
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the settings fragment and clears currentSettingsType. It does nothing when
	 * currentSettingsType is null, even if a settings-tagged fragment exists. With refreshMenu
	 * false, it also calls clearFragments(true) and posts a reset of the category fragment's
	 * settingsShown flag.
	 */
	private void closeSettings(boolean refreshMenu) {
		if (currentSettingsType != null) {
			Fragment tmp = fragmentManager.findFragmentByTag("evnotra.v4.tag.settings");
			if (tmp != null) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(tmp);

				// When refreshMenu is true, the caller is about to put another settings screen in
				// place, so content fragments stay hidden and the category flag is not reset.
				if (!refreshMenu) {
					clearFragments(true);
					blankLayout.post(new Runnable() {
						@Override
						public void run() {
							Fragment categoryFrag = fragmentManager.findFragmentByTag("evnotra.v4.tag.category");
							if (categoryFrag != null) {
								((CategoryFragment) categoryFrag).settingsShown = false;
							}
						}
					});
				}
				fragmentTransaction.commit();
			}
			currentSettingsType = null;

			// Signed-out users get the sign-in button back, and the right button container drops
			// its right-edge rule so it sits in its default place.
			if (!mainViewModel.isSignedIn()) {
				signInButton.setVisibility(View.VISIBLE);
				resetRightButtonsDefault();
			}

			// Runs even when no settings fragment was found, because the header still has to
			// reflect that no settings screen is open.
			showControls();
		}
	}

	@Override
	protected void initViews() {
		// The base setup runs first. After it, this method looks up the header views and wires
		// their listeners. The Cinemax variant hides the message and airplay buttons and restyles
		// the sign-in button.
		super.initViews();

		toastButton = (ImageView) findViewById(R.id.main_header_button_toast);
		messageButton = (ImageView) findViewById(R.id.main_header_button_message);
		airplayButton = (ImageView) findViewById(R.id.main_header_button_airplay);

		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true means an instant message panel that is already open is refreshed
				// instead of being left as it is.
				setFullscreen(true);
			}
		});

		// The help button hands this activity, as a PlayerView, to the current content fragment
		// through bindContract. The container is expected to hold a BaseFragment.
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragment) fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer)).bindContract((PlayerView) MainActivity.this);
			}
		});

		signInButton = (ButtonPlus) findViewById(R.id.main_header_button_signin);
		rightButtonContainer = (LinearLayout) findViewById(R.id.main_header_right_button_container);
		toastHistoryContainer = (ToastHistoryContainerView) findViewById(R.id.toasthistoryviewcontainer);

		toastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle. A hidden history slides in and refreshes its view model; a
				// visible one is closed through hideToastHistory.
				if (toastHistoryContainer.getVisibility() == View.GONE) {
					toastHistoryContainer.setVisibility(View.VISIBLE);
					toastHistoryContainer.startAnimation(slideInAnimation);
					toastHistoryContainer.getToastHistoryContainerVM().refresh();
				} else {
					hideToastHistory();
				}
			}
		});

		airplayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (remoteClickable) {
					remoteClickable = false;
					// The shared application handler restores remoteClickable after 1000 ms. Taps
					// made before then are ignored.
					EvnoTraApplication2.getInstance().handler.postDelayed(remoteReenableRunnable, 1000);
					hideToastHistory();
					RemoteControllerFragment remoteControllerFragment = new RemoteControllerFragment();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.remote_slide_in_right, 0);
					// The remote panel goes into its own container under the
					// "evnotra.v4.tag.remote" tag. releasePlayer and setFullscreen look it up by
					// that tag.
					ft.add(R.id.remote_controller_fragmentcontainer, remoteControllerFragment, "evnotra.v4.tag.remote");
					ft.commit();
				}
			}
		});

		if (isCinemax) {
			if (messageButton != null)
				messageButton.setVisibility(View.GONE);

			if (airplayButton != null)
				airplayButton.setVisibility(View.GONE);

			if (signInButton != null) {

				signInButton.setTextColor(getResources().getColor(R.color.black));
				signInButton.setTypeface(TypefaceCache.getTypeface(signInButton.getContext(), "gotham-bold-ita"));
				signInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
				signInButton.setDynSelector(0);
				signInButton.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
				signInButton.setPadding(0, 0, 0, 0);

				// Minimum button width plus medium padding, minus 7 pixels. For example, 120 + 16
				// gives 129 px.
				int widht = (int) (getResources().getDimension(R.dimen.Width_Button_Min) + getResources()
						.getDimension(R.dimen.Padding_Medium_Button)) - 7;
				// The width is fixed, and the button is pinned to the top right of the header and
				// fills its height.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widht, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.setMargins(0, 0, 0, 0);
				signInButton.setLayoutParams(layoutParams);
			}

		}
	}

	@Override
	public void seekForward() {
		// Builds the list of tips for TipsActivity. The help button's tip, centred on that button,
		// comes first, followed by the tips the current content fragment supplies, in its order.
		hideToastHistory();
		// The list is declared as an ArrayList because putParcelableArrayListExtra accepts only an
		// ArrayList.
		ArrayList<TipsElementContract> uiElements = new ArrayList<TipsElementContract>();

		TipsElementContract uiElementHelp = new TipsElement();
		uiElementHelp.init(ViewHelper.getCenterOnScreen(helpButton), GestureType.BUTTONHELP, "", Alignment.CENTER);
		uiElements.add(uiElementHelp);

		List<TipsElementContract> subElems = ((BaseFragment)fragmentManager.findFragmentById(R.id.fl_main_fragmentcontainer)).getTipsElements();
		for (TipsElementContract t : subElems) {
			uiElements.add(t);
		}

		Intent ii = new Intent(this, TipsActivity.class);
		ii.putParcelableArrayListExtra("TipsArrayIntent", uiElements);
		startActivity(ii);

	}

	@Override
	public void playElementFull(final String pageId, ViewType type, ContentItem2 contentItem, boolean usePlayer,
			final String searchPhrase, String channelId, int contentTabs) {
		AppLog.logInfo(logTag, "openFragmentPage - Type: " + type);

		if(contentItem!=null)
		{
			GoogleTrackingService.getInstance().sendEvent("GroupPage","ContentClick",contentItem.getName());			
		}

		BaseFragment newFragment;

		// Only the Category case uses this transaction. The other cases go through showFragment.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		closeSettings(false);
		// Read before anything changes, so that the Live case can tell whether a live page was
		// already showing.
		String previousTag = getCurrentFragmentTag();

		if (type.equals(ViewType.Detail)) 
			EvnoTraApplication.getTypedInstance().pushRegistered = true;
		else
			EvnoTraApplication.getTypedInstance().pushRegistered = false;
		

		switch (type) {

		case Category:
			// remove old category fragment
			Fragment categoryToRemove = fragmentManager.findFragmentByTag("evnotra.v4.tag.category");

			if (categoryToRemove != null) {
				// The old category fragment is removed, and the back stack is popped down to the
				// category entry. With flag 0 that entry itself stays.
				fragmentTransaction.remove(categoryToRemove);
				fragmentManager.popBackStack("evnotra.v4.tag.category", 0);
			}

			categoryFragment = new CategoryFragment(this);

			fragmentTransaction.add(R.id.fl_main_fragmentcontainer, categoryFragment, "evnotra.v4.tag.category");
			fragmentTransaction.commit();

			break;
		case Featured:
			// Asking again for offers while offers are shown and no player is wanted does nothing.
			if (getCurrentFragmentTag().equals("evnotra.v4.tag.offers") && !usePlayer) {
				return;
			}

			// The first Featured request only marks the application as initialized. Every later
			// one stops playback first.
			if (EvnoTraApplication.getTypedInstance().initialized) {
				stopPlayback();
			} else {
				EvnoTraApplication.getTypedInstance().initialized = true;
			}

			newFragment = new OffersFragment(pageId, this, this, !usePlayer);

			showFragment(newFragment, "evnotra.v4.tag.offers", null, null, false);
			break;
		case AZ:
			// The AZ, Normal and Highlighted cases return early when the same page id already
			// fills the category-detail slot. Otherwise they stop playback and show a grid, or for
			// Highlighted a fragment that also takes contentTabs, under that tag.
			if (getCurrentFragmentTag().equals("evnotra.v4.tag.categorydetail") && isCurrentFragment("evnotra.v4.tag.categorydetail", pageId)){
				return;
			}
			stopPlayback();
			newFragment = new SimpleGridFragment(pageId, this);
			showFragment(newFragment, "evnotra.v4.tag.categorydetail", null, null, false);
			break;
		case Normal:
			if (getCurrentFragmentTag().equals("evnotra.v4.tag.categorydetail") && isCurrentFragment("evnotra.v4.tag.categorydetail", pageId)){
				return;
			}
			stopPlayback();
			newFragment = new SimpleGridFragment(pageId, this);
			showFragment(newFragment, "evnotra.v4.tag.categorydetail", null, null, false);
			break;
		case Highlighted:
			if (getCurrentFragmentTag().equals("evnotra.v4.tag.categorydetail") && isCurrentFragment("evnotra.v4.tag.categorydetail", pageId)){
				return;
			}
			stopPlayback();
			newFragment = new HighlightedFragment(pageId, this, contentTabs);
			showFragment(newFragment, "evnotra.v4.tag.categorydetail", null, null, false);
			break;
		case Detail:
			stopPlayback();
			// The detail page opens only after its content is fetched. On success the detail
			// fragment is shown; on failure the message is shown instead. Both outcomes clear the
			// progress state and menuRestorePending.
			final DetailViewModel detailViewModel = new DetailViewModel();
			MessageListener messageListener = new MessageListener() {

				@Override
				public void onMessageCleared() {
					resetProgress(false);
					showFragment(new DetailFragment(detailViewModel, MainActivity.this, menuRestorePending), "evnotra.v4.tag.content", "evnotra.v4.tag.content",
							"evnotra.v4.tag.content", true);
					menuRestorePending = false;
				}

				@Override
				public void onMessage(String message) {
					resetProgress(false);
					showMessage(message, CommonConstants.DEFAULT_DURATION);
					menuRestorePending = false;
				}

			};
			// Without a content item, a null object URL is passed and the fetch relies on pageId.
			String content = contentItem != null ? contentItem.getObjectUrl() : null;
			detailViewModel.shareService.retrieveContent(pageId, content, new ItemFetchedCallback(detailViewModel, messageListener));
			break;
		case Live:
			if (getCurrentFragmentTag().equals("evnotra.v4.tag.live") && isCurrentFragment("evnotra.v4.tag.live", pageId)){
				return;				
			}

			stopPlayback();
			newFragment = new LiveFragment(pageId, this, channelId);
			showFragment(newFragment, "evnotra.v4.tag.live", "evnotra.v4.tag.categorydetail", null, true);

			// When a live page was already showing, the live-tagged fragment is told the new
			// channel id after showFragment.
			if (previousTag.equals("evnotra.v4.tag.live")) {
				((SeasonContract) fragmentManager.findFragmentByTag("evnotra.v4.tag.live")).onChannelChanged(channelId);
			}

			break;

		case SearchResult:
			// Earlier search results are cleared first. The results fragment is built only inside
			// the retry callback of the progress dialog.
			SearchService.getInstance().clear();

			showProgressDialogFor(new RetryListener() {
				@Override
				public void onRetry() {
					showFragment(new SearchResultsFragment(pageId, MainActivity.this, searchPhrase), "evnotra.v4.tag.search", null, "evnotra.v4.tag.search", true);
				}
			});

			break;
		case Downloads:
			newFragment = new DownloadsFragment(this);

			// For downloads, usePlayer is passed through as showFragment's final flag.
			showFragment(newFragment, "evnotra.v4.tag.downloads", null, "", usePlayer);
			break;
		default:
			break;
		}
		currentSettingsType = null;

		showControls();
	}

	@Override
	public void showTrailer(SettingsCategory settingsPoint, boolean showingSignOutDialog) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Settings screens always clear pushRegistered, whatever category is chosen.
		EvnoTraApplication.getTypedInstance().pushRegistered = false;

		switch (settingsPoint) {
		case SIGN_INOUT:

			closeSettings(false);
			// While a sign-in, register or TV PIN screen is open, the header sign-in button is
			// hidden and the right buttons are pinned to the right edge.
			signInButton.setVisibility(View.GONE);
			alignRightButtons();

			if (currentSettingsType != SettingsCategory.SIGN_INOUT) {
				SignInSettingsFragment signInSettingsFragment = new SignInSettingsFragment();
				// The same fragment serves sign-in and sign-out. showingSignOutDialog selects the
				// entry point and the tracked label.
				signInSettingsFragment.setup(showingSignOutDialog ? EntryPoint.SIGN_OUT : EntryPoint.SIGN_IN, this);
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, signInSettingsFragment, "evnotra.v4.tag.settings");
				fragmentTransaction.commit();

				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", showingSignOutDialog ? "SignOut" : "SignIn");
			}

			currentSettingsType = settingsPoint;
			break;
		case REGISTER:

			closeSettings(false);
			signInButton.setVisibility(View.GONE);
			alignRightButtons();

			if (currentSettingsType != SettingsCategory.REGISTER) {

				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new RegistrationWizardFragment(this), "evnotra.v4.tag.settings");
				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Register");
			}
			// Commit is called even when nothing was added; an empty transaction simply has no
			// effect.
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;
			break;
		
		case PROFILE:		
			// Profile, password change and device management need an account email. Without one, a
			// sign-in-required dialog carrying the category is shown; with one, onItemSelected
			// opens the screen.
			if (!mainViewModel.hasEmailAddress()) {
				GenericDialogFragment signInNecessaryDialogFragment = new GenericDialogFragment(DialogType.SIGN_IN_REQUIRED, this, SettingsCategory.PROFILE);
				signInNecessaryDialogFragment.show(fragmentTransaction, "evnotra.v4.tag.dialog");
			} else {
				onItemSelected(settingsPoint);
			}
			break;
		
		case PASSWORDCHANGE:		
			if (!mainViewModel.hasEmailAddress()) {
				GenericDialogFragment signInNecessaryDialogFragment = new GenericDialogFragment(DialogType.SIGN_IN_REQUIRED, this, SettingsCategory.PASSWORDCHANGE);
				signInNecessaryDialogFragment.show(fragmentTransaction, "evnotra.v4.tag.dialog");
			} else {
				onItemSelected(settingsPoint);
			}
			
			break;
		case PARENTAL:		
			// On Cinemax without parental control, a PIN-required dialog comes first. Otherwise
			// the usual email check applies.
			if (mainViewModel.hasParentalControl() == false && isCinemax) {
				GenericDialogFragment pinNecessaryDialogFragment = new GenericDialogFragment(DialogType.PIN_REQUIRED, this, SettingsCategory.PARENTAL);
				pinNecessaryDialogFragment.show(fragmentTransaction, "evnotra.v4.tag.dialog");
			} else {
				if (!mainViewModel.hasEmailAddress()) {
					GenericDialogFragment signInNecessaryDialogFragment = new GenericDialogFragment(DialogType.SIGN_IN_REQUIRED, this, SettingsCategory.PARENTAL);
					signInNecessaryDialogFragment.show(fragmentTransaction, "evnotra.v4.tag.dialog");
				} else {
					onItemSelected(settingsPoint);
				}
			}
			break;

		case DEVICEMANAGEMENT:
			if (!mainViewModel.hasEmailAddress()) {
				GenericDialogFragment signInNecessaryDialogFragment = new GenericDialogFragment(DialogType.SIGN_IN_REQUIRED, this, SettingsCategory.DEVICEMANAGEMENT);
				signInNecessaryDialogFragment.show(fragmentTransaction, "evnotra.v4.tag.dialog");
			} else {
				onItemSelected(settingsPoint);
			}
			break;
		
		case OFFLINE_MODE:
			// Offline mode is offered only when downloads are allowed and the user is signed in.
			// Otherwise a message explains why. Either way, OFFLINE_MODE is recorded as current.
			if (DownloadManager.getInstance().isDownloadAllowed() && mainViewModel.isSignedIn()) {

				GenericDialogFragment offlineConfirmationDialog = new GenericDialogFragment(DialogType.OFFLINE_MODE_CONFIRM, this,
						SettingsCategory.OFFLINE_MODE);
				offlineConfirmationDialog.show(fragmentTransaction, "evnotra.v4.tag.dialog");
				currentSettingsType = SettingsCategory.OFFLINE_MODE;
			} else {
				showMessage(stringProvider.translate("OFFLINE_MODE_INITIATION_VALID"), CommonConstants.DEFAULT_DURATION);
				currentSettingsType = SettingsCategory.OFFLINE_MODE;
			}
			break;
		case ONLINE_MODE:

			GenericDialogFragment onlineConfirmationDialog = new GenericDialogFragment(DialogType.ONLINE_MODE_CONFIRM, this,
					SettingsCategory.ONLINE_MODE);
			onlineConfirmationDialog.show(fragmentTransaction, "evnotra.v4.tag.dialog");
			currentSettingsType = SettingsCategory.ONLINE_MODE;
			break;
		case TVPIN:
			closeSettings(false);
			signInButton.setVisibility(View.GONE);
			alignRightButtons();

			if (currentSettingsType != SettingsCategory.TVPIN) {
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new TvPinFragment(this), "evnotra.v4.tag.settings");
				fragmentTransaction.commit();
			}
			currentSettingsType = settingsPoint;
			break;

		case PREFERENCES:
			closeSettings(false);

			if (currentSettingsType != SettingsCategory.PREFERENCES) {
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new PreferencesFragment(this), "evnotra.v4.tag.settings");
				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Preferences");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;

			break;

		// Only records the category; no screen is opened.
		case TOASTHISTORY:
			currentSettingsType = settingsPoint;
			break;

		case SOCIAL:
			closeSettings(false);

			if (currentSettingsType != SettingsCategory.SOCIAL) {
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new SocialConnectFragment(), "evnotra.v4.tag.settings");
				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Social connection");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;

			break;
		case PERSONALISE:
			closeSettings(false);

			if (currentSettingsType != SettingsCategory.PERSONALISE) {
				// Playback is stopped before the personalise screen is added.
				stopPlayback();
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new SettingsPersonaliseFragment(this), "evnotra.v4.tag.settings");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;
			break;
		case LANGUAGE:
			closeSettings(false);

			if (currentSettingsType != SettingsCategory.LANGUAGE) {

				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new LanguageSelectorFragment(), "evnotra.v4.tag.settings");
				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Languages");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;

			break;
		case SUPPORT:
			// Support, introduction and FAQ open their URL in an external viewer. The tracking
			// event is sent even when the URL is skipped.
			String url = mainViewModel.getSupportUrl();
			// A null or empty support URL is skipped, like the introduction and FAQ links.
			if (url != null && !"".equals(url))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Technical information");
			break;
		case INTRODUCTION:
			String introductionUrl = mainViewModel.getIntroductionUrl();
			if (introductionUrl != null && !"".equals(introductionUrl))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(introductionUrl)));
			GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "Introduction");
			break;
		case FAQ:
			String faqUrl = mainViewModel.getFaqUrl();
			if (faqUrl != null && !"".equals(faqUrl))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl)));
			GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "FAQ");
			break;
		case ABOUT:
			closeSettings(false);

			if (currentSettingsType != SettingsCategory.DEVICEMANAGEMENT) {
				stopPlayback();

				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new AboutFragment(this), "evnotra.v4.tag.settings");
				GoogleTrackingService.getInstance().sendEvent("MENU", "Tap", "System information");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsPoint;

			break;
		default:
			break;
		}

		// Runs after the transactions above are committed. While a settings fragment is showing,
		// the category fragment is switched to its settings layout and the other content fragments
		// are hidden.
		blankLayout.post(new Runnable() {
			@Override
			public void run() {
				Fragment settingsFrag = fragmentManager.findFragmentByTag("evnotra.v4.tag.settings");
				if (settingsFrag != null) {
					Fragment categoryFrag = fragmentManager.findFragmentByTag("evnotra.v4.tag.category");
					if (categoryFrag != null) {
						((CategoryFragment)categoryFrag).settingsShown = true;
					}
					clearFragments(false);
				}
			}
		});

		// The menu is closed after any choice, including ones that only showed a dialog.
		closeMenuIfOpen();
		showControls();
	}

	@Override
	public void onLoad() {
		// Pending transactions are flushed so that showControls sees the fragment that was just
		// loaded.
		fragmentManager.executePendingTransactions();
		showControls();
	}

	@Override
	public void showError(DownloadState downloadState) {
		super.showError(downloadState);

		Drawable downloadIcon = DownloadUiHelper.getDownloadIcon(downloadState);

		downloadsButton.setImageDrawable(downloadIcon);
		if (downloadState != DownloadState.Dumpster) {
			lastDownloadState = downloadState;
		}
		this.downloadState = downloadState;

		// Replay animated states
		if (downloadIcon instanceof AnimationDrawable) {
			((AnimationDrawable) downloadIcon).setOneShot(false);
			((AnimationDrawable) downloadIcon).start();
		}
	}

	@Override
	public void releasePlayer() {

		super.releasePlayer();
		if (mainViewModel.isSignedIn() && !SPManager.isOfflineMode()) {
			if (!isCinemax)
				airplayButton.setVisibility(View.VISIBLE);
			signInButton.setVisibility(View.GONE);
			alignRightButtons();
		} else if (!mainViewModel.isSignedIn()) {
			airplayButton.setVisibility(View.GONE);

			signInButton.setVisibility(View.VISIBLE);
			resetRightButtonsDefault();
		} else if (SPManager.isOfflineMode()) {
			airplayButton.setVisibility(View.GONE);
			signInButton.setVisibility(View.GONE);
			messageButton.setVisibility(View.GONE);
			toastButton.setVisibility(View.GONE);
			downloadsButton.setVisibility(View.GONE);
			reconnectButton.setVisibility(View.VISIBLE);
			alignRightButtons();
		}

		// paused is a one-shot flag. When set, settings stay open and the flag is cleared;
		// otherwise settings are closed.
		if (!paused) {
			closeSettings(false);
		} else {
			paused = false;
		}

		// Any open remote controller panel is removed.
		Fragment remoteFragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.remote");
		if (remoteFragment != null) {
			fragmentManager.beginTransaction().remove(remoteFragment).commit();
		}

		// The menu switches to the signed-in tab only when the user is signed in and online, and
		// to the signed-out tab otherwise, then redraws.
		MenuFragmentView menuFragment = (MenuFragmentView) this.fragmentManager.findFragmentById(R.id.menu_fragment);
		if (menuFragment != null) {
			if (this.mainViewModel.isSignedIn() && !SPManager.isOfflineMode()) {
				menuFragment.selectTab(MenuTab.SIGNED_IN);
			} else {
				menuFragment.selectTab(MenuTab.SIGNED_OUT);
			}
			menuFragment.refreshCurrentTab();
		}

		resetProgress(true);
	}

	@Override
	public void showQuality(ItemsProvider itemsProvider) {
	}

	@Override
	public void onItemSelected(SettingsCategory settingsType) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Called with true, so the current settings fragment is removed while the content
		// fragments stay hidden, and the new screen goes into the same container.
		closeSettings(true);
		switch (settingsType) {
		case PROFILE:
			if (currentSettingsType != SettingsCategory.PROFILE) {
				AccountSettingsFragment profileFragment = new AccountSettingsFragment(EntryPoint.PROFILE, this);
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, profileFragment, "evnotra.v4.tag.settings");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsType;

			break;
		case PASSWORDCHANGE:
			if (currentSettingsType != SettingsCategory.PASSWORDCHANGE) {
				PasswordChangeFragment profileFragment = new PasswordChangeFragment(this);
				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, profileFragment, "evnotra.v4.tag.settings");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsType;
			break;
		case PARENTAL:
			if (currentSettingsType != SettingsCategory.PARENTAL) {

				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new ParentalControlFragment(this), "evnotra.v4.tag.settings");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsType;
			break;
		case DEVICEMANAGEMENT:
			if (currentSettingsType != SettingsCategory.DEVICEMANAGEMENT) {
				// Device management stops playback before its screen is added.
				stopPlayback();

				fragmentTransaction.add(R.id.fl_main_fragmentcontainer, new DeviceManagementFragment(this), "evnotra.v4.tag.settings");
			}
			fragmentTransaction.commit();
			currentSettingsType = settingsType;
			break;
		default:
			break;
		}
		showControls();
	}

	@Override
	public void hideLoading() {
		blankLayout.setVisibility(View.GONE);
	}

	@Override
	public void showSubtitles(SkipListener skipListener) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		GenericDialogFragment skipDialog = new GenericDialogFragment(DialogType.SKIP_CONFIRM, skipListener);

		skipDialog.show(ft, "evnotra.v4.tag.dialog");
	}

	@Override
	public void setFullscreen(boolean fullscreen) {

		if (mainViewModel.hasInstantMessages()) {
			if (fragmentManager.findFragmentByTag("evnotra.v4.tag.remote") == null) {
				Fragment instantMsgFragment = fragmentManager.findFragmentByTag("evnotra.v4.tag.instantmessage");
				if (instantMsgFragment == null) {
					RemoteView remoteFragment = new InstantMessageFragment();
					remoteFragment.setDeviceType(DeviceType.Tablet);
					remoteFragment.setContractListener(this);
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.remote_slide_in_right, 0);
					ft.replace(R.id.remote_controller_fragmentcontainer, (BaseFragment) remoteFragment, "evnotra.v4.tag.instantmessage").commit();
				} else {
					if (fullscreen) {
						((RemoteView) instantMsgFragment).refresh();
					}
				}
			} else {

				RemoteView remoteFragment = new InstantMessageFragment();
				remoteFragment.setDeviceType(DeviceType.Tablet);
				remoteFragment.setContractListener(this);
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.remote_slide_in_right, R.anim.remote_slide_out_right);
				ft.replace(R.id.remote_controller_fragmentcontainer, (BaseFragment) remoteFragment, "evnotra.v4.tag.instantmessage").commit();

			}
		}
	}

	/**
	 * Cinemax hides the message button. Otherwise it is enabled only when instant messages exist.
	 * The half-alpha dimming is applied only above API 10, because View.setAlpha needs API 11, so
	 * on API 10 and lower the disabled button is not dimmed.
	 */
	private void updateMessageButton() {
		if (isCinemax) {
			messageButton.setVisibility(View.GONE);
		} else if (mainViewModel.hasInstantMessages() == false) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				messageButton.setAlpha(0.5f);
			}
			messageButton.setEnabled(false);
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				messageButton.setAlpha(1.0f);
			}
			messageButton.setEnabled(true);
		}
	}

	@Override
	public void hideControls() {
		updateMessageButton();
	}

	@Override
	protected void showPopover(final PopoverManager popoverManager) {
		if (popoverManager != null) {
			// The popover is anchored to the chromecast button and shown over the main container.
			popoverManager.showPopoverFromView(fragmentManager, chromecastButton, R.id.main_container);
		}
	}

	private void alignRightButtons() {
		// Pins the right button container to the header's right edge. It is used whenever the
		// sign-in button is hidden.
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) rightButtonContainer.getLayoutParams();
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightButtonContainer.setLayoutParams(buttonLayoutParams);
	}

	private void resetRightButtonsDefault() {
		try {
			// RelativeLayout.LayoutParams.removeRule exists only from API 17. On older platforms
			// the call throws NoSuchMethodError, which is logged, and the right-edge rule stays in
			// place.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButtonContainer.getLayoutParams();
			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightButtonContainer.setLayoutParams(layoutParams);
		} catch (NoSuchMethodError error) {
			// getMessage may be null, so a fixed text is logged in that case.
			AppLog.logError(logTag, error.getMessage() == null ? "NoSuchMethod Error setContainerDefault" : error.getMessage());
		}
	}

	/**
	 * Posted by the airplay button to allow taps again one second after the last accepted tap.
	 */
	Runnable remoteReenableRunnable = new Runnable() {
		@Override
		public void run() {
			remoteClickable = true;
		}
	};
	
	@Override
	public void showSearchCenter() {
		// Opens the search panel in its own container under the search.center tag, hides the
		// header logo, and hides the category fragment in the same transaction.
		super.showSearchCenter();
		headerLogo.setVisibility(View.INVISIBLE);
		Fragment categoryFragments = fragmentManager.findFragmentByTag("evnotra.v4.tag.category");
		fragmentManager.beginTransaction().add(R.id.search_fragmentcontainer, new SearchFragment(), "evnotra.v4.tag.search.center")
				.hide(categoryFragments).commit();
	}

	@Override
	public boolean hideSearchCenter() {
		// Returns true only when a search panel was open. In that case it removes the panel and
		// shows the category fragment again; onBackPressed uses the result to decide whether the
		// key was handled.
		Fragment categoryFragments = fragmentManager.findFragmentByTag("evnotra.v4.tag.search.center");
		if (categoryFragments != null) {
			fragmentManager.beginTransaction().remove(categoryFragments).show(fragmentManager.findFragmentByTag("evnotra.v4.tag.category")).commit();
			return true;

		}
		return false;
	}

}
