package app.data;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorRows {

    /**
     * The current row of the cursor (its first row when none is current yet) as a map from column
     * name to value: Integer for integer columns, String for text, null for NULL. Null when there
     * is no row.
     */
    public static Map<String, Object> currentRow(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (cursor.isBeforeFirst() && !cursor.moveToFirst()) {
            return null;
        }
        if (cursor.isAfterLast()) {
            return null;
        }
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    row.put(cursor.getColumnName(i), null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(cursor.getColumnName(i), cursor.getInt(i));
                    break;
                default:
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                    break;
            }
        }
        return row;
    }
}
