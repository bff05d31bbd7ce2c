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

/**
 * Backed by the list passed in, not a copy, so add() also changes the caller's list.
 */
public class SimpleLazyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Report> students; 
	private ViewHolder holder;
	public ImageLoader imageLoader;
	public String reportid;
	private Activity activity;
	public SimpleLazyAdapter(Activity a, List<Report> student) {
		activity = a;
	    inflater = LayoutInflater.from(a);
	    this.students = student; 
	    imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	public void add(Report album){
		Log.w("StudentAdapter", "add");
		students.add(album);
	}

	public int getCount() {
		Log.w("SimpleLazyAdapter", "getCount : "+students.size());
		return students.size();
	}

	public Object getItem(int position) {
		Log.w("StudentAdapter", "getItem");
		return students.get(position);
	}

	public long getItemId(int position) {
		Log.w("SimpleLazyAdapter", "getItemId");
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
	  Log.w("StudentAdapter", "getView");
	  View rowView = convertView;
	  // Views are looked up only for a fresh row. A recycled row carries its ViewHolder in its
	  // tag.
	  if (rowView == null) {
		  rowView = inflater.inflate(R.layout.item,null);
		  holder = new ViewHolder();	
		  holder.tv_album_name = (TextView) rowView.findViewById(R.id.txtFishname);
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

	  // parseInt throws NumberFormatException on a null, empty or non-numeric total, and that
	  // aborts getView.
	  int totval = Integer.parseInt(students.get(position).getTotalValue());
	  int totvot = Integer.parseInt(students.get(position).getTotalVotes());
	  int out = 0;
	  // This is the average value per vote, using integer division: a total of 17 over 4 votes
	  // gives 4. If either count is zero or negative, out stays 0, and division by zero cannot
	  // happen.
	  if(totval > 0 && totvot > 0)
		  out = totval / totvot;
  
	  // This shows the raw vote count, not the average.
	  holder.likes.setText(totvot+ " likes");
	  holder.rname.setText(students.get(position).getLocation());
	  holder.noofcomments.setText(students.get(position).getNoComments());
	  holder.tv_album_name.setText(students.get(position).getName());
	  holder.fdate.setText(students.get(position).getFDate());
	  holder.memname.setText(students.get(position).getMemName());
	  imageLoader.DisplayImage(students.get(position).getImage(), holder.im_image);
	  return rowView;
	  
  }
	private class ViewHolder { ImageView im_image; TextView tv_album_name; 
	TextView rname;TextView fdate;TextView memname;TextView likes;ImageView img;
	TextView noofcomments;}
	
	}
