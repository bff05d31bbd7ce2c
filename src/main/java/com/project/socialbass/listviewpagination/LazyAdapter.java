/*
 * Fills list rows from two parallel sources: a string array that sets the row count and gives each
 * row's image address, and a JSON string whose "records" array gives each row's text. getView
 * parses the whole JSON string again on every call. It then reads the record at the row's
 * position, fills three text views, and hands the image address at the same position to
 * ImageLoader.DisplayImage.
 */
package com.project.socialbass.listviewpagination;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.socialbass.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private String[] data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
	public String json;
	public JSONObject jsonObject = null; 
	public int currentPos= 0;
	private JSONObject record,mylist;
	
    public LazyAdapter(Activity a, String[] d,String browsejson) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader= new ImageLoader(activity.getApplicationContext());
        json = browsejson;
        
    }

    /**
     * The count comes from the array, not from the JSON; if "records" is shorter, getJSONObject
     * throws JSONException for the extra positions, which is caught below and leaves those rows
     * unfilled or showing recycled content.
     */
    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position itself (boxed), not the record or array entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
  
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item, null);
        }

		try {
		    // Overwrites the shared jsonObject field each time; a null or malformed json string
		    // makes every row return early, unfilled.
		    jsonObject = new JSONObject(json);
		   } catch(JSONException | NullPointerException e) {
		     Log.e("log_tag", "Error parsing data " + e.toString());
		     // nothing to show: the row stays as it is
		     return vi;
		   }
		try {
			JSONArray records = jsonObject.getJSONArray("records");
			record = records.getJSONObject(position);
			Log.v("Position ",position+" "+record.getString("id"));
			TextView txtFishname = (TextView)vi.findViewById(R.id.txtFishname);
			txtFishname.setText(record.getString("fishname") + "");
			TextView txtDate = (TextView)vi.findViewById(R.id.txtDate);
			txtDate.setText(record.getString("fdate") + "");
			TextView txtMemname = (TextView)vi.findViewById(R.id.txtMemname);
			txtMemname.setText("Posted By: " + record.getString("username"));
			ImageView image=(ImageView)vi.findViewById(R.id.image);
	        Log.v("image", data[position]);
	        // Uses data[position], so data and "records" must line up index for index.
	        imageLoader.DisplayImage(data[position], image);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
       
        return vi;
    }
    
    public void onBackPressed() {
    	
    }
}
