/*
 * Collects registration details, validates them on the device, and submits them as query
 * parameters to register.php. The server reply is shown as a toast and in the status label, then
 * read as a code: "0" means registered and swaps in LoginFragment, "3" means the account already
 * exists, and anything else means failure. A network failure shows the failure message only.
 * isEmailValid is the static format check used before sending.
 */
package com.project.socialbass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {

	EditText fullname;
	
	EditText user;
	EditText pass;
	
	EditText state;
	Spinner country1;
	
	String countrylist[];
	TextView status;
	private ProgressDialog progressDialog;

	int key = 0;
	
	String mess;
	
	
	private EasyTracker easyTracker = null;

	private static LoginFragment singleton = null;

	/**
	 * Returns the static singleton field, which no code in this class assigns.
	 */
	public static LoginFragment getInstance() {
		return singleton;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_register, container, false);
		super.onCreate(savedInstanceState);
		
		easyTracker = EasyTracker.getInstance(getActivity());

		easyTracker.send(MapBuilder.createEvent("Register",
	                                         "SocialBass",  
	                                         "register",
	                                          null)      
	                         .build()
	            ); 

		getActivity().setTitle(
				getResources().getString(R.string.register_title));

		user = (EditText) v.findViewById(R.id.txtEmail);
		pass = (EditText) v.findViewById(R.id.txtPassword);
		
		
		state = (EditText) v.findViewById(R.id.txtState);
		country1 = (Spinner) v.findViewById(R.id.txtCountry);
		
		country1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		    {
		        parent.getSelectedItemPosition();
		        
		    }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		

		status = (TextView) v.findViewById(R.id.lblRegStatus);

		Button submit = (Button) v.findViewById(R.id.submitMemDetails);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Fetched from the activity at click time instead of during onCreateView like the
				// other fields.
				fullname = (EditText) getActivity().findViewById(R.id.txtFullName);
				// String.valueOf gives the text "null" if the spinner has no selected item, and
				// that text would be sent as the country.
				String country = String.valueOf(country1.getSelectedItem());
				
				// Checks run in order and stop at the first failure: name, email present, email
				// format, password; state and country are never required.
				if (fullname.getText().toString().matches("")) {
					Toast.makeText(getActivity(), "Please enter Full Name",
							Toast.LENGTH_LONG).show();
				}else if (user.getText().toString().matches("")) {
					Toast.makeText(getActivity(), "Please enter Email",
							Toast.LENGTH_LONG).show();
				} else if (isEmailValid(user.getText().toString()) == false) {
					Toast.makeText(getActivity(), "Please enter valid Email",
							Toast.LENGTH_LONG).show();
				} else if ((pass.getText().toString().matches(""))) {
					Toast.makeText(getActivity(), "Please enter Password",
							Toast.LENGTH_LONG).show();
				}
				else {
					
					// Spaces in the name become underscores before encoding, e.g. "Ann Lee" is
					// sent as "Ann_Lee".
					String fname = Uri.encode(fullname.getText().toString().replaceAll(" ", "_"));
					String st = Uri.encode(state.getText().toString());
					
					String cntry = Uri.encode(country);
					
					String registerUrl = getString(R.string.web_app_url)
							+ "register.php?email="
							+ Uri.encode(user.getText().toString())
							+ "&password=" + Uri.encode(pass.getText().toString())+ "&state=" + st
							+ "&country=" + cntry+ "&name=" +fname;

					// Uri.encode already escapes spaces in the fields, so this only affects spaces
					// in the base URL.
					registerUrl = registerUrl.replaceAll(" ", "%20");
					
					progressDialog = ProgressDialog.show(getActivity(), "",
							"Connecting socialbass server...");

					final AsyncHttpClient client = new AsyncHttpClient();

					client.get(registerUrl, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// the screen may have been left before the answer came
							if (getActivity() == null) {
								return;
							}
							progressDialog.dismiss();
							 // The raw server reply is shown first, before it is interpreted.
							 Toast u = Toast.makeText(
				                        getActivity(), 
				                        response,
				                        Toast.LENGTH_LONG);
				                u.show();

							TextView text = (TextView) getActivity()
									.findViewById(R.id.lblRegStatus);

								// The reply is written into the status label and then compared
								// from that label's text.
								text.setText(response);

							if (text.getText().toString()
									.equals("0")) {
								
								// On success the login screen replaces this one, and the success
								// message is still shown by the toast after the branches.
								mess = getString(R.string.register_user_success);
								Toast regs = Toast.makeText(
		                                getActivity(), 
		                                "Registration successful, Please login to access SocialBass services",
		                                Toast.LENGTH_LONG);
		                        regs.show();

								Fragment fragment = new LoginFragment();
								FragmentManager fragmentManager = getFragmentManager();
								fragmentManager
										.beginTransaction()
										.replace(R.id.frame_container,
												fragment).commit();
								getActivity()
										.setTitle(
												getResources()
														.getString(
																R.string.signin_title));
								
							}
							else if (text.getText().toString().equals("3")) {

								mess = getString(R.string.register_user_alreadyexist);
								
							} else {
								mess = getString(R.string.register_user_notsuccess);
							}
							
							 // Shown in every branch, so a successful registration produces three
							 // toasts in a row.
							 Toast uu = Toast.makeText(
				                        getActivity(), 
				                        mess,
				                        Toast.LENGTH_LONG);
				                uu.show();

						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Skipped when the fragment is no longer attached, because getActivity
							// and getString need the activity.
							if (getActivity() != null) {
								progressDialog.dismiss();
								Toast.makeText(getActivity(), getString(R.string.register_user_notsuccess),
										Toast.LENGTH_LONG).show();
							}
						}

					});

				}

			}
		});
		return v;
	}

	public void onBackPressed() {
		return;
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
}
