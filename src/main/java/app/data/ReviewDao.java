/*
 * Runs the history queries on the review table; saveResult inserts a new row or, for an existing
 * one, refreshes only update_time, with no reach handling.
 */
package app.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.SearchResult;
import app.dict.util.FenmeLiaUtils;

import java.util.Map;

/**
 * Review database controller.
 *
 */
public class ReviewDao extends HistoryDao {
	public ReviewDao(SQLiteDatabase mDb) {
		super(mDb, "review");
	}	
	
	@Override
	public void saveResult(SearchResult result) {
		ContentValues values = new ContentValues();
		Map record = findEntry(result.query);
		
		values.put("update_time", FenmeLiaUtils.getCurrentTimestamp());
		
		if (record == null) {
			insertEntry(result.query.direction.code, result.query.text,
				result.title, result.subtitle);
		} else {
			// Matches by query text and direction code, the same key findEntry uses.
			db.update("review", values, 
					"word_id=? and table_id=?",
					new String[] { result.query.text, String.valueOf(result.query.direction.code) });
		}
	}
}
