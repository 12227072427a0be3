/*
 * Looks up the hHan reading of a character or word. queryByUnicode picks the hv_char or hv_word
 * table from the code-point count of the key. getReading formats the first matching value for
 * display.
 */
package app.fenmelia.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DbAccessBase;

public class CharDatabase extends DbAccessBase {

    public CharDatabase(SQLiteDatabase db) {
        super(db, "hv_char");
    }

    /**
     * Returns "" when no row matches and "-" when the stored value is blank. Otherwise the text
     * before the first comma is followed by the rest in parentheses: "an, yen," loses its trailing
     * comma and becomes "an (yen)". A value with no comma is returned trimmed.
     */
    public String getReading(Object unicode) {
        String reading = "";
        Cursor result = queryByUnicode(unicode + "");
        if (result != null && result.moveToNext()) {
            String s = result.getString(0);
            if (s != null && !s.trim().equals("")) {
                s = s.trim();
                int len = s.length() - 1;
                // len > 0 leaves a value of a single comma as it is.
                if(len > 0 && s.charAt(len) == ',') s = s.substring(0, len);
                if (s.contains(",")) {
                    String part1 = s.substring(0, s.indexOf(",")).trim();
                    String part2 = s.substring(s.indexOf(",") + 1, s.length()).trim();
                    reading = part1 + " (" + part2 + ") ";
                } else {
                    reading = s + " ";
                }
            } else {
                reading = "- ";
            }
        }
        if (result != null) result.close();
        return reading.trim();
    }

    public Cursor queryByUnicode(String unicode) {
        String query;
        // Counts code points rather than chars, so a single character outside the Basic
        // Multilingual Plane (two UTF-16 units) still queries hv_char.
        if (unicode.codePointCount(0, unicode.length()) > 1) {
            query = String.format("SELECT hHan FROM %s WHERE unicode = ?", "hv_word");
        } else {
            query = String.format("SELECT hHan FROM %s WHERE unicode = ?", "hv_char");
        }
        return db.rawQuery(query, new String[]{unicode});
    }

}
