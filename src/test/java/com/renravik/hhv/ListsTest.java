/*
 * Robolectric tests of MainActivity's Recent and Favorite lists and their clearing. Rows are
 * tapped through the list view's shadow and counted with SQL on the history database, and drawer
 * items switch modes through AppHost. The tests cover newest-first order and paging, re-reading
 * favourites on resume, moving a re-saved favourite to the top, the clear-all confirmation, and
 * the order of back presses.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.adapter.ResultAdapter;
import app.dict.util.ListMode;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    MainActivity activity;
    ResultAdapter list;

    @Before
    public void start() {
        activity = AppHost.startMain();
        list = activity.searchFragment.adapter;
    }

    /**
     * Clicks the row at that position in the search fragment's list, then idles so the opened
     * entry or list change has landed.
     */
    void tapRow(int position) {
        shadowOf(activity.searchFragment.wordList).performItemClick(position);
        AppHost.waitFor(() -> true);
    }

    /**
     * Counts every row of the named table. The name is pasted into the SQL, so it must be a real
     * table name.
     */
    int rows(String table) {
        return activity.historyStore.historyDao.db.rawQuery("SELECT * FROM " + table, null).getCount();
    }

    @Test
    public void recentListsTheHistoryNewestFirstAndOpensWithoutSavingAgain() throws Exception {
        tapRow(1);
        // The 1.1 s pause gives the two visits distinct saved times, so their order is decided.
        Thread.sleep(1100);
        tapRow(3);
        AppHost.drawerItem(activity, R.id.nav_recent);
        assertEquals(View.GONE, activity.searchMainLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertEquals("HISTORY", activity.historyTitle.getText().toString());
        // Row 3, trường học, was tapped last, so it comes first.
        assertEquals(2, list.getCount());
        assertEquals("trường học", list.getItem(0).title);
        assertEquals("học sinh", list.getItem(1).title);

        shadowOf(activity).clearNextStartedActivities();
        // Opening from Recent starts entry 1;2 but saves no new visit, so history still has 2
        // rows.
        tapRow(1);
        assertEquals("1;2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals(2, rows("history"));

        // With 30 more rows, 32 in all, the list first shows 25, and scrolling to the end loads
        // the other 7.
        for (int i = 0; i < 30; i++) {
            activity.historyStore.historyDao.insertEntry(1, "" + (i + 30), "word " + i, "");
        }
        AppHost.drawerItem(activity, R.id.nav_search);
        AppHost.drawerItem(activity, R.id.nav_recent);
        assertEquals(25, list.getCount());
        SearchTest.scrollToEnd(activity);
        assertEquals(32, list.getCount());
    }

    @Test
    public void favouritesAreReadAgainWhenMainResumes() {
        AppHost.drawerItem(activity, R.id.nav_favorite);
        assertEquals("FAVORITE", activity.historyTitle.getText().toString());
        assertEquals(0, list.getCount());

        // The list re-reads the review table only when MainActivity resumes. So the favourite is
        // toggled while main is paused, giving 대학 after adding and nothing after removing.
        AppHost.main.pause();
        DetailActivity detail = AppHost.openEntry(activity, "0;5");
        detail.detailFragment.favButton.performClick();
        AppHost.main.resume();
        AppHost.waitFor(() -> true);
        assertEquals(1, list.getCount());
        assertEquals("대학", list.getItem(0).title);
        assertEquals("trường đại học", list.getItem(0).subtitle);

        AppHost.main.pause();
        AppHost.openEntry(activity, "0;5").detailFragment.favButton.performClick();
        AppHost.main.resume();
        AppHost.waitFor(() -> true);
        assertEquals(0, list.getCount());
    }

    @Test
    public void savingAFavouriteAgainMovesItToTheTop() throws Exception {
        // 0;5 is saved, then 1;2, 1.1 s apart. Upserting 0;5 again from its loaded detail puts it
        // back on top, still with two rows in all.
        AppHost.openEntry(activity, "0;5").detailFragment.favButton.performClick();
        Thread.sleep(1100);
        AppHost.openEntry(activity, "1;2").detailFragment.favButton.performClick();
        Thread.sleep(1100);
        Object saved = AppHost.openEntry(activity, "0;5").detailFragment.presenter.provider;
        activity.historyStore.reviewDao.upsertEntry((app.data.dictionary.WordDetail) saved);
        AppHost.drawerItem(activity, R.id.nav_favorite);
        assertEquals(2, list.getCount());
        assertEquals("대학", list.getItem(0).title);
    }

    @Test
    public void clearAllAsksThenEmptiesTheListsTable() {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // In search mode clear-all does nothing, and no new dialog appears.
        activity.clearAllButton.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        tapRow(0);
        AppHost.drawerItem(activity, R.id.nav_recent);
        // In Recent it asks first. The negative button keeps the row and the mode. The positive
        // button empties history and returns to search, with 25 rows and Search checked.
        activity.clearAllButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> true);
        assertEquals(1, rows("history"));
        assertEquals(ListMode.HISTORY, activity.appState.searchMode);

        activity.clearAllButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true);
        assertEquals(0, rows("history"));
        assertEquals(ListMode.SEARCH, activity.appState.searchMode);
        assertEquals(R.id.nav_search, activity.navView.getCheckedItem().getItemId());
        assertEquals(25, list.getCount());
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheListThenTheApp() {
        AppHost.drawerItem(activity, R.id.nav_favorite);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and stays in Favorite. The loop plays the closing
        // animation in 16 ms frames, at most 100, driving computeScroll until the drawer is shut.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(ListMode.FAVORITE, activity.appState.searchMode);

        // A second back leaves the list for search and keeps the app open, and a third back
        // finishes it.
        activity.onBackPressed();
        assertEquals(ListMode.SEARCH, activity.appState.searchMode);
        assertEquals(View.VISIBLE, activity.searchMainLayout.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
