/*
 * Lets the user choose favourite genres from a list and saves that choice through a
 * GenrePresenter. onCreateView asks the presenter to load genres, adds a header, and attaches a
 * PersonaliseAdapter when genres are already available. The presenter reports the saved choice
 * back through setImageEntries, which matches the saved codes against the loaded genres, shares
 * the resulting list with the adapter and updates the "remaining" counter. Outside the isCinemax
 * mode, saving requires at least six selected genres and shows a status message otherwise. Scroll
 * state goes to a DelayedFlagController, and refresh and onScrolledEnd recompute the counter.
 */
package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import evnotra.account.GenrePresenter;
import evnotra.common.constants.MessageType;
import evnotra.common.enums.EntryPoint;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ScrollListener;
import evnotra.contract.model.Genre;
import evnotra.contract.model.ImageEntry;
import evnotra.contract.model.ImageEntryList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.SettingsPersonaliseView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.adapters.PersonaliseAdapter;
import evnotra.view.util.DelayedFlagController;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Personalise screen fragment
 */
public final class PersonalizeFragment extends BaseFragment implements SettingsPersonaliseView, ScrollListener {

	View rootView;
	TextView headText;
	TextView secondText;
	TextView remainingText;
	ListView listView;

	ButtonPlus saveButton;
	PersonaliseAdapter adapter;
	DialogSender messenger;
	EntryPoint section;
	StringProvider localizer;
	/**
	 * Created in onCreateView with the application's handler and fed the list's scroll state on
	 * every change.
	 */
	DelayedFlagController scrollHelper;

	/**
	 * Shared with adapter.selected after setImageEntries, so it is the list passed to saveGenres.
	 */
	ArrayList<ImageEntry> selectedItems;
	GenrePresenter presenter = new GenrePresenter();

	private PlayerView callback;

	/**
	 * The view is given to the presenter before onCreateView, so presenter calls that reach
	 * setImageEntries need adapter and remainingText to exist by then.
	 */
	public PersonalizeFragment(PlayerView callback) {
		// The view is set as a field here, while ChangePasswordFragment binds its presenter
		// through setView.
		this.presenter.view = this;
		this.localizer = StringResolver.getInstance();
		this.messenger = ServiceFactory.getMessageService();
		this.section = EntryPoint.SETTINGS;
		this.callback = callback;
		setCurrentGroup("Settings/Personalize");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wizard_personalise, container, false);
		// Must exist before the scroll listener is attached below, since every scroll state change
		// is forwarded to it.
		scrollHelper = new DelayedFlagController(EvnoTraApplication2.getInstance().handler);

		// The load is started before remainingText and the adapter are looked up, so the code
		// depends on the results arriving later through setImageEntries rather than during this
		// call.
		presenter.loadGenres();

		remainingText = (TextView) rootView.findViewById(R.id.tv_remainingitems_text);
		remainingText.setVisibility(View.INVISIBLE);

		saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_personalise);
		// Clears the presenter's loading flag right after the load request is started.
		presenter.isLoading = false;

		saveButton.setText(localizer.translate("BTN_SAVE"));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// In isCinemax mode there is no minimum, so any selection, even an empty or null
				// one, is passed to saveGenres.
				if (isCinemax) {
					presenter.saveGenres(selectedItems);
					// The button is disabled once a save is requested, and nothing in this
					// fragment enables it again.
					saveButton.setEnabled(false);
				} else if ((selectedItems != null) && (selectedItems.size() >= 6)) {
					presenter.saveGenres(selectedItems);
					saveButton.setEnabled(false);
					// analytics event
					GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Personalize", "SaveSuccess");

				} else {

					// The error message is valid from now until the same time the next day, has
					// the WELCOME type, and has its "{0}" placeholder replaced by the required
					// count, 6.
					DateTime now = new DateTime();
					Date date = now.toDate();
					Date expireDate = now.plusDays(1).toDate();
					int welcome = MessageType.WELCOME;
					String message = localizer.translate("GO4_PERSONALIZE_ERROR_MIN_COUNT").replace("{0}", "6");
					StatusMessage header = new StatusMessage();
					ProgramSchedule program = new DownloadItem2();
					program.update("", header, date, expireDate, welcome, message);
					messenger.showSchedule(program);
					// analytics event
					GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Personalize", "SaveError");
				}
			}
		});

		listView = (ListView) rootView.findViewById(R.id.ll_personalise_container_top);
		ViewGroup header = (ViewGroup) inflater
				.inflate(R.layout.fragment_wizard_personalise_header, listView, false);

		headText = (TextView) header.findViewById(R.id.tv_personalise_head_text);
		headText.setText(localizer.translate("GO4_PERSONALIZE"));
		secondText = (TextView) header.findViewById(R.id.tv_personalise_second_text);
		secondText.setText(localizer.translate("GO4_PERSONALIZE_CHOOSE"));

		// isSelectable is false so the header cannot be clicked. It is added before setAdapter,
		// which older Android versions require for header views.
		listView.addHeaderView(header, null, false);

		// Without loaded genres, no adapter is set and selectedItems stays null, yet
		// setImageEntries and refresh both use adapter.
		if (presenter.getGenres() != null) {
			selectedItems = new ArrayList<ImageEntry>();
			adapter = new PersonaliseAdapter(presenter.getGenres().getItems(), presenter, this);
			listView.setAdapter(adapter);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the scroll state is used; per-item scroll positions are ignored.
				scrollHelper.setState(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		if (isCinemax) {
			// set background
			if (rootView != null) {
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}

			if (headText != null) {
				headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
				headText.setTextColor(getResources().getColor(R.color.white));
				headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (secondText != null) {
				secondText.setTypeface(TypefaceCache.getTypeface(secondText.getContext(), "gotham-book-ita"));
				secondText.setTextColor(getResources().getColor(R.color.grey_f0));
				secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (remainingText != null) {
				remainingText.setTypeface(TypefaceCache.getTypeface(remainingText.getContext(), "gotham-book-ita"));
				remainingText.setTextColor(getResources().getColor(R.color.grey_f0));
				remainingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
			}
			if (saveButton != null) {
				saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
				saveButton.setTextColor(getResources().getColor(R.color.black));
				saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
				saveButton.setDynSelector(R.xml.btn_yellow);
			}

			// hide the remaining-items counter at first
			setCounterVisible(false);
		}

		return rootView;
	}

	@Override
	public final void setImageEntries(ImageEntryList list) {
		// A new list replaces the previous one, so the selection reflects only the codes in the
		// incoming list.
		this.selectedItems = new ArrayList<ImageEntry>();

		// Keeps each loaded genre whose code appears in the saved list, at most once. Saved codes
		// [A, A, B] against loaded genres A, B and C give [A, B], so the counter shows 6 − 2 = 4.
		for (Genre item : list.getItems()) {
			for (ImageEntry genre : presenter.getGenres().getItems()) {
				if (item.getCode().equals(genre.getCode()) && !this.selectedItems.contains(genre)) {
					this.selectedItems.add(genre);
				}
			}
		}
		setCounterVisible(true);

		// At six or more, the counter text shows 0 and is hidden; below six, it shows how many are
		// still missing. This overrides the visibility set just above.
		if ((this.selectedItems != null) && (this.selectedItems.size() >= 6)) {
			remainingText.setText(localizer.translate("GO4_PERSONALIZE_LEFT_NEW"));
			// The template is set, read back and has its placeholder replaced, so getText must
			// return a String here for the cast to succeed.
			String remaining = ((String) remainingText.getText()).replace("{0}", "0");
			remainingText.setText(remaining);

			setCounterVisible(false);
		} else {
			remainingText.setText(localizer.translate("GO4_PERSONALIZE_LEFT_NEW"));
			String remaining = ((String) remainingText.getText()).replace("{0}",
					String.valueOf(6 - this.selectedItems.size()));
			remainingText.setText(remaining);

			setCounterVisible(true);
		}

		// After this assignment the adapter and the fragment hold the same list object, then the
		// list is redrawn.
		this.adapter.selected = this.selectedItems;
		this.adapter.notifyDataSetChanged();
		// Playback resumes only after the saved selection has been applied.
		callback.resumePlayback();
	}

	@Override
	public final void onScrolledEnd() {
		// This repeats the counter rule from setImageEntries, so both places must change together. A
		// null selectedItems throws here in the else branch.
		if ((this.selectedItems != null) && (this.selectedItems.size() >= 6)) {
			// With four genres selected, the else branch below shows 6 − 4 = 2; with six or more,
			// this branch shows 0 and hides the counter.
			String remaining = localizer.translate("GO4_PERSONALIZE_LEFT_NEW").replace("{0}", "0");
			remainingText.setText(remaining);

			setCounterVisible(false);
		} else {
			String remaining = localizer.translate("GO4_PERSONALIZE_LEFT_NEW").replace("{0}",
					String.valueOf(6 - this.selectedItems.size()));
			remainingText.setText(remaining);

			setCounterVisible(true);
		}

	}

	/**
	 * The genres could not be loaded: the page is closed.
	 */
	@Override
	public final void showError() {
		// commit schedules the removal rather than running it at once, and getActivity must not be
		// null at this point.
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Shows the selection again, with its counter.
	 */
	@Override
	public final void refresh() {
		// The counter is recomputed through onScrolledEnd so that it matches the redrawn
		// selection.
		adapter.notifyDataSetChanged();
		onScrolledEnd();
	}

	/*
	 * display/hide the remaining-items counter
	 */
	private void setCounterVisible(boolean visible) {
		// INVISIBLE keeps the counter's layout space, unlike GONE. In isCinemax mode the counter
		// stays hidden whatever value is passed.
		if (!isCinemax) {
			if (visible) {
				remainingText.setVisibility(View.VISIBLE);
			} else {
				remainingText.setVisibility(View.INVISIBLE);
			}
		} else {
			remainingText.setVisibility(View.INVISIBLE);
		}
	}
}
