/*
 * Dictionary search over the hv_char and hv_word tables through a shared instance, created on
 * first request. search picks one of three SQL queries from the first character and the code-point
 * length of the input. It runs the query with the input bound to ?1 and passes each row to the
 * inherited addEntry, tagged HAN. Results come in pages of 25 rows, starting at startIndex.
 */
package app.fenmelia.data;

import android.content.Context;
import android.database.Cursor;

import app.adapter.SearchResult;
import app.data.DbHelper;
import app.data.WordQueryBase;
import app.fenmelia.model.InputMode;
import app.fenmelia.model.Language;

import java.util.ArrayList;
import java.util.List;

public class FenmeLiaDictionary extends WordQueryBase {

    public CharDatabase charDb;

    public static FenmeLiaDictionary instance;

    public FenmeLiaDictionary(Context context, DbHelper dbHelper) {
        super(context, dbHelper);
        charDb = new CharDatabase(dbHelper.getDatabase());
    }

    /**
     * The first call's context and helper build the instance. Later calls return it and ignore
     * their arguments.
     */
    public static WordQueryBase getInstance(Context context, DbHelper dbHelper) {
        if(instance == null) {
            instance = new FenmeLiaDictionary(context, dbHelper);
        }
        return instance;
    }

    @Override
    public List<SearchResult> search(String q, InputMode inputMode, int startIndex) {
        String query = null;
        List<SearchResult> result = new ArrayList();

        // q must not be empty; charAt(0) throws on "".
        char firstChar = q.charAt(0);
        // Counts as Latin for ASCII, Latin-1, Latin Extended-A and B, Latin Extended Additional
        // and combining diacritics. 'h' (0x68) and 'ạ' (0x1EA1) count as Latin, but a CJK
        // ideograph does not.
        boolean latin = firstChar >= 0x0 && firstChar <= 0x7f || 0x80 <= firstChar && firstChar <= 0xff
                || 0x100 <= firstChar && firstChar <= 0x24f
                || 0x1e00 <= firstChar && firstChar <= 0x1eff
                || 0x0300 <= firstChar && firstChar <= 0x036f;

        // latin input: match chars and words by their reading
        if (latin) {
            // Both tables are matched by reading prefix. GROUP BY unicode keeps one row per form,
            // and MIN(type) prefers the char entry (2) over the word entry (3). Rows are sorted by
            // reading. %1$d and %2$d fill in the offset and page size, and %% produces a literal
            // %.
            query = String.format("SELECT id, unicode, hHan, MIN(type)   "
                            + " FROM ( SELECT uni_id as id,unicode, hHan, 2 as type FROM hv_char WHERE hHan LIKE ?1 || '%%' "
                            + " UNION ALL SELECT word_id as id, unicode, hHan, 3 as type FROM hv_word WHERE hHan LIKE ?1 || '%%' ) "
                            + "GROUP BY unicode ORDER BY hHan, unicode LIMIT %1$d, %2$d"
                    , startIndex, 25
            );
        } else {
            int len = q.codePointCount(0, q.length());
            if (len > 1) {
                // Two or more code points: only words whose form starts with q.
                query = String.format("SELECT word_id as id, unicode, hHan FROM hv_word WHERE unicode LIKE ?1 || '%%' ORDER BY hHan LIMIT %d, %d"
                        , startIndex, 25);
            } else {
                // One code point: the exact character plus every word that starts with it. UNION
                // drops duplicate rows.
                query = String.format("SELECT * FROM (SELECT uni_id as id, unicode, hHan AS viet FROM hv_char WHERE unicode = ?1 UNION SELECT word_id as id, unicode, hHan AS viet FROM hv_word WHERE unicode LIKE ?1 || '%%') "
                                + "ORDER BY unicode, viet LIMIT %d, %d"
                        , startIndex, 25);
            }
        }
        if (query != null) {
            Cursor c = null;
            try {
                c = charDb.db.rawQuery(query, new String[]{q});
                while (c.moveToNext()) {
                    addEntry(c, result, inputMode, Language.HAN);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c != null) c.close();
        }
        return result;
    }

    @Override
    public List<SearchResult> findByIds(int[] ids) {
        return null;
    }

}
