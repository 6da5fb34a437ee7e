/*
 * Stores favorite stations in the "favoris" table of a local SQLite file, reached through a
 * BaseSQLite helper. Every insert, update, delete and query method calls open() for a writable
 * handle, runs one statement and calls close() before returning. Callers therefore need no open or
 * close calls of their own. Rows map to Favoris objects with id, titre, logo and streaming
 * strings, and id is the key used by update, lookup and delete.
 */
package com.example.object;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public class FavorisBDD {

	private static final int VERSION_BDD = 3;
	private static final String NOM_BDD = "dalrevan.db";

	private static final String TABLE_FAVORIS = "favoris";
	private static final String COL_ID = "id";
	/**
	 * The NUM_COL_* indexes follow the order of the projection arrays in the queries below (id,
	 * titre, logo, streaming). Reordering either side makes getString read the wrong column.
	 */
	private static final int NUM_COL_ID = 0;
	private static final String COL_TITRE = "titre";
	private static final int NUM_COL_TITRE = 1;
	private static final String COL_LOGO = "logo";
	private static final int NUM_COL_LOGO = 2;
    private static final String COL_STREAMING = "streaming";
    private static final int NUM_COL_STREAMING = 3;

	private SQLiteDatabase bdd;

	private BaseSQLite maBaseSQLite;

	public FavorisBDD(Context context) {
		maBaseSQLite = new BaseSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

	public void open() {
		bdd = maBaseSQLite.getWritableDatabase();
	}

	public void close() {
		bdd.close();
	}

	/**
	 * Returns the handle from the latest open(). Each method here closes it before returning, so a
	 * caller gets an open database only after calling open() itself.
	 */
	public SQLiteDatabase getBDD() {
		return bdd;
	}

	public long insertFavoris(Favoris favoris) {
		open();
		ContentValues values = new ContentValues();
		values.put(COL_ID, favoris.getId());
		values.put(COL_TITRE, favoris.getTitre());
		values.put(COL_LOGO, favoris.getLogo());
        values.put(COL_STREAMING, favoris.getStreaming());
		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		long retour = bdd.insert(TABLE_FAVORIS, null, values);
		close();
		return retour;
	}

	public int updateFavoris(Favoris favoris) {
		open();
		ContentValues values = new ContentValues();
		values.put(COL_ID, favoris.getId());
		values.put(COL_TITRE, favoris.getTitre());
		values.put(COL_LOGO, favoris.getLogo());
        values.put(COL_STREAMING, favoris.getStreaming());
		// Matches rows by id and returns how many changed. A result of 0 means no favorite has
		// that id, and nothing is inserted in that case.
		int retour = bdd.update(TABLE_FAVORIS, values,
				COL_ID + " = ?", new String[] { String.valueOf(favoris.getId()) });
		close();
		return retour;
	}

	public int removeFavorisWithID(String id) {
		open();
		int retour = bdd.delete(TABLE_FAVORIS, COL_ID + " = ?", new String[] { String.valueOf(id) });
		close();
		return retour;
	}

	public int removeAllFavoris() {
		open();
		int retour = bdd.delete(TABLE_FAVORIS, null, null);
		close();
		return retour;
	}

	public Favoris getFavorisWithID(String id) {
		open();
		Cursor c = bdd.query(TABLE_FAVORIS, 
				new String[] { COL_ID, COL_TITRE, 
            			COL_LOGO, COL_STREAMING}, COL_ID + " = ?", new String[] { String.valueOf(id) },
				null, null, null);

		// A missing id yields null rather than an empty Favoris, which is what Const.isFavori
		// tests.
		if (c.getCount() == 0) {
			c.close();
			close();
			return null;
		} else {
			c.moveToFirst();
			close();
			Favoris favoris = new Favoris(c.getString(NUM_COL_ID), c.getString(NUM_COL_TITRE), c.getString(NUM_COL_LOGO), c.getString(NUM_COL_STREAMING));
			c.close();
			return favoris;
		}
	}
	
	public Vector<Favoris> getProduitsPagination(int page) {
		open();
		// The limit clause is "offset , count", so page 0 reads rows 0-9 and page 2 becomes "20 ,
		// 10" for rows 20-29. There is no ORDER BY, so row order is whatever SQLite returns.
		Cursor c = bdd.query(
				TABLE_FAVORIS,
				new String[] { COL_ID, COL_TITRE, 
            			COL_LOGO, COL_STREAMING}, null,
				null, null, null, null, (page*10) + " , 10");
		Vector<Favoris> favorisList = null;
		// An empty page returns null, unlike getAllFavoris, which returns an empty Vector.
		if (c.getCount() == 0) {
			c.close();
			close();
			return null;
		} else {
			favorisList = new Vector<Favoris>();
			if (c != null) {
				while (c.moveToNext()) {
					String id = c.getString(NUM_COL_ID);
					String titre = c.getString(NUM_COL_TITRE);
					String logo = c.getString(NUM_COL_LOGO);
                    String streaming = c.getString(NUM_COL_STREAMING);
					favorisList.add(new Favoris(id, titre, logo, streaming));
				}
			}
			c.close();
			close();
			return favorisList;
		}
	}

	public Vector<Favoris> getAllFavoris() {
		open();
		Cursor c = bdd.query(
				TABLE_FAVORIS,
				new String[] { COL_ID, COL_TITRE, 
            			COL_LOGO, COL_STREAMING}, null,
				null, null, null, null);

		Vector<Favoris> favorisList = new Vector<Favoris>();
		if (c != null) {
			while (c.moveToNext()) {
				String id = c.getString(NUM_COL_ID);
				String titre = c.getString(NUM_COL_TITRE);
				String logo = c.getString(NUM_COL_LOGO);
                String streaming = c.getString(NUM_COL_STREAMING);
				favorisList.add(new Favoris(id, titre, logo, streaming));
			}
		}
		c.close();
		close();
		return favorisList;
	}

}
