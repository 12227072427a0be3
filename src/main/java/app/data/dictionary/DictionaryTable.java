/*
 * Reads pages of word id, word and definition rows from whichever table name the caller set
 * beforehand.
 */
package app.data.dictionary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DbAccessBase;

public class DictionaryTable extends DbAccessBase {

    public DictionaryTable(SQLiteDatabase db){
        super(db);
    }

    public Cursor queryPage(int[] range) {
        String selection = "word_id, word, def FROM " + tableName;
        String offset = range[0]+"";
        String count = range[1]+"";
        // SQLite reads LIMIT a, b as offset then count, so range {50, 25} returns rows 51 to 75.
        String query = "SELECT " + selection + " LIMIT " + offset + ", " + count;
        return db.rawQuery(query, null);
    }
}
