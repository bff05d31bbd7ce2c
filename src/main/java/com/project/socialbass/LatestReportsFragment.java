/*
 * Loads report records from the web app in pages of ten and shows them in a list that fetches the
 * next page when it is scrolled to its end. Creating the fragment runs init_search, which picks
 * the request url from the arguments, asks the server for the total count and then calls
 * refreshData for the first page. Each page's JSON is parsed by AddStringTask and appended to the
 * adapter, and that unlocks the next scroll-triggered load. onScroll hands off to page, which
 * advances startpage and calls refreshData until every page is in. Clicking a row opens the report
 * details, or, on the user's own reports, a view, edit or delete dialog; the menu reopens this
 * fragment with another sort order or opens a map.
 */
package com.project.socialbass;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.project.socialbass.listviewpagination.Report;
import com.project.socialbass.listviewpagination.SimpleLazyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestReportsFragment extends ListFragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	/**
	 * Indexed by the click handlers by list position; init_search creates it from onCreate, before
	 * onActivityCreated hands it to the adapter.
	 */
	private List<Report> reports;  
	View V;
	public SimpleLazyAdapter reportsAdapter; 
	private View mHeaderView;  
	private View mFooterView,mReportView;  
	/**
	 * Raw body of the latest page response, read by AddStringTask on its worker thread.
	 */
	public  String stringresponse = "";
	public  String searchURL= ""; 
	/**
	 * Base request url without paging parameters; refreshData appends start and limit, and the
	 * sort menu appends order and orderby.
	 */
	public  String url = ""; 
	/**
	 * Starts true so scrolling can't request a page before the first one has been added;
	 * AddStringTask clears it, and page sets it again when it asks for the next page.
	 */
	public Boolean locked = true;
	ListView lv;
	/**
	 * Page length and the server's total record count; totrec stays 0 until the count request
	 * answers.
	 */
	public int recperpage = 10,totrec = 0;
	/**
	 * pagesize is the number of pages, totrec divided by recperpage and rounded up; startpage is
	 * the index of the last page asked for, and page pushes it above pagesize once everything is
	 * loaded.
	 */
	public int pagesize = 0,startpage = 0;
	public String address;
	ImageView toploader;
	AnimationDrawable animation;
	Context context = null;
	public String json = null;
	RadioGroup radioGroup;
	private JSONObject record;
	JSONObject jsonObject; 
	Spinner sp1;
	/**
	 * Index just past the last visible row, updated by page on each scroll.
	 */
	public int position;
	
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  

		super.onActivityCreated(savedInstanceState);  
		context = getActivity();
		Handler handler = new Handler();  
		reportsAdapter = new SimpleLazyAdapter(getActivity(),reports);  
		// Footer row shown while pages are loading; refreshData adds and removes it.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.loading_view,null);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.tabs_report_list,null);
		getListView().addHeaderView(mHeaderView);
		// Not added to the list; its selreportid TextView holds the id of the clicked report so
		// that the manage dialog can read it back.
		mReportView = LayoutInflater.from(context).inflate(R.layout.report_list,null);
		setListAdapter(reportsAdapter);
	 
		getListView().setOnScrollListener(this);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View v, int listposition, long id) { 
				// Header and footer rows report id -1 through the list's wrapping adapter, so
				// clicks on them are ignored.
				if(id != -1) 
				{
					// List positions are shifted by one because of the header view
					String reportid = reports.get(listposition-1).getID();
					Log.v("ID",reportid);
					SharedPreferences session1 = getActivity().getSharedPreferences("socialbass-session",Context.MODE_PRIVATE);
					String userLoggedIn = session1.getString("uid", null);
					// Requires a showPage argument; on the user's own reports a click opens the
					// manage dialog instead of the details screen.
					if(getArguments().getString("showPage").equalsIgnoreCase("myreport"))
					{
						url = getString(R.string.web_app_url) + "myreports.php?uid=" + userLoggedIn;
						Log.v("ID",reportid);
						// The dialog's listener reads the id back from this view rather than from
						// a captured variable.
						TextView txtreportid = (TextView)mReportView.findViewById(R.id.selreportid);
						txtreportid.setText(reportid);
						showDialog(position);
					}
					else
					{
						// Other pages go straight to the details activity by its action string,
						// with the user id and report id as extras.
						Intent detailsIntent = new Intent("com.project.socialbass.REPORTDETAILS");
						detailsIntent.putExtra("uid", userLoggedIn); 
						detailsIntent.putExtra("reportid", reportid); 
						startActivity(detailsIntent);
					}
				} 
			}

			public void onItemLongClick(AdapterView<?> parent, View v,
					int listposition, long id) {
				String reportid = reports.get(listposition-1).getID();
				Log.v("Lonmg click",reportid);
			}
		});
		getArguments().getString("tab");
		
		setHasOptionsMenu(true);
	}
	/**
	 * Resets paging and chooses the url from showPage: own reports and favourites by the stored
	 * user id, otherwise the url argument. It then asks the server only for the record count; the
	 * first page is requested once the count arrives.
	 */
	public void init_search()
	{
		pagesize = 0;
		startpage = 0;
		
		SharedPreferences session1 = getActivity().getSharedPreferences("socialbass-session",Context.MODE_PRIVATE);
		String userLoggedIn = session1.getString("uid", null);
		if(this.getArguments().getString("showPage").equalsIgnoreCase("myreport"))
		{
			url = getString(R.string.web_app_url) + "myreports.php?uid=" + userLoggedIn;
		}
		else if(this.getArguments().getString("showPage").equalsIgnoreCase("myfav"))
		{
			url = getString(R.string.web_app_url) + "myfavreports.php?uid=" + userLoggedIn;
		}
		else
		{
			url = this.getArguments().getString("url");
		}
		// A fresh list on each search; from onCreate this runs before onActivityCreated builds the
		// adapter on it.
		reports = new ArrayList<Report>();
		reports.clear();
		AsyncHttpClient totcount = new AsyncHttpClient();
		// The count request is the same url with totcount=1 appended after an ampersand, so url
		// must already carry a query string.
		totcount.get(url + "&totcount=1", new AsyncHttpResponseHandler() {
			
				@Override
				public void onSuccess(String response) { 
						// the screen may have been left before the answer came
						if (!isAdded()) {
							return;
						}
						// The body must be a bare integer; anything else throws
						// NumberFormatException inside the callback.
						totrec = Integer.parseInt(response);
						// One page for 1 to recperpage records, else rounded-up division: 25
						// records give mod(25,10) = 3 pages, 20 give 2 and 0 give 0.
						if(totrec > 0 && totrec <= recperpage)
						{
							pagesize = 1;
						} 
						else
						{
							pagesize = mod(totrec, recperpage);
						}
						Log.v("TOTCOUNT",totrec + "," + pagesize);
						
						if(totrec > 0)
						{ 
							// The title starts at the first page's size, for example " 10 of 25".
							getActivity().setTitle(" " + recperpage + " of " + totrec);
							refreshData(0);
						}
						else
						{ 
							// With no records the footer is dropped and no page is requested, so
							// locked stays true and scrolling never loads anything.
							getActivity().setTitle(getResources().getString(R.string.search_noreports));
							getListView().removeFooterView(mFooterView);
						}
					
				}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance survives configuration changes, so onCreate and the search run
		// once rather than on each rotation.
		setRetainInstance(true);
		setContentView(R.layout.report_list);
	}
	
	/**
	 * Rounded-up division x/y: 25 and 10 give 2 remainder 5, so 3. y must not be 0.
	 */
	private int mod(int x, int y)
	{
	    int result = x % y;
	    int page = x / y;
	    Log.v("MOD",x + "," + y + "," + result + "," + page);
	    return result > 0 ? page+1 : page;
	}

	// Starts the search instead of setting a layout
	private void setContentView(int reportList) {
		init_search();
		
	}
	
	/**
	 * cnt is a page index turned into a record offset: cnt 2 with 10 per page asks for start=20.
	 * Once startpage has reached pagesize it only sets the final title and drops the footer.
	 * Otherwise it shows the footer and fetches that slice, and the parsing is left to
	 * AddStringTask.
	 */
	public void refreshData(int cnt)
	{
		int v = (cnt*recperpage);
		
		// page reaches this with startpage at or past pagesize after the last page is in, so the
		// title becomes "25 of 25".
		if(startpage >= pagesize)
		{ 
			getActivity().setTitle(" " + totrec + " of " + totrec);
			getListView().removeFooterView(mFooterView);
		}
		else
		{
			if(startpage < pagesize && pagesize > 1)
			{
				// The count check keeps the footer from being added twice across page loads.
				if (getListView().getFooterViewsCount() == 0) {
					getListView().addFooterView(mFooterView);
				}
			}
			else
			{
				getListView().removeFooterView(mFooterView);
			}
			
			if(startpage <= pagesize)
			{
				if (getListView().getFooterViewsCount() == 0) {
					getListView().addFooterView(mFooterView);
				}
				if(v == 0)
				{
					// A single page is complete after this request, so the title shows the full
					// count straight away.
					if(pagesize == 1)
					{
						getActivity().setTitle(totrec + " of " + totrec);
					}
					Log.v("url",url + "&start=0&limit=" + recperpage);
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(url + "&start=0&limit=" + recperpage, new AsyncHttpResponseHandler() {
					
						@Override
						public void onSuccess(String response) { 
							if (!isAdded()) {
								return;
							}
							stringresponse = response;
							Log.v("main data : stringresponse", stringresponse);
							// Parsing runs in AddStringTask; its onPostExecute unlocks paging.
							new AddStringTask().execute();
						}
					});
				} else
				{
					// The title shows the offset being loaded, for example "20 of 25" while the
					// third page arrives.
					getActivity().setTitle(v + " of " + totrec);
					AsyncHttpClient client = new AsyncHttpClient();
					
					Log.v("url",url + "&start=" + v + "&limit=" + recperpage); 
					client.get(url + "&start=" + v + "&limit=" + recperpage, new AsyncHttpResponseHandler() {
					
						@Override
						public void onSuccess(String response) { 
							if (!isAdded()) {
								return;
							}
							stringresponse = response;
							Log.v("main data : stringresponse", stringresponse);
							new AddStringTask().execute();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Turns stringresponse into Report rows off the UI thread and hands each one to
	 * onProgressUpdate, which runs on the UI thread and appends it to the adapter. onPostExecute
	 * then refreshes the list and unlocks paging.
	 */
	class AddStringTask extends AsyncTask<Void, Report, Void> { 
		@Override
		protected Void doInBackground (Void... unused) {  
			
			try {
				JSONObject json = new JSONObject(stringresponse); 
				// Expects an object with a records array; each element needs every key read below,
				// or getString throws.
				JSONArray jArray = json.getJSONArray("records");
				
				for(int i = 0; i < jArray.length(); i++){            	  			   	
					JSONObject e = jArray.getJSONObject(i);
					Report report = new Report();
					report.setID(e.getString("id"));
					report.setName(e.getString("fishname"));
					report.setTotalValue(e.getString("total_value"));
					report.setTotalVotes(e.getString("total_votes"));
					report.setLocation(e.getString("location"));
					report.setNoComments(e.getString("noofcomments") + " comments");
					// Strips a midnight time part from the date text.
					report.setFDate(e.getString("ddate").replace("00:00:00",""));
					report.setMemName(e.getString("username"));    
					// Thumbnails are built from web_url, not web_app_url, under uploads/thumb500/.
					report.setImage(getString(R.string.web_url) + "uploads/thumb500/" + e.getString("image"));  
					
					publishProgress(report);
				} 
			} catch (JSONException e) {
				// A parse error stops at the failing record; rows already published stay, and
				// onPostExecute still runs and unlocks paging.
				e.printStackTrace();
			} 
			SystemClock.sleep(100);
			return (null);
		}

		@Override
		protected void onProgressUpdate(Report... report) { 
			Log.v("onpost",String.valueOf(report[0].getName()));
			((SimpleLazyAdapter)getListAdapter()).add(report[0]);
		}

		@Override
		protected void onPostExecute(Void unused) {
			((SimpleLazyAdapter)getListAdapter()).notifyDataSetChanged();
			// the next page may load once this page's rows are in the list
			locked = false;
		}
	}
	
	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging adds and removes the list's footer, which the list can't take inside its own layout;
		// it runs after the layout, on the list as it is by then
		view.post(new Runnable() {
			public void run() {
				if (isAdded()) {
					page(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
				}
			}
		});
	}

	/**
	 * Loads the next page when the last row, which is the footer while it is shown, is on screen,
	 * nothing is in flight and pages remain. With 25 records, reaching the end with startpage 0
	 * sets it to 1 and fetches start=10, then 2 and start=20; the next end of list sets 3, which
	 * refreshData treats as done.
	 */
	private void page(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts include the header and footer, so this equals totalItemCount only when the last
		// adapter row is visible.
		position =  (firstVisibleItem + visibleItemCount);
		int totitem = (startpage*recperpage);
		
		Log.v("onScroll",totitem + " " + position + " - " +  totalItemCount + " - " + locked + " pagesize- " + pagesize + " startpage - " + startpage);
		if(startpage <= pagesize)
		{
			if(position == totalItemCount && totalItemCount > 0 && locked == false && startpage < pagesize && totitem < totrec)
			{
				startpage++;
				locked = true; 
				refreshData(startpage);
			}
			Log.v("onScroll", position  + " - " +  totalItemCount + " - " + locked + " pagesize- " + pagesize + " startpage - " + startpage);
			// Once all pages are in, startpage is pushed to pagesize + 2 (5 for 3 pages), so the
			// startpage <= pagesize guard skips all later scroll events.
			if(pagesize > 0 && (startpage == pagesize || totitem >= totrec))
			{
				startpage = pagesize + 2;
				refreshData(startpage);
			}
			if(pagesize == 1 && (startpage == pagesize || totitem >= totrec))
			{
				startpage = 0;
				refreshData(startpage);
				startpage = 2;
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		
	}
	@Override
	public void onStart() {    
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		
		
	}
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The sort and map menu shows only on search lists, not on the user's own reports or
		// favourites.
		if((!this.getArguments().getString("showPage").equalsIgnoreCase("myreport")) &&  (!this.getArguments().getString("showPage").equalsIgnoreCase("myfav")) )
		{
			inflater.inflate(R.menu.searchlist, menu);
		}

	}

	/**
	 * Each sort option replaces this fragment with a new one on the same url plus an orderby value
	 * and showPage search, so the new list runs its own init_search.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	switch (item.getItemId()) {
			
			case R.id.filter_map:
				Log.v("Maps URL",url + "&order=1&orderby=closest");
				Bundle args2 = new Bundle();
				args2.putString("url", url + "&order=1&orderby=closest");
				args2.putString("tab", "3");
				address = this.getArguments().getString("searchaddress");
				args2.putString("searchaddress", address);
				// The map activity gets the current url, tab 3 and the search address from this
				// fragment's arguments.
				Intent mapIntent = new Intent("com.project.socialbass.MULTIMARKER");
				mapIntent.putExtra("url", url); 
				mapIntent.putExtra("tab", "3"); 
				mapIntent.putExtra("searchaddress", address);
				startActivity(mapIntent);
				return true;
			
			case R.id.sortRecent:
				Log.v("in radio latest download text",""+url);
				Bundle args = new Bundle();
				args.putString("url", url + "&order=1&orderby=recent");
				args.putString("tab", "0");
				args.putString("showPage", "search");
				Fragment fragment = new LatestReportsFragment();
				fragment.setArguments(args);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit(); 
				return true;
			case R.id.sortPopular:
				Log.v("Popular URL",url + "&order=1&orderby=popular");
				Bundle args1 = new Bundle();
				args1.putString("url", url + "&order=1&orderby=popular");
				args1.putString("tab", "1");
				args1.putString("showPage", "search");
				Fragment fragment1 = new LatestReportsFragment();
				fragment1.setArguments(args1);
				FragmentManager fragmentManager1 = getFragmentManager();
				fragmentManager1.beginTransaction().replace(R.id.frame_container, fragment1).commit();
				return true;
			case R.id.sortClosest:
				Log.v("Closest URL",url + "&order=1&orderby=closest");
				Bundle args3 = new Bundle();
				args3.putString("url", url + "&order=1&orderby=closest");
				args3.putString("tab", "2");
				args3.putString("showPage", "search");
				Fragment fragment3 = new LatestReportsFragment();
				fragment3.setArguments(args3); 
				FragmentManager fragmentManager3 = getFragmentManager();
				fragmentManager3.beginTransaction().replace(R.id.frame_container, fragment3).commit(); 
				return true;
			default:
					return super.onOptionsItemSelected(item);
	 }
	}
	
	
	/**
	 * Options are chosen by index: 0 views, 1 edits and 2 deletes the report whose id onItemClick
	 * left in mReportView. The argument is only logged.
	 */
	private void showDialog(int clickedItemPosition) {
		Log.v("clicked report",clickedItemPosition + "," + clickedItemPosition);
		final CharSequence[] options = {"View Report","Edit Report", "Delete Report"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Manage Report");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextView txtreportid = (TextView)mReportView.findViewById(R.id.selreportid);
				SharedPreferences session1 = getActivity().getSharedPreferences("socialbass-session",Context.MODE_PRIVATE);
				String userLoggedIn = session1.getString("uid", null);
				if(which == 0)
				{
					Log.v("manage","view");
					Intent detailsIntent = new Intent("com.project.socialbass.REPORTDETAILS");
					detailsIntent.putExtra("uid", userLoggedIn); 
					detailsIntent.putExtra("reportid", txtreportid.getText()); 
					startActivity(detailsIntent);
				}
				else if(which == 1)
				{ 
					Log.v("manage","edit");
					if(txtreportid.getText() != null)
					{ 
						Log.v("addrep",""+txtreportid.getText()); 
						AsyncHttpClient client = new AsyncHttpClient();
						// Edit fetches the full record and passes its fields, plus the whole
						// response, to the add-report screen so that it opens filled in.
						client.get(getString(R.string.web_app_url) + "/reportdetails.php?reportid=" + txtreportid.getText(), new AsyncHttpResponseHandler() {
						
							@Override
							public void onSuccess(String response) { 
								
								Log.v("response", response);
								if (!isAdded()) {
									return;
								}
								json = response;
								try {
									jsonObject = new JSONObject(json); 
								} catch (JSONException e) {
									Log.e("log_tag", "Error parsing data " + e.toString());
									return;
								}  
									try {
										JSONArray records = jsonObject.getJSONArray("records");

										// Only the first record is used; an empty array throws and
										// is caught below.
										record = records.getJSONObject(0);
									    Log.v("FOR MAP : ", json);
										    
										    Intent editIntent = new Intent("com.project.socialbass.ADDREPORTMAP"); 
										    try {
												editIntent.putExtra("uid", record.getString("uid")); 
												editIntent.putExtra("reportid", record.getString("id"));
												editIntent.putExtra("fishtype", record.getString("fishname"));
												editIntent.putExtra("rivername", record.getString("rivername"));
												editIntent.putExtra("cdate", (record.getString("ddate").replace("00:00:00","")));
												editIntent.putExtra("baitused", record.getString("baitused")); 
												editIntent.putExtra("comments", record.getString("comments"));
												editIntent.putExtra("address", record.getString("address")); 
												editIntent.putExtra("latitude", record.getString("latitude")); 
												editIntent.putExtra("longitude", record.getString("longitude")); 
												editIntent.putExtra("image", record.getString("image"));
												editIntent.putExtra("image1", record.getString("image1"));
												editIntent.putExtra("image2", record.getString("image2"));
												editIntent.putExtra("image3", record.getString("image3"));
												Log.v("image",record.getString("image") + "," + record.getString("image1") + "," + record.getString("image2") + "," + record.getString("image3"));
												editIntent.putExtra("response", json);
												startActivity(editIntent);
												
										    } catch (JSONException e) {
												Log.e("log_tag", "Error parsing data " + e.toString());
											}
									} catch (Exception e) {
									    e.printStackTrace();
									}
							
								
							}
						});
					} 
				}
				else if(which == 2)
				{
					Log.v("manage","delete");
					String delRep = getString(R.string.web_app_url) + "mydelreport.php?uid=" + userLoggedIn + "&id=" + txtreportid.getText();
					// Spaces are encoded by hand before the request.
					delRep = delRep.replaceAll(" ", "%20");
					Log.v(" My Response ", "inside function" + delRep);
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(delRep, new AsyncHttpResponseHandler() {
				
					@Override
					public void onSuccess(String response) { 
						Log.v("response",response);
						String msg = "Report deleted successfully";
						// Shown before the isAdded check, using the header view's context rather
						// than getActivity().
						Toast toast = Toast.makeText(mHeaderView.getContext(), msg, Toast.LENGTH_LONG);
						toast.show();
						// the list reloads once the report is deleted, while this screen is shown
						if (!isAdded()) {
							return;
						}
						// showPage myreport makes the new fragment's init_search build its url
						// from the stored user id.
						Bundle args = new Bundle();
						args.putString("showPage", "myreport");
						args.putString("tab", "0");
						Fragment fragmentmy = new LatestReportsFragment();
						fragmentmy.setArguments(args);
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentmy).commit(); 
					}
				});
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
}
