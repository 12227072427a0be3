/*
 * Drives the search screen of MainActivity as a user would and checks the rows of the
 * ResultAdapter behind the word list. The helpers type into the box, pick an entry of the search
 * option dialog or scroll the list. Each helper then calls AppHost.waitFor so that the work queued
 * by the change is done before anything is asserted. Tests cover text search over Vietnamese,
 * Korean and Hanja, the Han-Viet mode (option 1), paging by 25 rows, and what tapping a row stores
 * and starts.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.ResultAdapter;
import app.fenmelia.model.InputMode;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Both fields are set again in start() before each test; list is read once there and reused
     * after every search.
     */
    MainActivity activity;
    ResultAdapter list;

    @Before
    public void start() {
        activity = AppHost.startMain();
        list = activity.searchFragment.adapter;
    }

    void type(String text) {
        activity.searchEdit.setText(text);
        // The always-true condition just lets the search queued by the text change run before the
        // list is read.
        AppHost.waitFor(() -> true);
    }

    void chooseOption(int option) {
        activity.searchOptionButton.performClick();
        // The option button opens a list dialog, and the index is the row clicked in it: 0 is text
        // search and 1 is Han-Viet (InputMode.HAN), as the tests below check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(option);
        AppHost.waitFor(() -> true);
    }

    /** Touches the list and scrolls it to its last row, as a user does. */
    void scrollToEnd() {
        scrollToEnd(activity);
    }

    static void scrollToEnd(MainActivity activity) {
        ResultAdapter list = activity.searchFragment.adapter;
        long now = SystemClock.uptimeMillis();
        // A touch down comes before setSelection so that the jump to row count - 1 happens as a
        // user's scroll; reaching that last row is what asks for the next page.
        activity.searchFragment.wordList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.searchFragment.wordList.setSelection(list.getCount() - 1);
        AppHost.waitFor(() -> true);
    }

    @Test
    public void textSearchListsTheMatchingWordsOfEachLanguage() {
        type("ch");
        assertTrue(list.getCount() > 10);
        for (int i = 0; i < list.getCount(); i++) {
            // Vietnamese input matches Vietnamese words, so every title starts with "ch" and the
            // subtitle gives the Korean meaning, as for the first row, cha.
            assertTrue(list.getItem(i).title.startsWith("ch"));
        }
        assertEquals("cha", list.getItem(0).title);
        assertEquals("아버지", list.getItem(0).subtitle);

        // Korean input matches Korean headwords, shown with their Hanja in brackets and the
        // Vietnamese meaning as subtitle; 학 gives four rows.
        type("학");
        assertEquals("학교 [學校]", list.getItem(0).title);
        assertEquals("trường học", list.getItem(0).subtitle);
        assertEquals(4, list.getCount());

        // Hanja input matches the bracketed Hanja of Korean words, here two rows.
        type("大學");
        assertEquals(2, list.getCount());
        assertEquals("대학 [大學]", list.getItem(0).title);
        assertEquals("대학교 [大學校]", list.getItem(1).title);

        // An empty box lists the first page of 25 words again, starting at học; the clear button
        // empties the box and gives the same page.
        type("");
        assertEquals(25, list.getCount());
        assertEquals("học", list.getItem(0).title);

        type("cá");
        activity.clearButton.performClick();
        AppHost.waitFor(() -> true);
        assertEquals("", activity.searchEdit.getText().toString());
        assertEquals(25, list.getCount());
    }

    @Test
    public void searchOptionSetsModeIconHintAndEmptiesTheBox() {
        type("học");
        // Option 1 changes the mode, tag, hint and icon together and empties the box. In this mode
        // an empty box lists nothing (0 rows). Going back to option 0 lists the 25 words again.
        chooseOption(1);
        assertEquals(InputMode.HAN, activity.appState.inputMode);
        assertEquals(1, activity.searchOptionButton.getTag());
        assertEquals(activity.getString(R.string.search_hint_1), activity.searchEdit.getHint().toString());
        assertEquals(R.drawable.icon_chu, shadowOf(activity.searchOptionButton.getDrawable()).getCreatedFromResId());
        assertEquals("", activity.searchEdit.getText().toString());
        assertEquals(0, list.getCount());

        chooseOption(0);
        assertEquals(InputMode.TEXT, activity.appState.inputMode);
        assertEquals(activity.getString(R.string.search_hint_0), activity.searchEdit.getHint().toString());
        assertEquals(25, list.getCount());
    }

    @Test
    public void hanVietSearchByReadingCharacterAndWord() {
        chooseOption(1);
        // A reading lists its character first, then words that start with that character and whose
        // reading starts with "học ".
        type("học");
        assertEquals("學", list.getItem(0).title);
        assertEquals("học", list.getItem(0).subtitle);
        assertTrue(list.getCount() > 4);
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(list.getItem(i).subtitle.startsWith("học "));
            assertTrue(list.getItem(i).title.startsWith("學"));
        }

        // A single character lists itself and the words starting with it; a whole word lists only
        // itself.
        type("國");
        assertEquals("國", list.getItem(0).title);
        assertEquals("國家", list.getItem(1).title);
        assertEquals(2, list.getCount());

        type("學生");
        assertEquals(1, list.getCount());
        assertEquals("學生", list.getItem(0).title);
        assertEquals("học sinh", list.getItem(0).subtitle);

        // Tapping a Han-Viet row switches to text mode and searches its Hanja, which finds the
        // Korean word 학생 [學生].
        shadowOf(activity.searchFragment.wordList).performItemClick(0);
        AppHost.waitFor(() -> true);
        assertEquals(InputMode.TEXT, activity.appState.inputMode);
        assertEquals("學生", activity.searchEdit.getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("학생 [學生]", list.getItem(0).title);

        // In Han-Viet mode, emptying the box leaves the list empty instead of showing the first
        // page.
        chooseOption(1);
        type("học");
        type("");
        assertEquals(0, list.getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Reaching the end loads the next 25 rows, 50 in all; row 26 is cá.
        scrollToEnd();
        assertEquals(50, list.getCount());
        assertEquals("cá", list.getItem(26).title);

        activity.searchFragment.wordList.setSelection(0);
        AppHost.waitFor(() -> true);
        // "c" has 37 matches: the first page holds 25, the first end-scroll adds the last 12, and
        // a second scroll adds nothing.
        type("c");
        assertEquals(25, list.getCount());
        scrollToEnd();
        assertEquals(37, list.getCount());
        scrollToEnd();
        assertEquals(37, list.getCount());
    }

    @Test
    public void tappingAWordSavesItToHistoryAndOpensIt() {
        activity.searchEdit.requestFocus();
        type("cà phê");
        // Tapping a row opens DetailActivity with url "1;28" and records table 1, word id "28" and
        // the word in history. It also takes focus and the keyboard from the box; focus was
        // requested first so that the last two asserts test a change.
        shadowOf(activity.searchFragment.wordList).performItemClick(0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1;28", started.getStringExtra("url"));
        Cursor history = activity.historyStore.historyDao.db.rawQuery("SELECT table_id, word_id, word, word_def FROM history", null);
        assertTrue(history.moveToFirst());
        assertEquals(1, history.getInt(0));
        assertEquals("28", history.getString(1));
        assertEquals("cà phê", history.getString(2));
        assertFalse(activity.searchEdit.hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
