/*
 * Holds the service address parts and request tags. isFavori returns true when FavorisBDD finds a
 * favorites row with the given id, which opens and closes the database for that one lookup.
 */
package com.example.object;

import android.content.Context;

public class Const {
	public static final String URL_WEB = "http://www.stations-app.example/";
	public static final String URL_MOBILE_SERVICE = "rest/views/";
	public static final String tag_json_object = "jarray_req";
	public static final String tag_json_arry = "jarray_req";
    public static Boolean isFavori(String id, Context c){
        FavorisBDD favorisBDD = new FavorisBDD(c);
        Favoris fav = favorisBDD.getFavorisWithID(id);
        if(fav != null)
            return true;
        else
            return false;
    }

}
