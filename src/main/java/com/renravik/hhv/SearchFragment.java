/*
 * A fragment that shows word search results in a list, drawing on a shared local dictionary and a
 * per-user history and favourites store. onCreateView gets those sources, builds pages and tab
 * buttons from the flipper's children, and hooks click, scroll and touch listeners to the word
 * list. search and loadByMode fill the adapter with a first page of up to LIMIT_LOAD rows.
 * onScroll then appends further pages once the list is scrolled to its end, using browsing,
 * searchState.searchMode and reachedEnd to pick the source and to stop. Tapping a row hides the
 * keyboard, then either passes the word's query to the attached WordListener or reruns it as a
 * text search through the activity.
 */
package com.renravik.hhv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.main.SearchTouchListener;
import app.adapter.ResultAdapter;
import app.adapter.SearchResult;
import app.data.DbHelper;
import app.data.UserDbHelper;
import app.data.WordQueryBase;
import app.data.dictionary.LocalDictionary;
import app.fenmelia.model.AppState;
import app.fenmelia.model.InputMode;
import app.dict.util.ListMode;

import java.util.Arrays;
import java.util.List;

public class SearchFragment extends Fragment {

    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    public WordListener listener;
    public MainActivity activity;

    /**
     * Source
     */
    public WordQueryBase repository;
    public UserDbHelper history;
    public DbHelper database;

    /**
     * Data
     */
    public ResultAdapter adapter;
    /**
     * Starts true; onScroll uses it to page the dictionary by offset, and in that case it ignores
     * reachedEnd.
     */
    public boolean browsing = true;
    public AppState searchState;

    /**
     * Search page components
     */
    public ListView wordList;
    public ViewFlipper flipper;
    public ViewGroup tabLayout;
    public ImageButton[] tabButtons;
    public int tabCount;
    public int[] tabPadding;
    public AbsListView[] pages;

