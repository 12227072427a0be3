/*
 * Stores notification payloads in the notf table, keyed by NOF_INFO_ID. saveNotification first
 * checks whether a row with that id exists, then either inserts a row built from the payload or
 * updates the existing one. Optional fields are written only when the payload has their keys, so
 * absent ones take the table defaults.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dict.util.FenmeLiaUtils;
import app.error.Payload;

public class NotificationDao extends DbAccessBase {
	public static boolean	enabled				= false;
	
	public NotificationDao(SQLiteDatabase db) {
		super(db);
		this.tableName = "notf";
	}
	
	/**
	 * Nothing is saved unless the payload carries NOF_CNST. Existing rows get only update_time
	 * refreshed, and their other fields stay as first stored.
	 */
	public void saveNotification(Payload payload) {
		ContentValues values = new ContentValues();
		Cursor cursor;
		if (payload.data.containsKey("NOF_CNST")) {
			// Concatenating with an empty string turns any id value into text for the bound
			// argument, e.g. 42 becomes "42".
			String id = "" + payload.get("NOF_INFO_ID");
			String sql = String.format(
					"select * from %s where %s=?", 
					this.tableName, "NOF_INFO_ID");
			cursor = db.rawQuery(sql, new String[] { id });
			boolean record = false;
			if (cursor != null && cursor.moveToFirst()) {
				record = true;
			}
			if (cursor != null) cursor.close();
			
			values.put("update_time", FenmeLiaUtils.getCurrentTimestamp());
			if (!record) {
				// NOF_INFO_ID, START_DATE and END_DATE are put without a containsKey check; each
				// cast throws ClassCastException if the payload holds another type.
				values.put("NOF_INFO_ID", (Integer) payload.get("NOF_INFO_ID"));
				if (payload.data.containsKey("NOF_TITLE")) {
					values.put("NOF_TITLE", (String) payload.get("NOF_TITLE"));
				}
				if (payload.data.containsKey("NOF_TYPE")) {
					values.put("NOF_TYPE", (Integer) payload.get("NOF_TYPE"));
				}
				if (payload.data.containsKey("NOF_CNST")) {
					values.put("NOF_CNST", (String) payload.get("NOF_CNST"));
				}
				if (payload.data.containsKey("NOF_STATUS")) {
					values.put("NOF_STATUS", (Integer) payload.get("NOF_STATUS"));
				}
				if (payload.data.containsKey("NOF_LINK")) {
					values.put("NOF_LINK", (String) payload.get("NOF_LINK"));
				}
				if (payload.data.containsKey("NOF_IMG")) {
					values.put("NOF_IMG", (String) payload.get("NOF_IMG"));
				}
				if (payload.data.containsKey("DEL_YN")) {
					values.put("DEL_YN", (Integer) payload.get("DEL_YN"));
				}
				if (payload.data.containsKey("NOF_APP")) {
					values.put("NOF_APP", (Integer) payload.get("NOF_APP"));
				}
				if (payload.data.containsKey("SHOW_YN")) {
					values.put("SHOW_YN", (Integer) payload.get("SHOW_YN"));
				}
				values.put("START_DATE", (String) payload.get("START_DATE"));
				values.put("END_DATE", (String) payload.get("END_DATE"));
				// Inserts into notf by name, the same table that tableName holds.
				db.insert("notf", null, values);
			} else {
				db.update("notf", values, 
						"NOF_INFO_ID=?", new String[] { id });
			}
		}
	}
}
