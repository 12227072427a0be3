/*
 * Opens the user database file userdb.db on schema version 2 and keeps one shared helper for it,
 * with accessors for its history, review and notification tables. The constructor opens a writable
 * connection and hands it to all three accessors. getInstance builds the shared instance on its
 * first call and also opens a separate read-only handle to the same file in the database field.
 * loadWords reads a page of recent rows from the history or review accessor and turns them into
 * search results.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.adapter.SearchResult;
import app.adapter.TextItem;
import app.dict.util.ListMode;
import app.fenmelia.model.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDbHelper extends SQLiteOpenHelper {
    /**
     * Set once by getInstance and reused afterwards; the constructor alone does not set it.
     */
    public static UserDbHelper instance;

    public HistoryDao historyDao;
    public HistoryDao reviewDao;
    public NotificationDao notfDao;
    public Context context;
    public SQLiteDatabase database;

    public static UserDbHelper getInstance(Context context) {
        if(UserDbHelper.instance == null) {
            UserDbHelper.instance = new UserDbHelper(context);
            // The constructor never assigns database, so for a freshly built instance this branch
            // always runs.
            if(UserDbHelper.instance.database == null || !UserDbHelper.instance.database.isOpen())
            {
                String currentDBPath = UserDbHelper.instance.context.getDatabasePath("userdb.db").getPath();
                File file = new File(currentDBPath);
                file.setWritable(true);
                UserDbHelper.instance.database = SQLiteDatabase.openDatabase(currentDBPath, null, SQLiteDatabase.OPEN_READONLY);
            }
        }
        return UserDbHelper.instance;
    }

    public UserDbHelper(Context context) {
        super(context, "userdb.db", null, 2);

        this.context = context;

        SQLiteDatabase db = this.getWritableDatabase();

        historyDao = new HistoryDao(db);
        // ReviewDao is stored through the HistoryDao type so that loadWords can reach either table
        // through one variable.
        reviewDao = new ReviewDao(db);
        notfDao = new NotificationDao(db);
    }

    public List<SearchResult> loadWords(ListMode mode, int from, int to){
        // Any mode other than HISTORY reads the review table.
        HistoryDao table = (mode == ListMode.HISTORY)? historyDao: reviewDao;

        String orderBy = "update_time";
        Cursor cursor = table.queryRecent(from, to, orderBy);

        List<SearchResult> list = new ArrayList<SearchResult>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 1 is taken as the query's direction and column 2 as its word id; the word
                // and its definition are in columns 3 and 4.
                Query query = new Query(cursor.getInt(1), cursor.getString(2));
                String word = cursor.getString(3);
                String def = cursor.getString(4);
                TextItem result = new TextItem(query, word, def);

                list.add(result);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String CREATE_HISTORY_TABLE = "create table history(_id integer primary key autoincrement, table_id NUMERIC DEFAULT '0',word_id NUMERIC,word TEXT,word_def TEXT,reach integer DEFAULT '1', add_time date DEFAULT CURRENT_TIMESTAMP,update_time date DEFAULT CURRENT_TIMESTAMP);";
        final String CREATE_REVIEW_TABLE = "create table review(_id integer primary key autoincrement, table_id NUMERIC DEFAULT '1',word_id NUMERIC,word TEXT,word_def TEXT,state integer DEFAULT '0', last_review date,next_review date,add_time date DEFAULT CURRENT_TIMESTAMP,update_time date DEFAULT CURRENT_TIMESTAMP);";
        final String CREATE_NOTIFICATION_TABLE = "create table notf(NOF_INFO_ID integer primary key, NOF_TITLE TEXT,NOF_TYPE integer,NOF_CNST TEXT,NOF_IMG TEXT,NOF_STATUS integer, NOF_LINK TEXT,DEL_YN integer DEFAULT '0', NOF_APP integer, SHOW_YN integer DEFAULT '0', START_DATE date, END_DATE date, add_time date DEFAULT CURRENT_TIMESTAMP,update_time date DEFAULT CURRENT_TIMESTAMP);";

        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_REVIEW_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(UserDbHelper.class.getName(), "Upgrading db from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Every upgrade drops all three tables and rebuilds them empty through onCreate, so all
        // history, review and notification rows are lost.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS review");
        db.execSQL("DROP TABLE IF EXISTS notf");
        onCreate(db);
    }
}
