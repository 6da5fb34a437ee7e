/*
 * Feeds a grid from a JSON array of station objects. Each cell shows the object's "logo" image,
 * fetched asynchronously through the app-wide Volley ImageLoader. A cell whose "radio_nid" equals
 * the public selected field gets the enCours background. Cells pick up a new selected value or new
 * data only when getView runs for them again.
 */
package com.example.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.object.AppController;
import com.dalrevan.R;

import org.json.JSONArray;
import org.json.JSONException;

public class GridAdapter extends BaseAdapter{

    public JSONArray data;
    LayoutInflater inflater;
    public ImageLoader imageLoader;
    String mode ;
    Context context;
    public String selected;
    int itemWidth ;

    public GridAdapter(Context context, JSONArray data, int itemWidth) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = AppController.getInstance().getImageLoader();
        this.context = context;
        this.itemWidth = itemWidth;
        // Starts at "-1", and a cell is highlighted only when its radio_nid string equals this
        // value exactly.
        this.selected ="-1";
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View v = inflater.inflate(R.layout.item_grid, null);
        try {
            if(selected.equals(data.getJSONObject(position).getString("radio_nid"))){
                v.setBackgroundColor(context.getResources().getColor(R.color.enCours));
            }
            final TextView img = (TextView) v.findViewById(R.id.img);
            // The square side is a quarter of itemWidth minus itemWidth/(itemWidth/7), in integer
            // math. With itemWidth 700 that is 175 - 700/100 = 168. itemWidth must be at least 7,
            // otherwise itemWidth/7 is 0 and the division throws.
            img.getLayoutParams().width = (itemWidth / 4) - (itemWidth / (itemWidth / 7));
            img.getLayoutParams().height = (itemWidth / 4) - (itemWidth / (itemWidth / 7));

            // The listener may fire at once with a cached bitmap or later after the download. Load
            // errors are ignored, so the cell keeps its default background.
            imageLoader.get(data.getJSONObject(position).getString("logo"), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        img.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
                    }
                }
            });

        } catch (JSONException e) {
            // A missing "radio_nid" or "logo" key lands here. The cell is still returned, with
            // only whatever the try block had already set.
            e.printStackTrace();
        }
        return v;
    }

}
