/*
 * Checks the first start: the dictionary database is in place, and both the adapter and the list
 * view hold exactly the first 25 rows of vikor_dict in table order, with the word as title and the
 * definition as subtitle.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCopiesTheDatabaseAndListsTheFirst25Words() {
        MainActivity activity = AppHost.startMain();

        Cursor rows = activity.config.getDatabase().rawQuery("SELECT word, def FROM vikor_dict LIMIT 25", null);
        assertEquals(25, rows.getCount());
        assertEquals(25, activity.searchFragment.adapter.getCount());
        for (int i = 0; rows.moveToNext(); i++) {
            assertEquals(rows.getString(0), activity.searchFragment.adapter.getItem(i).title);
            assertEquals(rows.getString(1), activity.searchFragment.adapter.getItem(i).subtitle);
        }
        assertEquals(25, activity.searchFragment.wordList.getAdapter().getCount());
    }
}
