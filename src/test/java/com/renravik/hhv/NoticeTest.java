/*
 * Checks the notice shown at start-up under Robolectric. Before each test a local HTTP server is
 * started from stubs/standin and a fresh app process is pointed at it; after the test the server
 * is stopped. Tests start MainActivity through AppHost and either wait for the notice dialog
 * (bannerHelper) or settle when no dialog is expected. They then read the notf table straight from
 * the history database. The server's noticeRequests counter shows how many fetches the starts
 * made.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.adapter.NoticeDialog;
import app.data.NotificationDao;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back from the bound address,
        // so the URL below always matches the socket.
        server = new StandInServer(0, new File("stubs/standin"));
        AppHost.newProcess("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MainActivity startWithNotice() {
        MainActivity activity = AppHost.startMain(new Intent());
        // bannerHelper stays null on a start that shows no notice (see
        // anUnreachableServerGivesNoDialog), so it is checked for null before isShowing().
        AppHost.waitFor(() -> activity.bannerHelper != null && activity.bannerHelper.isShowing());
        return activity;
    }

    /** Lets the notice task of a start finish when no notice is to show. */
    static void settle() throws InterruptedException {
        // There is no dialog to wait for in that case, so the background fetch gets a fixed half
        // second before the pending main-thread work is let through.
        Thread.sleep(500);
        AppHost.waitFor(() -> true);
    }

    static Cursor notices(MainActivity activity) {
        // Rows come in id order with three columns: 0 is the id, 1 is SHOW_YN and 2 is
        // update_time. The tests read them by these positions.
        return activity.historyStore.notfDao.db.rawQuery("SELECT NOF_INFO_ID, SHOW_YN, update_time FROM notf ORDER BY NOF_INFO_ID", null);
    }

    @Test
    public void firstStartOfTheDayFetchesAndStoresTheCurrentNotices() throws Exception {
        MainActivity activity = startWithNotice();
        // The first start fetches once and stores two notices, ids 101 then 102.
        assertEquals(1, server.noticeRequests.get());
        Cursor rows = notices(activity);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(101, rows.getInt(0));
        rows.moveToNext();
        assertEquals(102, rows.getInt(0));

        // Two more starts on the same day leave the counter at 1, so notices already fetched today
        // are not fetched again.
        AppHost.startMain(new Intent());
        NotificationDao.enabled = false;
        AppHost.startMain(new Intent());
        settle();
        assertEquals(1, server.noticeRequests.get());

        // Moving add_time back a day makes the next start a new day. That start must fetch again
        // (counter 2) and still hold two rows, not copies. The don't-show flag set here must
        // survive, and update_time must be rewritten to something later than 2000-01-01.
        activity.historyStore.notfDao.db.execSQL("UPDATE notf SET add_time = datetime('now', '-1 day'), update_time = '2000-01-01', SHOW_YN = 1");
        NotificationDao.enabled = false;
        AppHost.startMain(new Intent());
        settle();
        assertEquals(2, server.noticeRequests.get());
        rows = notices(activity);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(1, rows.getInt(1));
        assertTrue(rows.getString(2).compareTo("2000-01-01") > 0);
    }

    @Test
    public void theFirstCurrentNoticeShowsInTheDialog() {
        NoticeDialog dialog = startWithNotice().bannerHelper;
        // The dialog holds the lowest current id, 101, and loads its HTML into the WebView through
        // loadDataWithBaseURL.
        assertEquals(101, dialog.notice.get("NOF_INFO_ID"));
        String html = shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<b>Từ điển đã cập nhật</b></br></br>Đã thêm nhiều từ mới"));
    }

    @Test
    public void dontShowAgainIsStoredAndLinksOpenOutside() {
        MainActivity activity = startWithNotice();
        NoticeDialog dialog = activity.bannerHelper;
        // Each change of the box is written to SHOW_YN of notice 101 at once, 1 then 0. It is
        // ticked again so that the next start skips 101.
        dialog.dontShowCheck.setChecked(true);
        Cursor rows = notices(activity);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(1));
        dialog.dontShowCheck.setChecked(false);
        rows = notices(activity);
        rows.moveToFirst();
        assertEquals(0, rows.getInt(1));
        dialog.dontShowCheck.setChecked(true);

        WebView view = dialog.webView;
        // Links don't load inside the WebView: a tel: link starts ACTION_DIAL and a web link
        // starts ACTION_VIEW, each carrying the same URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0123456789");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://dictionary.example/news");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://dictionary.example/news", browse.getDataString());

        // With 101 hidden, the next start shows 102.
        MainActivity next = startWithNotice();
        assertEquals(102, next.bannerHelper.notice.get("NOF_INFO_ID"));
    }

    @Test
    public void anUnreachableServerGivesNoDialog() throws Exception {
        // With the server stopped the fetch fails, so no dialog is made and nothing is stored.
        server.stop();
        MainActivity activity = AppHost.startMain(new Intent());
        settle();
        assertNull(activity.bannerHelper);
        assertEquals(0, notices(activity).getCount());
    }
}
