/*
 * Builds a fishing-report search form and passes a query URL on to the results view. A radio group
 * sets selRadio to "surf" or "boat", and a checkbox shows or hides the advanced fields. The search
 * button reads every field, blanks out placeholder text and builds a browsefishing.php request. It
 * then swaps LatestReportsFragment into frame_container with that URL in the fragment's arguments.
 * An analytics event is sent when the form opens and on each search.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SearchFragment extends Fragment {

	/**
	 * Sent as the surf parameter of the search URL; onCreateView starts it at "surf" so a search
	 * without touching the radio group still has a value.
	 */
	public String selRadio;
	public String fishtype;
	public String baittype;
	public String rivertype;
	public Spinner miless;
	String address1;
	int key = 0;
	View v; 
	
	private EasyTracker easyTracker = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_search,container, false);
		super.onCreate(savedInstanceState);

		// Kept in a field so the search handler can read the selected radius later.
		miless = (Spinner) v.findViewById(R.id.txtMiles);
		miless.setPrompt("Choose radius");
		selRadio = "surf";

		easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.send(MapBuilder.createEvent("Search", "SocialBass", "Search", null).build());
		
		RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioSearchGroupSurfBoat);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// This overrides the radiogroup onCheckListener
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) getActivity().findViewById(checkedId);
				// Cleared first, so a checked id that matches neither case sends an empty surf
				// value rather than the previous choice.
				selRadio = "";
				switch (checkedId) {
				case R.id.radioSearchSurf:
					selRadio = "surf";
					break;
				case R.id.radioSearchBoat:
					selRadio = "boat";
					break;
				}
			}
		});
		
		CheckBox chk = (CheckBox) v.findViewById(R.id.chkadvsearch);

		chk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// These views are looked up through the activity, so their ids must be in the
				// activity's current view tree when the box is clicked.
				CheckBox chk = (CheckBox) getActivity().findViewById(R.id.chkadvsearch);

				EditText f1 = (EditText) getActivity().findViewById(R.id.txtSearchFishType);

				EditText f2 = (EditText) getActivity().findViewById(R.id.txtSearchTackle);

				TextView f3 = (TextView) getActivity().findViewById(R.id.lblRadius);

				Spinner f4 = (Spinner) getActivity().findViewById(R.id.txtMiles);

				TextView f5 = (TextView) getActivity().findViewById(R.id.txtSearchRiver);

				// Checked shows the fish type, tackle, radius label, radius spinner and river
				// fields; unchecked removes all five from the layout with GONE.
				if (chk.isChecked()) {

					f1.setVisibility(View.VISIBLE);
					f2.setVisibility(View.VISIBLE);
					f3.setVisibility(View.VISIBLE);
					f4.setVisibility(View.VISIBLE);
					f5.setVisibility(View.VISIBLE);
				} else {
					f1.setVisibility(View.GONE);
					f2.setVisibility(View.GONE);
					f3.setVisibility(View.GONE);
					f4.setVisibility(View.GONE);
					f5.setVisibility(View.GONE);
				}
			}
		});

		Button btnSearch = (Button) v.findViewById(R.id.searchFishDetails);

		btnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EditText fishtypeEdit = (EditText) getView().findViewById(R.id.txtSearchFishType);
				fishtype = fishtypeEdit.getText().toString();
				// A field still holding its placeholder text counts as empty; the comparison
				// ignores case, so "fish type..." is blanked too.
				if(fishtype.equalsIgnoreCase("Fish Type...")){
					fishtype = "";
				}	
				EditText baitEdit = (EditText) getView().findViewById(R.id.txtSearchTackle);
				baittype = baitEdit.getText().toString();
				if(baittype.equalsIgnoreCase("Bait and Tackle used...")){
					baittype = "";
				}
				EditText riversEdit = (EditText) getView().findViewById(R.id.txtSearchRiver);
				rivertype = riversEdit.getText().toString();	
				if(rivertype.equalsIgnoreCase("River or Lake name...")){
					rivertype = "";
				}
				EditText address = (EditText) getView().findViewById(R.id.txtAddress);

				address1 = address.getText().toString();

				String miles = miless.getSelectedItem().toString();

				// A radius is only sent together with an address: an empty or "0" choice, or an
				// empty address, sends an empty radius, e.g. "5" with no address gives radius=.
				if(miles.equals("") || miles.equals("0") || address1.equals("")){	
					miles ="";
				}		

				// Each typed value is percent-encoded (a space as %20).
				browsejson = getString(R.string.web_app_url) + "browsefishing.php?uid=&rivername="
				+ Uri.encode(rivertype) + "&surf=" + selRadio + "&fishname="
				+ Uri.encode(fishtype) + "&baitused="
				+ Uri.encode(baittype) + "&address="
				+ Uri.encode(address1) + "&radius="
				+ miles;
				progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.search_fetch));
				// Uri.encode already covers the typed values, so this only changes spaces left
				// elsewhere in the string, such as in the base URL or the spinner text.
				String url = browsejson.replaceAll(" ", "%20");
				
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("tab", "0");
				// The address is also passed on its own, with spaces turned into %20 but every
				// other character left as typed.
				bundle.putString("searchaddress", address1.replaceAll(" ", "%20"));
				bundle.putString("showPage", "search");		 

				easyTracker = EasyTracker.getInstance(getActivity());
				easyTracker.send(MapBuilder.createEvent("Search Results",
						"SocialBass", url, null).build());
				 
				// Inserting data into Fragment
				Fragment fragment = new LatestReportsFragment();
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
				getActivity().setTitle(getResources().getString(R.string.search_title));
				// The dialog is shown and dismissed within the same click, right after the
				// transaction is committed.
				progressDialog.dismiss(); 
				
			}
			
		});

		return v;
	}
	 
	private ProgressDialog progressDialog;
	String browsejson;
	


	public void onBackPressed() {
		
	} 
	 
}
