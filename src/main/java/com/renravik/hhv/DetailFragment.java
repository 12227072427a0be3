/*
 * Shows one dictionary entry through a shared WebTabController presenter and lets the user toggle
 * it as a favorite. onCreateView wires the process-wide HanjaDetailView and LocalDictionary, each
 * created on first use, to the database helpers and this fragment's views, and applies the text
 * zoom from the "fontSizePref" preference. loadItem turns an "id;text" string into a Query,
 * records it as the app state's current selection and binds it to the presenter, so it relies on
 * onCreateView having run first. The host activity must implement OnFragmentInteractionListener or
 * onAttach throws.
 */
package com.renravik.hhv;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.data.DbHelper;
import app.data.UserDbHelper;
import app.adapter.WebTabController;
import app.dict.util.ListMode;
import app.data.dictionary.LocalDictionary;
import app.data.dictionary.WordDetail;
import app.hanja.ui.HanjaDetailView;
import app.fenmelia.model.AppState;
import app.fenmelia.model.Query;

/**
 * A simple fragment subclass.
 * Activities that contain this fragment must implement the
 * {@link DetailFragment.OnFragmentInteractionListener} interface.
 */
public class DetailFragment extends Fragment {
    /**
     * Same object as HanjaDetailView.current, so every instance of this fragment shares it, along
     * with its data and history.
     */
    public WebTabController presenter;
    public ImageView favButton;
    public DbHelper appDatabase;
    public UserDbHelper favoriteManager;
    public AppState selectionState;


    public DetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appDatabase = DbHelper.getInstance(getContext());
        favoriteManager = UserDbHelper.getInstance(getContext());
        selectionState = AppState.getInstance();

        // Created once and then reused each time the view is rebuilt.
        if (HanjaDetailView.current == null) {
            HanjaDetailView.current = new HanjaDetailView();
        }
        presenter = HanjaDetailView.current;
        Context context = getContext();
        if (LocalDictionary.instance == null) {
            LocalDictionary.instance = new LocalDictionary(context, appDatabase);
        }
        presenter.dictionary = LocalDictionary.instance;

        presenter.dbManager = favoriteManager;
        presenter.activity = getActivity();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // The presenter takes over the flipper and the tab buttons inside the inflated layout.
        presenter.bindViews(view, R.id.detail_flipper,R.id.detail_tab_buttons);

        int fontSize = 100;
        // The preference is stored as a string: "120" gives a zoom of 120, a missing key gives
        // "100", and a non-numeric value such as "abc" keeps the default of 100.
        try {
            fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("fontSizePref", "100"));
        } catch (Exception e) {
            // keep the default size
        }
        presenter.setTextZoom(fontSize);


        favButton = view.findViewById(R.id.detail_fav_btn);
        favButton.setOnClickListener(favClickListener);

        return view;
    }


    public View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // The provider is null until an entry has been bound, and then the click does nothing.
            WordDetail wordDetail = (WordDetail)presenter.provider;
            if (wordDetail== null) {
                return;
            }
            // Tag 0 means the entry is already a favorite, so it is removed; 1 means it is added.
            int tag = (Integer)favButton.getTag();
            String msg;
            if (tag == 0) {
                favoriteManager.reviewDao.deleteEntry(wordDetail);
                favButton.setImageResource(R.drawable.ic_btn_favorite_grey);
                msg = "Removed from Favorite";
            } else {
                favoriteManager.reviewDao.upsertEntry(wordDetail);
                favButton.setImageResource(R.drawable.ic_btn_favorite);
                msg = "Added to Favorite";
            }
            ListMode favoriteMode = ListMode.FAVORITE;
            // The favorites list is reloaded only while it is the active list and the host is
            // exactly MainActivity, so the change shows there at once.
            if ((selectionState.searchMode == favoriteMode) && (DetailFragment.this.getActivity().getClass().equals(MainActivity.class))) {
                ((MainActivity)DetailFragment.this.getActivity()).searchFragment.loadByMode(favoriteMode);
            }
            // Flips the tag between 0 and 1, so the next click does the opposite action.
            favButton.setTag(Integer.valueOf(1 - tag));
            Toast.makeText(DetailFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadItem(String url) {

        Query item = null;
        // "5; apple " becomes Query(5, "apple") and "1;a;b" uses only its first two parts. "x;y"
        // fails the integer parse and "5;" splits to a single part, and both leave item null.
        if ((url != null) && (url.contains(";"))) {
            String[] urlArr = url.split(";");
            try {
                item = new Query(Integer.parseInt(urlArr[0]), urlArr[1].trim());
            } catch (Exception e) {
                // a malformed url leaves no item
            }
        }
        // Null input still clears the current selection and binds null.
        selectionState.current = item;
        presenter.bindData(item);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast checks the contract; the listener is not kept.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
