/*
 * Drives the login screen: on creation it fills in credentials kept in the "socialbass-loginSaved"
 * preferences and, if the "socialbass-session" preferences already hold a uid, swaps straight to
 * MemberHomeFragment. The login button checks both fields, sends them as query parameters to
 * login.php, and reads the reply as a status code or a uid. On a uid reply it writes the session
 * preferences that MemberHomeFragment reads and its logout clears. It then starts the notification
 * service, rebuilds the host activity's navigation drawer, and replaces itself with the member
 * home screen. The register button swaps in RegisterFragment instead.
 */
package com.project.socialbass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.project.socialbass.slidingmenu.NavDrawerListAdapter;
import com.project.socialbass.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

public class LoginFragment extends Fragment {

	EditText user;
	EditText pass;
	EditText status;

	String mess1;

	PopupWindow pw;

	private ProgressDialog progressDialog;
	
	View v;

	Handler mHandler = new Handler();

	int key = 0;

	/**
	 * Not set by the login flow; it changes only through setLoginId, so getLoginId returns ""
	 * until that is called.
	 */
	String userLoggedIn1 = "";
	
	private EasyTracker easyTracker = null;

	// slider menu items
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	// nav drawer title
	private String[] navMenuTitles;
	// nav drawer icons from resources
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	// end slider menu items

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_login, container, false);
		
		super.onCreate(savedInstanceState);
		
		easyTracker = EasyTracker.getInstance(getActivity());

		easyTracker.send(MapBuilder.createEvent("Login",
	                                         "SocialBass",  
	                                         "Login",
	                                          null)      
	                         .build()
	            ); 

		// get session
		SharedPreferences sp = getActivity().getSharedPreferences(
				"socialbass-loginSaved", Context.MODE_PRIVATE);// use socialbass-loginSaved for
											// saved login
		String username = sp.getString("username", null);
		// Prefill happens only when both keys exist, so a half-saved pair leaves both fields as
		// the layout defines them.
		String password = sp.getString("password", null);

		// This to place saved log details.
		if (username != null && password != null) {

			user = (EditText) v.findViewById(R.id.userText);
			user.setText(username);

			pass = (EditText) v.findViewById(R.id.passText);
			pass.setText(password);

		}

		// check for log

		SharedPreferences loginsession = getActivity().getSharedPreferences(
				"socialbass-session", Context.MODE_PRIVATE);
		// A uid is present only after a successful login stored it below, and MemberHomeFragment's
		// logout removes it.
		String userLoggedIn = loginsession.getString("uid", null);

		// commit() only schedules the replace, so the method goes on wiring and returning this
		// view even when the user is already logged in.
		if (userLoggedIn != null) {

			Fragment fragment = new MemberHomeFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			getActivity().setTitle(
					getResources().getString(R.string.members_title));
		}
		// end check for login

		user = (EditText) v.findViewById(R.id.userText);

		pass = (EditText) v.findViewById(R.id.passText);

		status = (EditText) v.findViewById(R.id.loginStatus);

		Button logins = (Button) v.findViewById(R.id.login_button);

		Button regs = (Button) v.findViewById(R.id.regsiter_button);

		regs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start the register fragment
				Fragment fragment = new RegisterFragment();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
				getActivity().setTitle(
						getResources().getString(R.string.signin_title));

			}
		});
		logins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// matches("") is true only for the empty string, so input made only of spaces
				// passes this check and is sent.
				if (user.getText().toString().matches("")) {
					Toast.makeText(getActivity(), "Please enter Email ID",
							Toast.LENGTH_LONG).show();
				} else if ((pass.getText().toString().matches(""))) {
					Toast.makeText(getActivity(), "Please enter password",
							Toast.LENGTH_LONG).show();

				}

				else {

					// Uri.encode escapes each field so characters such as & or a space cannot
					// split the query, e.g. "a&b" is sent as "a%26b".
					final String checkloginauth = getString(R.string.web_app_url)
							+ "login.php?username="
							+ Uri.encode(user.getText().toString())
							+ "&password=" + Uri.encode(pass.getText().toString());

					final AsyncHttpClient client = new AsyncHttpClient();

                    // Shown before the request so both callbacks can dismiss it; the field is
                    // overwritten on every tap.
                    progressDialog = ProgressDialog.show(getActivity(), "",
                            "checking...");

					client.get(checkloginauth,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String response) {
									// the screen may have been left before the answer came
									if (getActivity() == null) {
										return;
									}
									progressDialog.dismiss();
									// The body is read as a protocol: "0" means bad credentials,
									// "#" means a blocked account, and any other text is taken as
									// the user's uid.
									if(response.equalsIgnoreCase("0")){
										
										 Toast u = Toast.makeText(
							                        getActivity(), 
							                        "Invalid Login details.",
							                        Toast.LENGTH_LONG);
							                u.show();
										
									}							  
									else if(response.equalsIgnoreCase("#")){
										
										 Toast u = Toast.makeText(
							                        getActivity(), 
							                        "Administrator has blocked your account, kindly contact to know more details",
							                        Toast.LENGTH_LONG);
							                u.show();
										
									}else{
									
									// Looked up through the activity's view tree rather than v, so
									// the checkbox must be in the currently attached layout.
									CheckBox rem = (CheckBox) getActivity()
											.findViewById(R.id.checkRemember);

									// The saved pair is what the prefill step at the top of
									// onCreateView reads back on the next visit.
									if (rem.isChecked()) {

										user = (EditText) getActivity()
												.findViewById(R.id.userText);

										pass = (EditText) getActivity()
												.findViewById(R.id.passText);

										SharedPreferences sp = getActivity().getSharedPreferences("socialbass-loginSaved", Context.MODE_PRIVATE);
										
										
										SharedPreferences.Editor editor = sp.edit();

										// Concatenating with "" turns the Editable into a String
										// holding the current text.
										editor.putString("username",
												"" + user.getText());
					
										editor.putString("password",
												"" + pass.getText());

										editor.commit();

									}

									// put the shared login session parameters

									SharedPreferences sp = getActivity()
											.getSharedPreferences(
													"socialbass-session",
													Context.MODE_PRIVATE);
									
									SharedPreferences.Editor editor = sp.edit();

									editor.putString("username",
											"" + user.getText());

									// The raw response body is stored unchanged;
									// MemberHomeFragment later puts this value into the avatar
									// URL.
									editor.putString("uid",
											response);

									editor.commit();
									// the notification service polls only once a uid is stored
									getActivity().startService(new Intent(getActivity(), SocialbassNotification.class));
									
									// check for logged user
									SharedPreferences loginsession1 = getActivity()
											.getSharedPreferences(
													"socialbass-session",
													Context.MODE_PRIVATE);
									loginsession1.getString("uid", null);

									// slider menu started

									mTitle = mDrawerTitle = getActivity()
											.getTitle();

									// load slide menu items
									navMenuTitles = getResources()
											.getStringArray(
													R.array.nav_drawer_items1);
									// nav drawer icons from resources
									navMenuIcons = getResources()
											.obtainTypedArray(
													R.array.nav_drawer_icons);

									// Both views belong to the host activity's layout, so this
									// fragment edits the drawer it does not own.
									mDrawerLayout = (DrawerLayout) getActivity()
											.findViewById(R.id.drawer_layout);
									mDrawerList = (ListView) getActivity()
											.findViewById(R.id.list_slidermenu);

									navDrawerItems = new ArrayList<NavDrawerItem>();

									// adding nav drawer items to array
									navMenuTitles = getResources()
											.getStringArray(
													R.array.nav_drawer_items1);

									// Seven entries are built from titles 0 to 6 of
									// nav_drawer_items1, each paired with a non-consecutive icon
									// position; getResourceId yields -1 if a position holds no
									// resource, and fewer than seven titles would throw
									// ArrayIndexOutOfBoundsException.
									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[0],
													navMenuIcons
															.getResourceId(
																	1,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[1],
													navMenuIcons
															.getResourceId(
																	3,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[2],
													navMenuIcons
															.getResourceId(
																	5,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[3],
													navMenuIcons
															.getResourceId(
																	8,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[4],
													navMenuIcons
															.getResourceId(
																	9,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[5],
													navMenuIcons
															.getResourceId(
																	10,
																	-1)));

									navDrawerItems
											.add(new NavDrawerItem(
													navMenuTitles[6],
													navMenuIcons
															.getResourceId(
																	12,
																	-1)));
									
									// Recycle the typed array
									navMenuIcons.recycle();

									// setting the nav drawer list adapter
									adapter = new NavDrawerListAdapter(
											getActivity()
													.getApplicationContext(),
											navDrawerItems);
									mDrawerList.setAdapter(adapter);

									// setting the nav drawer list adapter
									adapter = new NavDrawerListAdapter(
											getActivity()
													.getApplicationContext(),
											navDrawerItems);
									mDrawerList.setAdapter(adapter);

									// end slider menu items
									progressDialog.dismiss();

									// Start the member home fragment
									Fragment fragment = new MemberHomeFragment();
									// Replaces this fragment in frame_container, the same
									// container the register button and the startup check use.
									FragmentManager fragmentManager = getFragmentManager();
									fragmentManager
											.beginTransaction()
											.replace(R.id.frame_container,
													fragment).commit();
									getActivity()
											.setTitle(
													getResources()
															.getString(
																	R.string.members_title));
								}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									// Only the dialog is closed on failure; no message is shown
									// and the entered fields stay for another try.
									if (getActivity() != null) {
										progressDialog.dismiss();
									}
								}

							});

				}

			}
		});

		return v;
	}

	/**
	 * Returns whatever setLoginId last stored, or "" if it was never called.
	 */
	public String getLoginId() {
		return userLoggedIn1;
	}

	public void setLoginId(String s) {
		userLoggedIn1 = s;

	}

}
