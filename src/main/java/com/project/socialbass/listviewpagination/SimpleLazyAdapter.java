/*
 * Fills list rows from a caller-supplied List of Report objects. It keeps a reference to that
 * list, so add appends to the caller's own list. getView inflates a row only when there is no
 * recycled view. It caches the row's views in a ViewHolder stored as the view's tag and then sets
 * the text and image from the Report at that position.
 */
package com.project.socialbass.listviewpagination;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.socialbass.R;

import java.util.List;

public class SimpleLazyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Report> reports; 
	/**
	 * One field reused by every getView call; it is reassigned each call from either the new row
	 * or the recycled row's tag, so it never carries over between rows.
	 */
	private ViewHolder holder;
	public ImageLoader imageLoader;
	public String reportid;
	private Activity activity;
	public SimpleLazyAdapter(Activity a, List<Report> reports) {
		activity = a;
	    inflater = LayoutInflater.from(a);
	    this.reports = reports; 
	    imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	public void add(Report report){
		Log.w("SimpleLazyAdapter", "add");
		reports.add(report);
	}

	public int getCount() {
		Log.w("SimpleLazyAdapter", "getCount : "+reports.size());
		return reports.size();
	}

	public Object getItem(int position) {
		Log.w("SimpleLazyAdapter", "getItem");
		return reports.get(position);
	}

	public long getItemId(int position) {
		Log.w("SimpleLazyAdapter", "getItemId");
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
	  Log.w("SimpleLazyAdapter", "getView");
	  View rowView = convertView;
	  // The findViewById lookups run once per inflated row; recycled rows reuse them through the
	  // tag set below.
	  if (rowView == null) {
		  rowView = inflater.inflate(R.layout.item,null);
		  holder = new ViewHolder();	
		  holder.tv_fish_name = (TextView) rowView.findViewById(R.id.txtFishname);
		  holder.im_image = (ImageView) rowView.findViewById(R.id.image);
		  holder.fdate = (TextView) rowView.findViewById(R.id.txtDate);
		  holder.memname = (TextView) rowView.findViewById(R.id.txtMemname);
		  holder.rname = (TextView) rowView.findViewById(R.id.txtRivername);
		  holder.noofcomments = (TextView) rowView.findViewById(R.id.txtnocomments);
		  holder.img = (ImageView) rowView.findViewById(R.id.drate);
		  holder.likes = (TextView) rowView.findViewById(R.id.txtlike);
		  rowView.setTag(holder);
	  } else {
		  holder = (ViewHolder) rowView.getTag();
	  }

	  // Both totals must parse as integers or this throws NumberFormatException and breaks the
	  // row.
	  int totval = Integer.parseInt(reports.get(position).getTotalValue());
	  int totvot = Integer.parseInt(reports.get(position).getTotalVotes());
	  int out = 0;
	  // Integer average guarded against division by zero, e.g. total value 17 and 4 votes gives 4;
	  // either value 0 or negative leaves 0.
	  if(totval > 0 && totvot > 0)
		  out = totval / totvot;
  
	  // The likes label shows the raw vote count, e.g. "4 likes".
	  holder.likes.setText(totvot+ " likes");
	  holder.rname.setText(reports.get(position).getLocation());
	  holder.noofcomments.setText(reports.get(position).getNoComments());
	  holder.tv_fish_name.setText(reports.get(position).getName());
	  holder.fdate.setText(reports.get(position).getFDate());
	  holder.memname.setText(reports.get(position).getMemName());
	  // Image loading is handed to ImageLoader with the row's own image view.
	  imageLoader.DisplayImage(reports.get(position).getImage(), holder.im_image);
	  return rowView;
	  
  }
	/**
	 * Per-row cache of looked-up child views, attached to the row with setTag.
	 */
	private class ViewHolder { ImageView im_image; TextView tv_fish_name; 
	TextView rname;TextView fdate;TextView memname;TextView likes;ImageView img;
	TextView noofcomments;}
	
	}