    public View.OnTouchListener tabTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event selects a tab and is consumed; other events return false so
            // the button still handles them.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Finds the tab's position by matching the touched view against tabButtons.
                int index = Arrays.asList(tabButtons).indexOf(v);
                selectTab(index);
                return true;
            }
            return false;
        }

    };

    /**
     * While false, onScroll loads nothing; it starts false.
     */
    public boolean canLoadMore = false;
    public boolean reachedEnd = false;
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Do nothing
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads only when the last visible row reaches the end, e.g. with 25 rows and 10
            // visible, first row 0 gives 10 < 25 and returns, while first row 15 gives 25 and
            // loads.
            if (adapter == null || !canLoadMore || firstVisibleItem + visibleItemCount < totalItemCount || (reachedEnd && !browsing)) {
                return;
            }

            // Load more words
            List<SearchResult> loaded = null;
            // The current row count is the offset, so each new page continues after the rows
            // already shown.
            int offset = adapter.getCount();
            if (browsing) {
                // The offset and a page size of LIMIT_LOAD are passed as a two-element array.
                loaded = repository.findByIds(new int[] { offset, LIMIT_LOAD });
            } else {
                if (searchState.searchMode == ListMode.HISTORY || searchState.searchMode == ListMode.FAVORITE) {
                    loaded = history.loadWords(searchState.searchMode, offset, LIMIT_LOAD);
                } else {
                    // A text search pages from the current row count, passed as the repository's
                    // third argument.
                    loaded = repository.search(query, searchState.inputMode, adapter.getCount());
                }
            }
            if (loaded == null || loaded.size() == 0 || loaded.size() < LIMIT_LOAD) {
                reachedEnd = true;
            }
            reachedEnd = loaded == null;
            if (loaded == null || loaded.size() <= 0) {
                return;
            }
            // A full page of 25 leaves reachedEnd false; a short page such as 12 rows marks the
            // end.
            reachedEnd = loaded.size() < LIMIT_LOAD;
            for (int i = 0; i < loaded.size(); i++) {
                SearchResult result = loaded.get(i);
                adapter.add(result);
            }
            adapter.notifyDataSetChanged();
        }

    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Assumes the host activity is a MainActivity.
            MainActivity mainActivity = (MainActivity) SearchFragment.this.getActivity();
            // Hide the keyboard and move focus away from the search input
            ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mainActivity.searchEdit.getWindowToken(), 0);
            mainActivity.focusHolder.requestFocus();

            InputMode inputMode = searchState.inputMode;
            SearchResult word = adapter.getItem(position);

            // In TEXT mode a row from a SEARCH list is saved to history, and a row with a query
            // becomes the current word. Any other input mode reruns the row's title as a text
            // search.
            if (inputMode == InputMode.TEXT) {
                if (searchState.searchMode == ListMode.SEARCH) {
                    history.historyDao.saveResult(word);
                }
                if (word.query != null) {
                    searchState.current = word.query;
                    // Resets the state's history list before the listener is told about the new
                    // word.
                    searchState.history.clear();
                    listener.onWordSelected(word.query.toString());
                }
            } else {
                activity.applySearchOption(InputMode.TEXT.code, word.title);
            }
        }

    };

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainActivity) getActivity();
        database = DbHelper.getInstance(getContext());
        Context context = getContext();
        // Creates the shared LocalDictionary only once; later fragments reuse the same instance.
        if (LocalDictionary.instance == null) {
            LocalDictionary.instance = new LocalDictionary(context, database);
        }
        repository = LocalDictionary.instance;
        history = UserDbHelper.getInstance(getContext());
        searchState = AppState.getInstance();
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        flipper = (ViewFlipper) view.findViewById(R.id.search_flipper);
        wordList = (ListView) view.findViewById(R.id.search_word_list);
        tabLayout = (ViewGroup) view.findViewById(R.id.search_type_layout);

        // One page per flipper child: page 0 is wordList, and each later child must be an
        // AbsListView.
        tabCount = flipper.getChildCount();
        pages = new AbsListView[tabCount];
        pages[0] = wordList;
        if (tabCount > 1) {
            for (int i = 1; i < tabCount; i++) {
                pages[i] = (AbsListView) flipper.getChildAt(i);
            }
        }

        // Buttons are paired with pages by index, so tabLayout needs at least tabCount ImageButton
        // children.
        tabButtons = new ImageButton[tabCount];
        for (int i = 0; i < tabCount; i++) {
            tabButtons[i] = (ImageButton) tabLayout.getChildAt(i);
            tabButtons[i].setOnTouchListener(tabTouchListener);
        }
        tabButtons[0].setSelected(true);

        // Keeps the first tab's padding so selectTab can restore it after setBackgroundResource,
        // which can replace padding with the drawable's.
        tabPadding = new int[] { tabButtons[0].getPaddingLeft(), tabButtons[0].getPaddingTop(), tabButtons[0].getPaddingRight(), tabButtons[0].getPaddingBottom() };

        adapter = new ResultAdapter(getActivity(), android.R.layout.simple_list_item_2);
        wordList.setAdapter(adapter);
        wordList.setOnItemClickListener(itemClickListener);
        wordList.setOnItemLongClickListener(itemLongClickListener);
        wordList.setOnScrollListener(scrollListener);
        wordList.setOnTouchListener(new SearchTouchListener(this));

        if (tabCount > 1) {
            throw new NullPointerException();
        }
        tabLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Replaces the list with rows fetched for the given ids, creating the adapter if onCreateView
     * has not yet done so; an empty or null result leaves the list cleared.
     */
    public void loadItemsByIds(int[] ids) {
        if (adapter == null) {
            adapter = new ResultAdapter(getActivity(), android.R.layout.simple_list_item_2);
            wordList.setAdapter(adapter);
        }
        adapter.clear();
        List<SearchResult> res = repository.findByIds(ids);
        if (res == null || res.size() <= 0) {
            return;
        }
        adapter.items.addAll(res);
        adapter.notifyDataSetChanged();
    }

    /**
     * Largest limit to load a single time
     */
    private static final int LIMIT_LOAD = 25;

    /**
     * Main search query action
     */
    public final void search(String input, InputMode inputMode) {
        // Null input, or input that is blank after trimming, leaves the current list untouched.
        if (input == null) {
            return;
        }

        // Trims the input and strips single quotes, e.g. "  l'eau " becomes "leau".
        input = input.trim().replace("'", "");
        if (input.equals("")) {
            return;
        }

        // Kept so onScroll can fetch later pages of the same query.
        query = input;
        searchState.inputMode = inputMode;

        // Switches back to the first page so the new results are visible.
        int currentPage = flipper.getDisplayedChild();
        if (currentPage != 0) {
            selectTab(0);
        }
        reachedEnd = false;
        adapter.clear();
        List<SearchResult> results = repository.search(input, inputMode, 0);
        // A first page shorter than LIMIT_LOAD, or no result at all, ends paging: 25 rows keep it
        // open, 24 close it.
        reachedEnd = results == null || results.size() < LIMIT_LOAD;
        if (results != null && results.size() != 0) {
            for (int i = 0; i < results.size(); i++) {
                SearchResult result = results.get(i);
                adapter.add(result);
            }
        }
        adapter.notifyDataSetChanged();

        // Scrolls back to the top half a second later on the current thread's looper; any
        // exception from the list is caught and printed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    wordList.smoothScrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement WordListener, otherwise attaching fails with a RuntimeException.
        if (!(activity instanceof WordListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        listener = (WordListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface WordListener {

        void onWordSelected(String query);

    }

    public final void selectTab(int tabIndex) {
        // With fewer than two tabs nothing changes. Otherwise tabCount - 1 - tabIndex picks the
        // other button, e.g. with two tabs, selecting 0 resets button 1 to the plain colour and
        // highlights button 0.
        if (tabCount < 2) {
            return;
        }
        tabButtons[tabCount - 1 - tabIndex].setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tabButtons[tabCount - 1 - tabIndex].setSelected(false);
        tabButtons[tabIndex].setBackgroundResource(R.drawable.bg_btn_tab);
        // Restores the saved padding after the background change.
        tabButtons[tabIndex].setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
        tabButtons[tabIndex].setSelected(true);

        flipper.setDisplayedChild(tabIndex);
    }

    /**
     * Load items from history & favorite
     */
    public void loadByMode(ListMode mode) {
        // Loads the first page of the given history or favourites list. The store's result must
        // not be null, since its size is read directly.
        reachedEnd = false;
        adapter.clear();
        List<SearchResult> results = history.loadWords(mode, 0, LIMIT_LOAD);
        // reachedEnd turns true when fewer than LIMIT_LOAD rows come back, which stops onScroll
        // outside browsing mode.
        reachedEnd = results.size() < LIMIT_LOAD;
        if (results.size() != 0) {
            for (int i = 0; i < results.size(); i++) {
                SearchResult result = results.get(i);
                adapter.add(result);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Last trimmed query set by search and reused by onScroll for text-search paging; it starts
     * empty.
     */
    public String query = "";

}
