/*
 * Defines the SQLite schema for favourites. onCreate builds one table of four text columns, and
 * onUpgrade drops that table and rebuilds it empty, so any version change loses every stored
 * favourite.
 */
package com.example.object;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the favoris table that FavorisBDD reads and writes.
 */
public class BaseSQLite extends SQLiteOpenHelper {

	private static final String TABLE_FAVORIS = "favoris";
	/**
	 * id is NOT NULL but is neither unique nor a primary key, so two rows can share an id.
	 */
	private static final String CREATE_BDD = "CREATE TABLE " + TABLE_FAVORIS
			+ " (id TEXT NOT NULL, titre TEXT, logo TEXT, streaming TEXT);";

	public BaseSQLite(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORIS + ";");
		onCreate(db);
	}
}
