package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import evnotra.common.constants.MessageType;
import evnotra.common.enums.Section;
import evnotra.contract.listener.GenreListListener;
import evnotra.contract.model.Genre;
import evnotra.contract.model.GenreList;
import evnotra.contract.model.Message;
import evnotra.contract.service.Messenger;
import evnotra.contract.service.Translator;
import evnotra.contract.view.PersonalizeView;
import evnotra.contract.view.SettingsCallback;
import evnotra.model.message.MessageHeader;
import evnotra.model.message.SimpleMessage;
import evnotra.presentation.settings.PersonalizePresenter;
import evnotra.service.AppServices;
import evnotra.service.TranslationService;
import evnotra.service.analytics.AnalyticsTracker;
import evnotra.service.messaging.MessagingService;
import evnotra.view.BackgroundHelper;
import evnotra.view.FontHelper;
import evnotra.view.adapter.settings.GenreAdapter;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.scroll.ScrollHelper;
import evnotra.view.widget.ButtonPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Personalise screen fragment
 */
public final class PersonalizeFragment extends BaseFragment implements PersonalizeView, GenreListListener {

	View rootView;
	TextView headText;
	TextView secondText;
	TextView remainingText;
	ListView listView;

	ButtonPlus saveButton;
	GenreAdapter adapter;
	Messenger messenger;
	Section section;
	Translator localizer;
	ScrollHelper scrollHelper;

	ArrayList<Genre> selectedItems;
	PersonalizePresenter presenter = new PersonalizePresenter();

	private SettingsCallback callback;

	/**
	 * The view is given to the presenter before onCreateView, so presenter calls that reach
	 * showItems need adapter and remainingText to exist by then.
	 */
	public PersonalizeFragment(SettingsCallback callback) {
		this.presenter.view = this;
		this.localizer = TranslationService.getInstance();
		this.messenger = MessagingService.getInstance();
		this.section = Section.SETTINGS;
		this.callback = callback;
		setCurrentGroup("Settings/Personalize");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wizard_personalise, container, false);
		scrollHelper = new ScrollHelper(AppServices.getInstance().handler);

		// Genres are loaded before the list is built, and getGenres() is read further down. If it
		// is still null, no adapter is set and selectedItems stays null.
		presenter.loadGenres();

		remainingText = (TextView) rootView.findViewById(R.id.tv_remainingitems_text);
		remainingText.setVisibility(View.INVISIBLE);

		saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_personalise);
		presenter.isLoading = false;

		saveButton.setText(localizer.translate("BTN_SAVE"));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// On Cinemax, any selection is saved with no minimum, even a null one. Elsewhere
				// at least 6 genres are required. The button is disabled after a save so it cannot
				// be submitted twice.
				if (isCinemax) {
					presenter.saveGenres(selectedItems);
					saveButton.setEnabled(false);
				} else if ((selectedItems != null) && (selectedItems.size() >= 6)) {
					presenter.saveGenres(selectedItems);
					saveButton.setEnabled(false);
					// analytics event
					AnalyticsTracker.getInstance().sendEvent2("PersonalSettings", "Personalize", "SaveSuccess");

				} else {

					// The error message is stamped with the current time and expires one day
					// later, for example created at 10:00 and expiring at 10:00 the next day.
					DateTime now = new DateTime();
					Date date = now.toDate();
					Date expireDate = now.plusDays(1).toDate();
					int welcome = MessageType.WELCOME;
					// The "6" placed into the text must match the minimum checked above and the 6
					// used by the counter.
					String message = localizer.translate("GO4_PERSONALIZE_ERROR_MIN_COUNT").replace("{0}", "6");
					MessageHeader header = new MessageHeader();
					Message program = new SimpleMessage();
					program.update("", header, date, expireDate, welcome, message);
					messenger.showMessage(program);
					// analytics event
					AnalyticsTracker.getInstance().sendEvent2("PersonalSettings", "Personalize", "SaveError");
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

		// The header is passed with isSelectable false so taps on it are not treated as items.
		// Android versions before 4.4 required it to be added before setAdapter.
		listView.addHeaderView(header, null, false);

		if (presenter.getGenres() != null) {
			selectedItems = new ArrayList<Genre>();
			adapter = new GenreAdapter(presenter.getGenres().getItems(), presenter, this);
			listView.setAdapter(adapter);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollHelper.setState(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		if (isCinemax) {
			// set background
			if (rootView != null) {
				BackgroundHelper.applyBackground(rootView.getContext(), rootView);
			}

			if (headText != null) {
				headText.setTypeface(FontHelper.getTypeface(headText.getContext(), "gotham-bold-ita"));
				headText.setTextColor(getResources().getColor(R.color.white));
				headText.setTextSize(getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (secondText != null) {
				secondText.setTypeface(FontHelper.getTypeface(secondText.getContext(), "gotham-book-ita"));
				secondText.setTextColor(getResources().getColor(R.color.grey_f0));
				secondText.setTextSize(getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (remainingText != null) {
				remainingText.setTypeface(FontHelper.getTypeface(remainingText.getContext(), "gotham-book-ita"));
				remainingText.setTextColor(getResources().getColor(R.color.grey_f0));
				remainingText.setTextSize(getResources().getDimension(R.dimen.FontSize_XSmall));
			}
			if (saveButton != null) {
				saveButton.setTypeface(FontHelper.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
				saveButton.setTextColor(getResources().getColor(R.color.black));
				saveButton.setTextSize(getResources().getDimension(R.dimen.FontSize_XLarge));
				saveButton.setDynSelector(R.xml.btn_yellow);
			}

			// hide the remaining-items counter at first
			setCounterVisible(false);
		}

		return rootView;
	}

	@Override
	public final void showItems(GenreList list) {
		this.selectedItems = new ArrayList<Genre>();

		// Saved genres are matched to the loaded catalogue by code, and the catalogue's own
		// instances are kept so the adapter's selection checks refer to the same objects.
		// Duplicate codes are added only once.
		for (Genre item : list.getItems()) {
			for (Genre genre : presenter.getGenres().getItems()) {
				if (item.getCode().equals(genre.getCode()) && !this.selectedItems.contains(genre)) {
					this.selectedItems.add(genre);
				}
			}
		}
		// Outside Cinemax, the counter is hidden once 6 or more genres are picked. Otherwise it
		// shows the shortfall, so 4 picked shows 2.
		setCounterVisible(true);

		if ((this.selectedItems != null) && (this.selectedItems.size() >= 6)) {
			remainingText.setText(localizer.translate("GO4_PERSONALIZE_LEFT_NEW"));
			// This reads back text that was just set, which assumes getText returns a String.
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

		this.adapter.selected = this.selectedItems;
		this.adapter.notifyDataSetChanged();
		callback.onItemsLoaded();
	}

	@Override
	public final void onScrolledEnd() {
		// This repeats the counter rule from showItems, so both places must change together. A
		// null selectedItems throws here in the else branch.
		if ((this.selectedItems != null) && (this.selectedItems.size() >= 6)) {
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

	@Override
	public final void navigateNext() {
		D.b_3.a().a(this).a();
	}

	/*
	 * display/hide the remaining-items counter
	 */
	private void setCounterVisible(boolean visible) {
		// On Cinemax the counter is always hidden. INVISIBLE is used instead of GONE so the
		// counter keeps its layout space.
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
