/*
 * Base for table accessors: holds the open database and a table name, which the one-argument
 * constructor leaves for subclasses to set.
 */
package app.data;

import android.database.sqlite.SQLiteDatabase;

import app.fenmelia.model.Language;

public abstract class DbAccessBase {
	public Language mode;
	public String tableName;
	public String idColumn = "_id";
	public SQLiteDatabase db;
	
	public DbAccessBase(SQLiteDatabase db) {
		this.db = db;
	}
	
	public DbAccessBase(SQLiteDatabase db, String tableName) {
		this.tableName = tableName;
		this.db = db;
	}
}
