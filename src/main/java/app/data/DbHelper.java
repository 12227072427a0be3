/*
 * Opens the bundled dictionary database, copying it from the app's assets on first run or when the
 * stored version differs from DB_VERSION_MAJOR. The constructor deletes a legacy database file,
 * probes for an existing one read-only, and either marks the helper ready at once or shows a
 * progress dialog and starts DbCopyTask. On a successful copy the task sets ready and then drives
 * the main activity to load an item and start notice loading. getDatabase, close and reopen manage
 * one read-only connection of their own, separate from the one SQLiteOpenHelper keeps.
 */
package app.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import app.main.NoticeLoadTask;

import com.renravik.hhv.MainActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
  * Database interface
  *
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance with the first context passed; contexts given on later calls
	 * are ignored.
	 */
	public static DbHelper instance;
	private static final String DB_NAME = "hahavi";
	public Context context;
	public SQLiteDatabase database;
	public static final int DB_VERSION_MAJOR = 2;
	public ProgressDialog progressDialog;
	/**
	 * False until the asset copy ends without an exception, or true at once when a file with a
	 * matching version is already on disk.
	 */
	public boolean ready = false;
	
	/**
	 * @see SQLiteOpenHelper#SQLiteOpenHelper(Context, String, android.database.sqlite.SQLiteDatabase.CursorFactory, int)
	 */
	public DbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
		this.context = context;
		
		// delete old database
		if (context.getDatabasePath("havi_db").exists()) {
			context.getApplicationContext().deleteDatabase("havi_db");
		}
		SQLiteDatabase existingDb = null;
		// Opening read-only throws SQLiteException when no file exists; it is only logged and
		// existingDb stays null, which marks the database as missing.
		try {
			existingDb = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		if (existingDb != null) {
			existingDb.close();
		}

		boolean dbExists = (existingDb != null);
		if (dbExists) {
			// check version for upgrading
			SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
			if (db != null) {
				// Any other stored version deletes the file so it is copied fresh; the asset's own
				// stored version must equal DB_VERSION_MAJOR, or every start deletes and copies it
				// again.
				if (db.getVersion() != DB_VERSION_MAJOR) {
					context.getApplicationContext().deleteDatabase(DB_NAME);
					dbExists = false;
				}
			}
			db.close();
		}
		if (!dbExists) {
			this.progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Initializing data...");
			progressDialog.setCanceledOnTouchOutside(false);
			// Opening through SQLiteOpenHelper creates the file and its directory so the copy has
			// a path to write; onCreate is empty, so the file has no tables until the copy
			// overwrites it.
			getReadableDatabase().close();
			new DbCopyTask().execute();
		} else {
			this.ready = true;
		}
	}

	public static DbHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DbHelper(context, DB_VERSION_MAJOR);
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		// Opened once and reused; after close this returns the same closed object, so callers need
		// reopen first.
		if (this.database == null) {
			this.database = SQLiteDatabase.openDatabase(
					this.context.getDatabasePath(DB_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY); 
		}
		return this.database;
	}
	
	/**
	 * Closes only the connection from getDatabase or reopen and leaves the field set; the
	 * SQLiteOpenHelper's own connection stays open.
	 */
	public void close() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
	}
	
	public void reopen() {
		if (this.database == null || !this.database.isOpen()) {
			this.database = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DB_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
		}
	}

	/**
	 *
	 * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
	 */
	public void onCreate(SQLiteDatabase db) {}

	/**
	 *
	 * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	public class DbCopyTask extends AsyncTask<Void, Void, Object> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			DbHelper.this.progressDialog.show();
		}
		@Override
		public Object doInBackground(Void... params) {
			// Overwrites the database file with the asset hahavi.db byte for byte; both streams
			// close when the block ends.
			try (InputStream inputDb = context.getAssets().open(DB_NAME + ".db");
				OutputStream outputDb = new FileOutputStream(context.getDatabasePath(DB_NAME))) {
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read.
				while ((length = inputDb.read(buffer)) > 0){
					outputDb.write(buffer, 0, length);
				}
				outputDb.flush();
			} catch (Exception ex) {
				// A failed copy is removed, so the next start copies again, and the helper stays
				// not ready.
				ex.printStackTrace();
				context.deleteDatabase(DB_NAME);
				return ex;
			}
			return null;
		}
		@Override
		public void onPostExecute(Object result) {
			DbHelper.this.progressDialog.dismiss();
			// Returns early on failure, so the activity calls below run only after a complete
			// copy.
			if (result != null) return;
			DbHelper.this.ready = true;
			// The context given to the constructor must be a MainActivity whenever a copy runs, or
			// this cast throws.
			MainActivity activity = (MainActivity)DbHelper.this.context;
			activity.searchFragment.loadItemsByIds(new int[]{25});
			new Thread(new NoticeLoadTask(activity)).start();
		}
	}
}
