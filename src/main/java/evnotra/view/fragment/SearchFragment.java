/*
 * Runs a debounced search screen. Each edit, Enter key or IME search action reposts searchRunnable
 * on the application's shared handler with a one-second delay. When it runs, the runnable passes
 * trimmed text of at least three characters to a SearchResultPresenter. Results come back through
 * showResults and onRefresh, which fill the SearchResultAdapter and switch the loader and
 * empty-message views. onCreateView refills the list and text field when the presenter already
 * holds non-empty data. onDestroy drops any pending search before it nulls the presenter.
 */
package evnotra.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.contract.model.ContentGroup;
import evnotra.contract.presenter.SearchPresenter;
import evnotra.contract.view.SearchView;
import evnotra.detail.SearchResultPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.view.EvnoTraApplication;
import evnotra.view.activity.MainActivityBase;
import evnotra.view.adapter.SearchResultAdapter;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class SearchFragment extends BaseFragment implements SearchView {
	private TextViewPlus cancelView;
	/**
	 * Shows either the no-result text or the minimum-length hint, depending on which path set it
	 * last.
	 */
	TextViewPlus emptyView;
	private LinearLayout searchBar;
	private RecyclerView resultsList;
	SearchResultAdapter resultsAdapter;
	EditText searchEdit;
	RelativeLayout loaderLayout;
	ImageView clearButton;
	private View rootView;
	SearchPresenter presenter;

	/**
	 * Set while onCreateView writes restored text into searchEdit, so that write does not post a
	 * search.
	 */
	boolean suppressTextChange = false;

	/**
	 * Last trimmed text sent to the presenter. An empty value means no search is active, so the
	 * next valid input always loads.
	 */
	String query = "";

	/**
	 * Debounce target. Only the last post within one second runs, because every trigger removes
	 * the pending one first.
	 */
	final Runnable searchRunnable = new Runnable() {
		@Override
		public final void run() {
			final String inputText = searchEdit.getText().toString().trim();
			// Examples: "ab" shows the hint with {0} replaced by 3. "abc" loads. "abc " trims to
			// "abc", which equals query, so it does not reload. Empty text does nothing here,
			// because afterTextChanged handles it.
			if (inputText.length() >= 3) {
				if (!query.equals(inputText)) {
					query = inputText;
					presenter.load(inputText);
					loaderLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.INVISIBLE);
				}
			} else if (inputText.length() > 0) {
				resultsAdapter.items = new ArrayList<>();
				resultsAdapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(StringResolver.getInstance().translate("SEARCH_MIN_TEXT_LENGTH_ALERT_MESSAGE", null).replace("{0}", String.valueOf(3)));
				// Resetting query means that typing the same three-plus characters again after
				// this hint still triggers a load.
				query = "";
			}
		}
	};

	public SearchFragment() {
		// The presenter belongs to the fragment instance rather than its view, so a rebuilt view
		// can reuse its data.
		presenter = new SearchResultPresenter();
		presenter.setView(this);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, container, false);

		cancelView = (TextViewPlus) rootView.findViewById(R.id.tv_search_cancel);
		searchBar = (LinearLayout) rootView.findViewById(R.id.ll_searchbar);
		resultsList = (RecyclerView) rootView.findViewById(R.id.rv_search_contents);
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		loaderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loader);
		clearButton = (ImageView) rootView.findViewById(R.id.iv_search_clear);
		emptyView = (TextViewPlus) rootView.findViewById(R.id.tv_empty);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On non-phone layouts, any touch on the background hides the keyboard and
				// navigates back. Returning true consumes every touch, so none reach views behind
				// the fragment.
				if (!isPhone) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					((MainActivityBase) getActivity()).handleBackNavigation();
				}
				return true;
			}
		});

		// Cancel
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				searchEdit.setText("");

				((MainActivityBase) getActivity()).handleBackNavigation();
			}
		});

		if (!isPhone) {
			// Makes the bar 80% of the window width. For example, a 1280 px decor view gives 1024
			// px.
			searchBar.getLayoutParams().width = Math.round(getActivity().getWindow().getDecorView().getWidth() * 0.8f);
		}

		// Keyboard "search" button
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Removing before posting keeps at most one pending search, and each press
					// restarts the one-second delay.
					EvnoTraApplication2.getInstance().handler.removeCallbacks(searchRunnable);
					EvnoTraApplication2.getInstance().handler.postDelayed(searchRunnable, 1000);
					result = true;
				}
				return result;
			}
		});

		// Gives the IME search action the same delayed search as the hardware Enter key.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					EvnoTraApplication2.getInstance().handler.removeCallbacks(searchRunnable);
					EvnoTraApplication2.getInstance().handler.postDelayed(searchRunnable, 1000);
					result = true;
				}
				return result;
			}
		});

		// When editing search-text
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

			}

			@Override
			public final void afterTextChanged(final Editable inputText) {
				if (!suppressTextChange) {
					EvnoTraApplication2.getInstance().handler.removeCallbacks(searchRunnable);
					EvnoTraApplication2.getInstance().handler.postDelayed(searchRunnable, 1000);
				}
				if (searchEdit.getText().toString().length() > 0) {
					// The clear button's enabled state doubles as its shown/hidden flag, so
					// visibility is only changed on a real transition.
					if (!clearButton.isEnabled()) {
						clearButton.setVisibility(View.VISIBLE);
						clearButton.setEnabled(true);
					}
				} else {
					// Emptied text resets everything: the presenter, the list, the category title
					// and query. Retyping an earlier query therefore reloads it.
					emptyView.setVisibility(View.GONE);
					hideClearButton();
					presenter.refresh();
					resultsAdapter.items = new ArrayList<>();
					resultsAdapter.categoryTitle = null;
					resultsAdapter.notifyDataSetChanged();
					query = "";
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				searchEdit.setText("");
			}
		});

		resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		resultsList.setHasFixedSize(true);

		emptyView.setText(StringResolver.getInstance().translate("SEARCH_NO_RESULT", null));

		hideClearButton();

		// Initialize adapters
		resultsAdapter = new SearchResultAdapter();
		final int headerHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.Height_Header);
		// Each item is a tenth of the window height below the header. For example, (1080 - 120) /
		// 10 = 96 px wide.
		final int itemWidth = Math.round((getActivity().getWindow().getDecorView().getHeight() - headerHeight) / 10f);
		resultsAdapter.itemWidth = itemWidth;
		if (EvnoTraApplication.getTypedInstance().dialogShown) {
			// Square when the dialog flag is set. Otherwise 16:9 portrait, so 96 px wide gives
			// round(96 / 9 * 16) = 171 px high.
			resultsAdapter.itemHeight = itemWidth;
		} else {
			resultsAdapter.itemHeight = Math.round((itemWidth / 9f) * 16f);
		}

		// Restores the previous results only when the presenter holds non-empty contents. Its
		// label becomes both the category title and the search text.
		if (presenter.getData() != null && presenter.getData().getContents() != null && presenter.getData().getContents().size() > 0) {
			suppressTextChange = true;
			resultsAdapter.items = presenter.getData().getContents();
			resultsAdapter.categoryTitle = presenter.getData().getLabel();
			searchEdit.setText(presenter.getData().getLabel());
			suppressTextChange = false;
		} else {
			resultsAdapter.items = new ArrayList<>();
		}
		resultsList.setAdapter(resultsAdapter);

		// Show the soft keyboard once the search field gains focus
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Posting defers the keyboard request until the focus change has been handled.
					// Below HONEYCOMB_MR2 the keyboard is toggled by force instead of shown
					// implicitly.
					searchEdit.post(new Runnable() {
						@Override
						public final void run() {
							InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
								mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
							} else {
								mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					});
				}
			}
		});
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			searchEdit.requestFocus();
		}
		return rootView;
	}

	/**
	 * Guarded by the enabled flag, so repeated calls do nothing.
	 */
	final void hideClearButton() {
		if (clearButton.isEnabled()) {
			clearButton.setVisibility(View.INVISIBLE);
			clearButton.setEnabled(false);
		}
	}

	@Override
	public final void showResults(final ContentGroup result) {
		// A null or empty result shows the no-result text. Otherwise a visible empty view is
		// hidden before the list is refilled.
		if (result.getContents() == null || result.getContents().size() == 0) {
			emptyView.setText(StringResolver.getInstance().translate("SEARCH_NO_RESULT", null));
			emptyView.setVisibility(View.VISIBLE);
		} else if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		resultsAdapter.items = result.getContents();
		resultsAdapter.categoryTitle = result.getLabel();
		resultsAdapter.notifyDataSetChanged();
		loaderLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onRefresh() {
		// Presenter callback that leaves an empty list with the no-result text and stops the
		// loader.
		emptyView.setText(StringResolver.getInstance().translate("SEARCH_NO_RESULT", null));
		emptyView.setVisibility(View.VISIBLE);
		resultsAdapter.items = new ArrayList<>();
		resultsAdapter.categoryTitle = null;
		resultsAdapter.notifyDataSetChanged();
		loaderLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The pending search must go first: run dereferences presenter, which is nulled below.
		EvnoTraApplication2.getInstance().handler.removeCallbacks(searchRunnable);
		((MainActivityBase) getActivity()).restoreHeader();
		presenter.clear();
		presenter = null;
	}
}
