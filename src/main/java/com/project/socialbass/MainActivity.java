/*
 * Builds the main screen around a navigation drawer whose rows depend on whether a uid is stored
 * in the "socialbass-session" preferences. onCreate sets preference defaults, starts the
 * notification service and fills the drawer. It then shows the home fragment and opens any report
 * named by a notification. A drawer tap goes through displayView, which maps the row position to a
 * screen name. The screen is shown through showFragment, or through showReports for the report
 * lists. The row order in displayView must match the order of the title arrays and icon indexes
 * built in onCreate.
 */
package com.project.socialbass;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.project.dbhelper.DBHelper;
import com.project.socialbass.slidingmenu.NavDrawerListAdapter;
import com.project.socialbass.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The HOME screen: a navigation drawer over frame_container. Guests get nav_drawer_items, members
 * nav_drawer_items1 (a login switches the drawer in LoginFragment). A notification's temp_id opens
 * that report.
 */
public class MainActivity extends Activity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		new DBHelper(this).configure_table();
		SharedPreferences session = getSharedPreferences("socialbass-session", MODE_PRIVATE);
		SharedPreferences.Editor editor = session.edit();
		// Defaults are written only when a key is absent, so a value the user already changed
		// survives every launch.
		if (!session.contains("reply")) {
			editor.putString("reply", "1");
		}
		if (!session.contains("new")) {
			editor.putString("new", "1");
		}
		editor.commit();
		startService(new Intent(this, SocialbassNotification.class));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		// a member's list when a uid is stored, as LoginFragment builds it after a login
		boolean member = session.getString("uid", null) != null;
		String[] navMenuTitles = getResources().getStringArray(
				member ? R.array.nav_drawer_items1 : R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		// Titles pair with icons by position: guest row 0 takes icon 0 and row 1 takes icon 2,
		// while member row 0 takes icon 1. The array length fixes the row count at 6 for a guest
		// and 7 for a member.
		int[] icons = member ? new int[] { 1, 3, 5, 8, 9, 10, 12 } : new int[] { 0, 2, 4, 6, 7, 11 };
		for (int i = 0; i < icons.length; i++) {
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(icons[i], -1)));
		}
		// The typed array is released once the drawable ids have been copied into the items.
		navMenuIcons.recycle();
		mDrawerList.setAdapter(new NavDrawerListAdapter(getApplicationContext(), navDrawerItems));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on a first create; after a recreation the fragment manager restores the shown
		// fragment, and replacing it here would lose that screen.
		if (savedInstanceState == null) {
			showFragment(new LoginFragment(), R.string.signin_title);
		}
		// Called both here and in onNewIntent, so a notification tap works whether the activity is
		// new or already running.
		openNotifiedReport(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openNotifiedReport(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the state restore so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-button tap that opens or closes the drawer; any other item
		// goes on to the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the report that a notification tap names in its temp_id extra.
	 */
	private void openNotifiedReport(Intent intent) {
		String tempId = intent.getStringExtra("temp_id");
		if (tempId != null) {
			Intent details = new Intent("com.project.socialbass.REPORTDETAILS");
			details.putExtra("reportid", tempId);
			details.putExtra("uid", getSharedPreferences("socialbass-session", MODE_PRIVATE).getString("uid", null));
			startActivity(details);
		}
	}

	/**
	 * Shows the screen of a drawer row: the member list's when a uid is stored, else the guest list's.
	 * Home is LoginFragment, which shows the member home itself to a member.
	 */
	private void displayView(int position) {
		String uid = getSharedPreferences("socialbass-session", MODE_PRIVATE).getString("uid", null);
		// Positions follow the drawer rows: a guest's row 3 is "register", while a member's row 3
		// is "addreport" and row 5 is "myfav". The uid is read at tap time, so the drawer's rows
		// and this mapping stay in step only while the drawer was built for the same login state.
		String[] screens = uid == null
				? new String[] { "home", "latest", "search", "register", "help", "regulations" }
				: new String[] { "home", "latest", "search", "addreport", "myreport", "myfav", "help" };
		switch (screens[position]) {
		case "home":
			showFragment(new LoginFragment(), R.string.signin_title);
			break;
		case "latest":
			showReports("latest", R.string.home_title);
			break;
		case "search":
			showFragment(new SearchFragment(), R.string.search_title);
			break;
		case "register":
			showFragment(new RegisterFragment(), R.string.register_title);
			break;
		case "help":
			showFragment(new HelpFragment(), R.string.help_title);
			break;
		case "regulations":
			showFragment(new RegulationsFragment(), R.string.regulations_title);
			break;
		case "addreport":
			startActivity(new Intent("com.project.socialbass.ADDREPORTMAP"));
			break;
		// Only "myreport" and "myfav" reach this branch; both open the report list under their own
		// page name and title.
		default:
			showReports(screens[position], screens[position].equals("myreport") ? R.string.myrep_title
					: R.string.myfav_title);
		}
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private void showReports(String showPage, int title) {
		Bundle args = new Bundle();
		// The uid parameter is left empty; a list fragment adds its own filters, such as the
		// "&order=1&orderby=" suffix, to this base URL.
		args.putString("url", getString(R.string.web_app_url) + "browsefishing.php?uid=");
		args.putString("tab", "0");
		args.putString("showPage", showPage);
		Fragment fragment = new LatestReportsFragment();
		fragment.setArguments(args);
		showFragment(fragment, title);
	}

	private void showFragment(Fragment fragment, int title) {
		// Replaces whatever fragment is in frame_container, so only one screen lives there at a
		// time.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		setTitle(getString(title));
	}
}
