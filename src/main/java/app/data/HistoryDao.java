/*
 * Reads and writes rows of a history-style table keyed by word_id and table_id, where table_id is
 * the translation direction's code. findEntry returns one row as a map; saveResult and upsertEntry
 * use it to insert a new row through insertEntry or to refresh update_time on the existing one.
 * queryRecent returns an open cursor over the newest rows, and deleteEntry removes a row by the
 * same key. The table name comes from the constructor, so subclasses run these queries on other
 * tables.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.SearchResult;
import app.data.dictionary.WordDetail;
import app.dict.util.FenmeLiaUtils;
import app.fenmelia.model.InputMode;
import app.fenmelia.model.Query;
import app.fenmelia.model.TranslationDirection;

import java.util.Map;

public class HistoryDao extends DbAccessBase {
	
	public HistoryDao(SQLiteDatabase db, String tableName) {
		super(db, tableName);
	}
	
	public HistoryDao(SQLiteDatabase mDb) {
		this(mDb, "history");
	}
	
	/*****************************************************************
	 * Save a search result to history
	 * @param result
	 */
	public void saveResult(SearchResult result) {
		ContentValues values = new ContentValues();
		// Null when no row matches the query's text and direction code.
		Map record = findEntry(result.query);
		
		values.put("update_time", FenmeLiaUtils.getCurrentTimestamp());
		
		int tableId = result.query.direction.code;
		if (record == null) {
			insertEntry(tableId, result.query.text,
				result.title, result.subtitle);
		} else {
			// reach is read back and written unchanged, e.g. a stored 3 is written as 3; a null or
			// non-Integer value fails the cast or unboxing, the exception is swallowed, and 0 is
			// written.
			int reach = 0;
			try {
				reach = (Integer)record.get("reach");
			} catch (Exception ex) {}
			
			values.put("reach", reach);
			// Updates the table named history rather than tableName, matching the query text as
			// word_id.
			db.update("history", values, 
					"word_id=? and table_id=?",
					new String[] { result.query.text, String.valueOf(tableId) });
		}
	}
	
	/*****************************************************************
	 * Delete a history entry according to the given result
	 * @param result
	 */
	public void deleteEntry(WordDetail result) {
		String whereClause = "table_id = ? and word_id = ?";
		// Argument order follows the clause: direction code first, then the word.
		String[] whereArgs = new String[] { String.valueOf(result.direction.code), result.word };
		db.delete(this.tableName, whereClause, whereArgs);
	}
	
	/*****************************************************************
	 * Search DB for an entry
	 * @param query
	 * @return
	 */
	public Map findEntry(Query query) {
		int tableId = query.direction.code;
		// Only the first matching row is copied into the map, and the cursor is closed before
		// returning, so the map is the whole result.
		String sql = "select * from " + this.tableName + " where word_id=? and table_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { query.text, String.valueOf(tableId) });
		Map row = null;
		if (cursor != null && cursor.moveToFirst()) {
			row = CursorRows.currentRow(cursor);
		}
		if (cursor != null) cursor.close();
		return row;
	}
	
	/*****************************************************************
	 * Query for recent history
	 */
	public Cursor queryRecent(int minimum, int maximum, String field) {
		// minimum is the SQLite LIMIT offset and maximum the row count, so (0, 20) gives the 20
		// rows with the highest value in field. field is joined into the SQL text, so it must be a
		// column name. The caller owns the returned cursor and must close it.
		String sql = "SELECT _id, table_id, word_id, word, word_def FROM "
			+ this.tableName + " ORDER BY " + field + " DESC LIMIT "
			+ minimum + ", " + maximum;
		return db.rawQuery(sql, null);
	}
	
	/*****************************************************************
	 * Add a new history entry
	 */
	public void insertEntry(int tableId, String word, String title, String details) {
		// word_id holds the searched text and word the display title; reach is left to the table
		// default.
		ContentValues values = new ContentValues();
		values.put("table_id", tableId);
		values.put("word_id", word);
		values.put("word", title);
		values.put("word_def", details);
		values.put("update_time", FenmeLiaUtils.getCurrentTimestamp());
		db.insert(this.tableName, null, values);
	}
	
	/*****************************************************************
	 * Save a word detail to history
	 * @param translation
	 */
	public void upsertEntry(WordDetail translation) {
		ContentValues values = new ContentValues();
		values.put("update_time", FenmeLiaUtils.getCurrentTimestamp());
		
		// findEntry reads only the direction code and the text, so the input mode chosen here does
		// not change the lookup.
		Query query = new Query(InputMode.TEXT, 
				TranslationDirection.byCode.get(translation.direction.code), 
				translation.word);
		Map row = findEntry(query);
		
		if (row == null) {
			insertEntry(translation.direction.code, translation.word,
					translation.origin, translation.extra);
		} else {
			// Same reach handling as saveResult: kept as is, or 0 when not an Integer. The review
			// table has no reach column, so nothing is written to it there.
			int reach = 0;
			try {
				reach = (Integer)row.get("reach");
			} catch (Exception ex) {}
			
			if (row.containsKey("reach")) values.put("reach", reach);
			db.update(this.tableName, values, 
					"word_id=? and table_id=?",
					new String[] { translation.word, String.valueOf(translation.direction.code) });
		}
	}
}
