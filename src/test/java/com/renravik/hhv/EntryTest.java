/*
 * Robolectric tests of DetailActivity, opened from MainActivity with a "direction;word_id" string.
 * The tests expect "0;…" to give a Korean word and "1;…" a Vietnamese one. They read the HTML each
 * tab's WebView last received, switch tabs with a synthetic touch, and follow links by calling the
 * WebViewClient hook directly. Covered are the header and origin, lazy tab loading, in-place link
 * history with back, the favourite star and its review row, drawer items, text zoom and the tablet
 * two-pane layout.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.app.NavUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.adapter.WebTabController;
import app.dict.util.CharClickSpan;
import app.dict.util.ListMode;
import app.hanja.ui.HanjaDetailView;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    MainActivity main;

    @Before
    public void start() {
        main = AppHost.startMain();
    }

    /**
     * Reads the data last passed to loadDataWithBaseURL for that tab. A tab that was never loaded
     * gives nothing, so select it first.
     */
    static String page(WebTabController presenter, int tab) {
        return shadowOf(presenter.webViews[tab]).getLastLoadDataWithBaseURL().data;
    }

    /**
     * A lone ACTION_UP at (1, 1), with down time and event time both now, is what the tests rely
     * on to switch tabs.
     */
    static void selectTab(WebTabController presenter, int tab) {
        long now = SystemClock.uptimeMillis();
        presenter.tabButtons[tab].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Calls shouldOverrideUrlLoading as the WebView would when a link is tapped, so the app
     * handles the URL without loading any page.
     */
    static void clickLink(WebTabController presenter, int tab, String url) {
        WebView view = presenter.webViews[tab];
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void entryShowsHeaderOriginAndItsThreeTabs() {
        // Entry 0;1 is 학교. Its origin line holds one span covering both hanja. Tab 0 loads at
        // once, while tab 1 stays unloaded until it is selected.
        DetailActivity detail = AppHost.openEntry(main, "0;1");
        HanjaDetailView presenter = (HanjaDetailView) detail.detailFragment.presenter;
        assertEquals("학교", presenter.wordView.getText().toString());
        Spanned origin = (Spanned) presenter.originView.getText();
        assertEquals("[學校: học hiệu]", origin.toString());
        CharClickSpan[] spans = origin.getSpans(0, origin.length(), CharClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals("學校", spans[0].text);
        assertTrue(page(presenter, 0).contains("<LI><b>명사 trường học</b></LI>- 학교는 집에서 가까워요.: Trường học ở gần nhà."));

        assertFalse(presenter.loaded[1]);
        selectTab(presenter, 1);
        assertTrue(page(presenter, 1).contains("<LI><b>학교</b>는 집에서 가까워요: trường học ở gần nhà</LI>"));
        assertTrue(page(presenter, 1).contains("<LI>아이들이 <b>학교</b>에 가요: bọn trẻ đi đến trường học</LI>"));
        selectTab(presenter, 2);
        assertTrue(page(presenter, 2).contains("<a href='file:///android_asset/kv?id=2' >학생</a> [學生]: học sinh, sinh viên"));

        // Entry 0;13 has three hanja and gets three spans, one per character, unlike the single
        // two-character span of 0;1.
        detail = AppHost.openEntry(main, "0;13");
        origin = (Spanned) ((HanjaDetailView) detail.detailFragment.presenter).originView.getText();
        assertEquals("[韓國語: hàn quốc ngữ]", origin.toString());
        assertEquals(3, origin.getSpans(0, origin.length(), CharClickSpan.class).length);

        // Entry 1;1 comes from the other direction: the header is the Vietnamese word and the
        // origin line holds a plain gloss.
        detail = AppHost.openEntry(main, "1;1");
        assertEquals("học", ((HanjaDetailView) detail.detailFragment.presenter).wordView.getText().toString());
        assertEquals("thu nhận kiến thức, luyện tập kĩ năng", ((HanjaDetailView) detail.detailFragment.presenter).originView.getText().toString());
        assertTrue(page(detail.detailFragment.presenter, 0).contains("1 Động từ (học tập) 배우다"));
    }

    @Test
    public void wordLinksOpenInPlaceAndBackStepsThroughThem() {
        DetailActivity detail = AppHost.openEntry(main, "0;1");
        HanjaDetailView presenter = (HanjaDetailView) detail.detailFragment.presenter;
        // Each link opens the new word in the same screen, so tab 2 must be selected again before
        // the next link. Back then steps 생활 → 학생 → 학교, and only the third back finishes the
        // activity.
        selectTab(presenter, 2);
        clickLink(presenter, 2, "file:///android_asset/kv?id=2");
        assertEquals("학생", presenter.wordView.getText().toString());
        selectTab(presenter, 2);
        clickLink(presenter, 2, "file:///android_asset/kv?id=9");
        assertEquals("생활", presenter.wordView.getText().toString());

        detail.onBackPressed();
        assertEquals("학생", presenter.wordView.getText().toString());
        detail.onBackPressed();
        assertEquals("학교", presenter.wordView.getText().toString());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void starAddsAndRemovesTheFavourite() {
        // Entry 0;12 starts with tag 1, meaning not saved. A tap saves a review row holding word
        // id 12 and its word, and switches to the coloured icon.
        DetailActivity detail = AppHost.openEntry(main, "0;12");
        DetailFragment fragment = detail.detailFragment;
        assertEquals(1, fragment.favButton.getTag());
        fragment.favButton.performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_btn_favorite, shadowOf(fragment.favButton.getDrawable()).getCreatedFromResId());
        Cursor review = main.historyStore.reviewDao.db.rawQuery("SELECT table_id, word_id, word FROM review", null);
        assertTrue(review.moveToFirst());
        assertEquals("12", review.getString(1));
        assertEquals("한국", review.getString(2));

        // Reopening finds the row, so the tag is 0. A tap deletes the row and greys the icon,
        // leaving the review table empty.
        fragment = AppHost.openEntry(main, "0;12").detailFragment;
        assertEquals(0, fragment.favButton.getTag());
        assertEquals(R.drawable.ic_btn_favorite, shadowOf(fragment.favButton.getDrawable()).getCreatedFromResId());
        fragment.favButton.performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_btn_favorite_grey, shadowOf(fragment.favButton.getDrawable()).getCreatedFromResId());
        assertEquals(0, main.historyStore.reviewDao.db.rawQuery("SELECT * FROM review", null).getCount());
    }

    @Test
    public void drawerItemsActHereOrReturnToMain() {
        DetailActivity detail = AppHost.openEntry(main, "0;1");
        // Share sends ACTION_SEND and keeps the entry open. Recent finishes it with result 101,
        // which the test passes to MainActivity.onActivityResult itself. That switches the list to
        // HISTORY and checks the Recent item.
        AppHost.drawerItem(detail, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
        assertFalse(detail.isFinishing());

        AppHost.drawerItem(detail, R.id.nav_recent);
        assertTrue(detail.isFinishing());
        assertEquals(101, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        main.onActivityResult(101, shadowOf(detail).getResultCode(), result);
        assertEquals(ListMode.HISTORY, main.appState.searchMode);
        assertEquals(R.id.nav_recent, main.navView.getCheckedItem().getItemId());

        // Up navigation from the entry leads to MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(detail));
    }

    @Test
    public void textSizeSettingZoomsThePages() {
        // The size is stored before opening. The entry is opened twice, so each new opening must
        // apply 130 to all tab WebViews.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("fontSizePref", "130").commit();
        for (int i = 0; i < 2; i++) {
            WebTabController presenter = AppHost.openEntry(main, "0;1").detailFragment.presenter;
            for (WebView view : presenter.webViews) {
                assertEquals(130, view.getSettings().getTextZoom());
            }
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheEntryBesideTheListAndTakesTheTextSize() {
        // The sw600dp qualifier gives the tablet layout. The entry fragment waits hidden in
        // MainActivity, shows the tapped row in place, and no DetailActivity is started.
        assertTrue(main.isTablet);
        assertTrue(main.detailFragment.isHidden());
        shadowOf(main.searchFragment.wordList).performItemClick(1);
        AppHost.waitFor(() -> true);
        assertFalse(main.detailFragment.isHidden());
        assertEquals("học sinh", ((HanjaDetailView) main.detailFragment.presenter).wordView.getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("fontSizePref", "160").commit();
        // A new text size reaches the side pane when MainActivity gets a result for request 100,
        // even a cancelled one.
        main.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(160, main.detailFragment.presenter.webViews[0].getSettings().getTextZoom());

        // On a tablet, a DetailActivity started directly finishes itself at once.
        Intent intent = new Intent(main, DetailActivity.class).putExtra("url", "1;1");
        DetailActivity detail = org.robolectric.Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertTrue(detail.isFinishing());
    }
}
