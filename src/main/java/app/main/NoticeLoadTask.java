/*
 * Makes sure today's notices are stored locally, then shows the first current notice in a dialog.
 * Unless the static NotificationDao.enabled flag is already set, it checks the notification table
 * for a row added today; if there is none, it downloads a JSON array for today's date and saves
 * each element. It then queries rows whose date range covers today and that are neither shown nor
 * deleted. The dialog work is posted with runOnUiThread because views may only be touched on the
 * UI thread.
 */
package app.main;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import app.adapter.NoticeDialog;
import app.data.CursorRows;
import app.data.NotificationDao;
import app.error.Payload;

import com.renravik.hhv.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;

public class NoticeLoadTask implements Runnable {
	public final MainActivity activity;

	public NoticeLoadTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		// Load notice

		NotificationDao notificationDao = activity.historyStore.notfDao;
		Map<String, Object> noticeMap = null;
		boolean noticeExists;

		if (!NotificationDao.enabled) {
			Cursor cursor = notificationDao.db.rawQuery(String.format("select * from %s where date(%s)=date('now')",
					notificationDao.tableName, "add_time"), null);
			// A row from today counts only if its second column is non-null; an empty result or a
			// null value leads to a fetch.
			noticeExists = cursor != null && cursor.moveToFirst() && cursor.getString(1) != null;
			if (cursor != null) cursor.close();
		} else {
			noticeExists = true;
		}

		// Fetch today's notices from the server when none is stored yet
		if (!noticeExists) {
			// The server's address is a setting, "noticeServer"
			final String wsUrl = PreferenceManager.getDefaultSharedPreferences(activity)
					.getString("noticeServer", "http://203.0.113.10:8080") + "/appmanager/staff/nof/getNof?app=3&type=5&date=";
			String url = null;

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			// The date is appended in yyyyMMdd form, so the request ends in "date=" followed by
			// eight digits in the device's time zone.
			String nowDate = formatter.format(cal.getTime());

			StringBuilder sb = new StringBuilder();
			sb.append(wsUrl).append(nowDate);
			url = sb.toString();

			HttpURLConnection connection = null;
			try {
				String total = "";

				URL noticeUrl = new URL(url);
				connection = (HttpURLConnection) noticeUrl.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

				String line;
				while ((line = in.readLine()) != null) {
					total += line;
				}
				// Only a body starting with "[" is parsed; any other body saves nothing and leaves
				// the flag unset, so the next run checks and fetches again.
				if (total.startsWith("[")) {
					JSONArray noticeList = new JSONArray(total);
					for (int i = 0; i < noticeList.length(); i++) {
						notificationDao.saveNotification(new Payload(noticeList.getJSONObject(i)));
					}
					// The static flag makes later runs in the same process skip both the check and
					// the fetch.
					NotificationDao.enabled = true;
				}
			} catch (Exception e) {
				// Network, parsing or save failures are only printed, and the flow goes on to show
				// any notice already stored.
				e.printStackTrace();
			} finally {
				if (connection != null) connection.disconnect();
			}
		}

		// Rows qualify when SQLite's UTC date('now') falls within START_DATE..END_DATE inclusive
		// and both SHOW_YN and DEL_YN are '0'; only the first such row is used.
		Cursor noticeCursor = notificationDao.db.rawQuery(String.format("select * from %s where (date('now') BETWEEN date(%s) AND date(%s)) and SHOW_YN='0' AND DEL_YN='0'",
				notificationDao.tableName, "START_DATE", "END_DATE"), null);
		if (noticeCursor != null && noticeCursor.moveToFirst()) {
			noticeMap = CursorRows.currentRow(noticeCursor);
		}
		if (noticeCursor != null) noticeCursor.close();

		// A notice is shown only when its row has NOF_INFO_ID and a non-null NOF_CNST.
		if (noticeMap != null && noticeMap.containsKey("NOF_INFO_ID")
				&& noticeMap.containsKey("NOF_CNST")
				&& noticeMap.get("NOF_CNST") != null) {
			try {
				final Map notice = noticeMap;
				activity.runOnUiThread(new Runnable() {
										   @Override
										   public void run() {
											   // The dialog is created once and reused; while it is
											   // showing, a new notice is not displayed.
											   if (activity.bannerHelper == null)
												   activity.bannerHelper = new NoticeDialog(activity);
											   if (!activity.bannerHelper.isShowing()) {
												   try {
													   // If filling the dialog throws, it is dismissed and
													   // show() is skipped.
													   activity.bannerHelper.showNotice(notice);
												   } catch (Exception e) {
													   e.printStackTrace();
													   activity.bannerHelper.dismiss();
													   return;
												   }
												   activity.bannerHelper.show();
											   }
										   }
									   }
				);
			} catch (Exception e) {
				Log.e("HHV", "Server connect");
			}
		}
	}
}
