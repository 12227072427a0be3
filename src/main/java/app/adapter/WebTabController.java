/*
 * Manages a row of tab buttons paired by index with the WebViews in a ViewFlipper, and loads each
 * tab only the first time it is selected. bindViews must run first. It sizes every array from the
 * flipper's child count, gives each web view the shared client and the text zoom, and hooks each
 * button to the touch listener. Subclasses supply content through bindData, loadTab and
 * onViewsBound, and decide link handling in handleUrl. The font-size preference is read through
 * the activity field; if that read fails, the default zoom of 100 stays.
 */
package app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import app.data.Record;
import app.data.UserDbHelper;
import app.data.WordQueryBase;
import app.fenmelia.model.AppState;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Take care of tabs of web views
 */
public abstract class WebTabController {

    public int pageCount;
    public WebSettings[] webSettings;
    public WebView[] webViews;
    public ViewFlipper flipper;
    public Button[] tabButtons;
    public LinearLayout buttonBar;
    /**
     * One flag per tab, set once loadTab has run for it. reset clears every flag.
     */
    public boolean[] loaded;

    public AppState appState;
    public Record provider;

    public WordQueryBase dictionary;
    public UserDbHelper dbManager;

    public Activity activity;
    public Fragment hostFragment;

    public abstract void bindData(Object data);

    public Object data;

    public abstract void onViewsBound(View view);

    public abstract boolean handleUrl(WebView view, String url);

    /**
     * Shared by all tabs. Every link navigation goes to handleUrl, and its return value decides
     * whether the web view loads the URL itself.
     */
    public WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

    };

    /**
     * Acts only when the finger lifts. The touched button's index in tabButtons picks the tab, and
     * returning true consumes the event.
     */
    public View.OnTouchListener tabTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                List<Button> tabList = Arrays.asList(tabButtons);
                int i = tabList.indexOf(v);
                selectTab(i);
                return true;
            }
            return false;
        }
    };

    /**
     * Marks only button i as selected, calls loadTab the first time that tab is shown, then flips
     * to it. i must lie between 0 and pageCount - 1.
     */
    public void selectTab(int i) {
        for (int j = 0; j < tabButtons.length; j++) {
            if (j == i) {
                tabButtons[j].setSelected(true);
            } else {
                tabButtons[j].setSelected(false);
            }
        }
        if (!loaded[i]) {
            loadTab(i);
            // The flag is set only after loadTab returns, so if loadTab throws, the tab stays
            // unloaded and is tried again on the next selection.
            loaded[i] = true;
        }
        flipper.setDisplayedChild(i);
    }

    public abstract void loadTab(int tabId);

    public int textZoom = 100;

    /**
     * Flipper children and button-bar children are paired by index. The flipper may hold only
     * WebViews, and the button bar needs at least as many Button children as the flipper has
     * pages.
     */
    public void bindViews(View view, int flipperId, int btnBarId){
        flipper = (ViewFlipper) view.findViewById(flipperId);
        buttonBar = (LinearLayout) view.findViewById(btnBarId);

        pageCount = flipper.getChildCount();
        webSettings = new WebSettings[pageCount];
        webViews = new WebView[pageCount];
        tabButtons = new Button[pageCount];
        loaded = new boolean[pageCount];

        for (int i = 0; i < pageCount; i++) {
            webViews[i] = (WebView) flipper.getChildAt(i);
            webSettings[i] = webViews[i].getSettings();
            webSettings[i].setTextZoom(textZoom);
            webViews[i].setWebViewClient(pageClient);
            tabButtons[i] = (Button) buttonBar.getChildAt(i);
            tabButtons[i].setOnTouchListener(tabTouchListener);
        }

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // The preference is stored as a string. The default "0" parses to 0 and leaves
            // textZoom at 100; "150" gives 150 percent. A value that is not a number throws, and
            // the catch keeps the current zoom.
            int zoom =  Integer.parseInt(sharedPref.getString("fontSizePref", "0"));
            if(zoom > 0) setTextZoom(zoom);
        } catch (Exception e) {
            // keep the default zoom
        }

        // Tab 0 is only marked as selected here. loaded[0] stays false until selectTab(0) runs
        // loadTab.
        tabButtons[0].setSelected(true);
        onViewsBound(view);
    }


    public Stack<Object> history = new Stack<>();

    /**
     * Returns early when the value is unchanged; otherwise it applies the percentage to every
     * tab's settings. webSettings must already exist, so bindViews has to run first.
     */
    public void setTextZoom(int textZoom) {
        if( textZoom == this.textZoom) return;
        this.textZoom = textZoom;
        for( int i = 0; i < webSettings.length; i++) {
            webSettings[i].setTextZoom(textZoom);
        }
    }

    /**
     * Clears every loaded flag and reselects tab 0, which reloads it at once. The other tabs
     * reload the next time they are selected.
     */
    public void reset(){
        loaded = new boolean[pageCount];
        selectTab(0);
    }

    public WebTabController() {
        appState = AppState.getInstance();
    }

}
