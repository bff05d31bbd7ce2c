/*
 * Shows one fishing report fetched from the server by its id. onCreate reads the report id and an
 * optional user id from the launching intent and sends an analytics event. It then requests the
 * report details asynchronously. The success callback parses the first record and fills the text
 * views. It also loads the comments page into the shared web view, picks the star image, counts
 * and loads up to four resized photos, and wires the image, gallery, comments, map and share
 * buttons. The favorites handler is set up at once but reads favlink, and submitrate reads record;
 * only the callback fills those fields. onDestroy releases the static web view only when it
 * belongs to this instance.
 */
package com.project.socialbass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FishDetailsActivity extends Activity {
 
    /**
     * First element of the server's "records" array; assigned in the details callback and read
     * later by every click handler and by submitrate.
     */
    private JSONObject record;
    // the shown report's comments, for Comments to reload; released when this screen is destroyed
    public static ObserveWebview webview;
    JSONObject jsonObject;
    int key = 0;
    SmartImageView myImage,myImage1,myImage2,myImage3;
    Bitmap bitmap;
    String userLoggedIn;
    /**
     * Favorites request URL, built in the details callback once the report's title and id are
     * known; until then it holds the empty string.
     */
    public String favlink ="";
    private EasyTracker easyTracker = null;  
    /**
     * Parsed from the "reportid" extra; used in the details request, the analytics label, the
     * rating request and the share link.
     */
    public int main_id;
    /**
     * Report id string as returned by the server, passed on to the gallery, comments and map
     * screens.
     */
    public String reportidd;
    ToggleButton toggleButton2;
    ScrollView sd;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The window feature is requested before setContentView because Android rejects
        // requestWindowFeature once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_fish_details);
    	
    	
    	setTitle(getResources().getString(R.string.report_details_title));

	   	
	    final Intent myIntentR = getIntent();
		
		String reportid;
		reportid = myIntentR.getStringExtra("reportid");
		Log.v("fdetails", "FISH DETAILS "+reportid);
    	 // When the launching intent has no "uid" extra this stays null, and the like and favorite
    	 // buttons show a login toast instead of sending requests.
    	 userLoggedIn = myIntentR.getStringExtra("uid");
          // A missing or non-numeric "reportid" extra makes parseInt throw NumberFormatException
          // here, before any request is made.
          main_id = Integer.parseInt(reportid);
	    easyTracker = EasyTracker.getInstance(this);
	    easyTracker.send(MapBuilder.createEvent("Report Details", "SocialBass", main_id+"", null).build());   
		 
		 
		
		 		
		AsyncHttpClient client = new AsyncHttpClient();
	    // The handler runs asynchronously, and loopj delivers onSuccess on the thread that created
	    // it, so the callback can update views directly.
	    client.get(getString(R.string.web_app_url)+"/reportdetails.php?reportid="+main_id, new AsyncHttpResponseHandler() {

		    @Override
		    @SuppressLint("NewApi") public void onSuccess(String response) {
	

				try {
					// If the body is not valid JSON, the error is logged and the screen keeps its
					// layout defaults.
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data "+e.toString());
					return;
				}
			
			     try {
					 JSONArray records = jsonObject.getJSONArray("records");
					  
						    // Only the first record is shown; an empty array throws JSONException,
						    // which the outer catch only logs.
						    record = records.getJSONObject(0);
						    TextView text = (TextView) findViewById(R.id.fishnamedetails);
		    			    text.setText(record.getString("fishname")+"");
		    			    TextView text1 = (TextView) findViewById(R.id.rivernamedetails);
		    			    text1.setText("River Name: "+record.getString("rivername"));
		    			    TextView text2 = (TextView) findViewById(R.id.datedetails);
		    			    text2.setText("Reported: "+record.getString("fdate"));
		    			    
		    			    TextView text9 = (TextView) findViewById(R.id.cdatedetails);
		    			    // Removes a midnight time part from the catch date, leaving just the
		    			    // date portion; any other time stays in the text.
		    			    text9.setText("Caught: "+record.getString("ddate").replace("00:00:00", ""));

		    			    // Stored in the static field so another screen can reload the comments
		    			    // of the report shown here.
		    			    webview = (ObserveWebview) findViewById(R.id.txtusercomments);
		    			    // The request travels up to the ancestors so the enclosing views stop
		    			    // intercepting touches meant for the web view.
		    			    webview.requestDisallowInterceptTouchEvent(true); 
		    			    webview.setWebViewClient(new WebViewClient(){
		    			        @Override
		    			        public boolean shouldOverrideUrlLoading(WebView view, String url){
		    			            // Keep navigation inside this WebView
		    			            view.loadUrl(url);
		    			            return true;
		    			        }
								@Override
								public void onPageFinished(WebView view, String url) {
									
									
								}
								@Override
								public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
									
								}
		    			        
		    			    });
		    			    
		    			    // Seconds since the epoch are added to the query so each load asks for
		    			    // a distinct URL.
		    			    String time = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
		    			    webview.loadUrl("http://www.fishing-app.example/androidv2/getComments.php?time="+time+"&reportid="+record.getString("id")+"&uid="+userLoggedIn);
		    			   
		    			    ViewTreeObserver viewTreeObserver = webview.getViewTreeObserver();
		    			    // The listener removes itself at the first pre-draw that sees a
		    			    // non-zero measured height; returning true lets every frame draw.
		    			    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

		    			        @Override
		    			        public boolean onPreDraw() {
		    			            int h = webview.getMeasuredHeight();
		    			            if(h != 0) {
		    			                webview.getViewTreeObserver().removeOnPreDrawListener(this);
		    			            }
		    			            return true;
		    			        }
		    			    });
		    			    
		    			    TextView text3 = (TextView) findViewById(R.id.baituseddetails);
		    			    text3.setText("Bait Used: "+record.getString("baitused"));
		    			    TextView text4 = (TextView) findViewById(R.id.commentsdetails);
		    			    text4.setText(""+record.getString("comments"));
		    			    TextView text5 = (TextView) findViewById(R.id.boat_surfdetails);
		    			    text5.setText("Surf or Boat: "+record.getString("surf_boat"));
		    			    TextView text6 = (TextView) findViewById(R.id.userdetails);
		    			    text6.setText("Posted By: "+record.getString("username"));
		    			    int tval = 0;
		    			    // The star value is the integer average of total_value over
		    			    // total_votes. For example, 14 / 3 gives 4, which shows star4. The
		    			    // guard keeps it at 0 when either count is zero. Results outside 0 to
		    			    // 5 match none of the branches below, so the background is left as it
		    			    // was.
		    			    if(record.getInt("total_value") > 0 && record.getInt("total_votes") > 0) {
		    			    	tval = record.getInt("total_value") / record.getInt("total_votes");
		    			    	
		    			    }
		    			    TextView txtlike = (TextView) findViewById(R.id.userratings);
		    			    // The like count is the server's raw total_votes string; submitrate
		    			    // later replaces it with that value plus one on a successful like.
		    			    txtlike.setText(record.getString("total_votes")+" likes");
		    			    ImageView img = (ImageView) findViewById(R.id.imgratingdetails);

		    			    if(tval == 0){
		    			    	img.setBackgroundResource(R.drawable.star0);
		    			    }
		    			    if(tval == 1){
		    			    	img.setBackgroundResource(R.drawable.star1);
		    			    }
		    			    if(tval == 2){
		    			    	img.setBackgroundResource(R.drawable.star2);
		    			    }
		    			    if(tval == 3){
		    			    	img.setBackgroundResource(R.drawable.star3);
		    			    }
		    			    if(tval == 4){
		    			    	img.setBackgroundResource(R.drawable.star4);
		    			    }
		    			    if(tval == 5){
		    			    	img.setBackgroundResource(R.drawable.star5);
		    			    }
		    			    // Counts the non-empty image names among the four fields. With image
		    			    // and image1 set, the label reads "2 Photos available". The photo
		    			    // strip becomes visible only when the count is above zero.
		    			    int nop = 0;
		    			    if(!record.getString("image").equalsIgnoreCase("")){
		    			    	nop = nop +1;
		    			    }
		    			    if(!record.getString("image1").equalsIgnoreCase("")){
		    			    	nop = nop +1;
		    			    }
		    			    if(!record.getString("image2").equalsIgnoreCase("")){
		    			    	nop = nop +1;
		    			    }
		    			    if(!record.getString("image3").equalsIgnoreCase("")){
		    			    	nop = nop +1;
		    			    }
		    			    TextView noofphotos = (TextView) findViewById(R.id.noofphotos);
		    			    noofphotos.setText(nop +" Photos available");
		    			    if(nop > 0){
		    			    	HorizontalScrollView pp = (HorizontalScrollView) findViewById(R.id.horphoto);
		    			    	pp.setVisibility(View.VISIBLE);

		    			    }
		    			    
		    			    
		    				// All four views get a URL below, including those whose image name is
		    				// empty.
		    				myImage = (SmartImageView) findViewById(R.id.imgdetails);
		    				myImage1 = (SmartImageView) findViewById(R.id.imgdetails1);
		    				myImage2 = (SmartImageView) findViewById(R.id.imgdetails2);
		    				myImage3 = (SmartImageView) findViewById(R.id.imgdetails3);
		    				
		    				//Following code finds the screen width of the device on which your app is running
		    				
		    				DisplayMetrics dm = new DisplayMetrics();
		    			    // Width is the full display width in pixels. Height is 250 dp
		    			    // converted to pixels and rounded: at density 2.0, 250 * 2 + 0.5 =
		    			    // 500.5, which truncates to 500.
		    			    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    			    int screenwidth = dm.widthPixels;
		    			    
		    			    
		    			    
		    			    // We need to convert dp to the pixel value.
		    			    float SCALE = getResources().getDisplayMetrics().density;
		    				float valueDips = 250f;
		    				int screenheight = (int) (valueDips * SCALE + 0.5f);


		    				// Each image URL asks the resize script for the named upload at the
		    				// computed width and height; the file names are inserted without URL
		    				// encoding.
		    				myImage.setImageUrl(getString(R.string.web_url)+"androidv2/resize-image.php?image=uploads/"+record.getString("image")+"&w="+screenwidth+"&h="+screenheight);
		    				myImage1.setImageUrl(getString(R.string.web_url)+"androidv2/resize-image.php?image=uploads/"+record.getString("image1")+"&w="+screenwidth+"&h="+screenheight);
		    				myImage2.setImageUrl(getString(R.string.web_url)+"androidv2/resize-image.php?image=uploads/"+record.getString("image2")+"&w="+screenwidth+"&h="+screenheight);
		    				myImage3.setImageUrl(getString(R.string.web_url)+"androidv2/resize-image.php?image=uploads/"+record.getString("image3")+"&w="+screenwidth+"&h="+screenheight);

		    				ImageView imgLike = (ImageView) findViewById(R.id.imglike);
		    			    // A tap sends a like only when a user id came with the intent.
		    			    imgLike.setOnClickListener(new View.OnClickListener() {
		    			        public void onClick(View v) {
		    			        	if (userLoggedIn != null) {
		    			        		submitrate();
		    			        	} else {
		    			        		Toast.makeText(FishDetailsActivity.this, "Login to use this feature.", Toast.LENGTH_LONG).show();
		    			        	}
		    			        }

		    			   

		    			    });
		    				
		    			    // The first three photos open the BIGIMAGE action implicitly. If
		    			    // reading the JSON fails, the activity still starts, just without the
		    			    // extras.
		    			    myImage.setOnClickListener(new View.OnClickListener() {

		    			        @Override
		    			        public void onClick(View arg0) {
		    			        	Intent imageIntent = new Intent("com.project.socialbass.BIGIMAGE");
					    			try {
										imageIntent.putExtra("reportid", record.getString("id"));
										imageIntent.putExtra("image", record.getString("image"));

									} catch (JSONException e) {
										e.printStackTrace();
									}
					    			FishDetailsActivity.this.startActivity(imageIntent);

		    			        }
		    			    });
		    			    
		    			    myImage1.setOnClickListener(new View.OnClickListener() {

		    			        @Override
		    			        public void onClick(View arg0) {
		    			        	Intent imageIntent = new Intent("com.project.socialbass.BIGIMAGE");
					    			try {
										imageIntent.putExtra("reportid", record.getString("id"));
										imageIntent.putExtra("image", record.getString("image1"));

									} catch (JSONException e) {
										e.printStackTrace();
									}
					    			FishDetailsActivity.this.startActivity(imageIntent);

		    			        }
		    			    });
		    			    
		    			    myImage2.setOnClickListener(new View.OnClickListener() {

		    			        @Override
		    			        public void onClick(View arg0) {
		    			        	Intent imageIntent = new Intent("com.project.socialbass.BIGIMAGE");
					    			try {
										imageIntent.putExtra("reportid", record.getString("id"));
										imageIntent.putExtra("image", record.getString("image2"));

									} catch (JSONException e) {
										e.printStackTrace();
									}
					    			FishDetailsActivity.this.startActivity(imageIntent);

		    			        }
		    			    });
		    			    
		    			    // The fourth photo targets FishDetailsBigImage explicitly with
		    			    // CLEAR_TOP. Its startActivity sits inside the try, so a JSON error
		    			    // skips the launch.
		    			    myImage3.setOnClickListener(new View.OnClickListener() {

		    			        @Override
		    			        public void onClick(View arg0) {
		    			        	try {
										Intent intent = new Intent(FishDetailsActivity.this, FishDetailsBigImage.class);
							            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							            intent.putExtra("reportid", record.getString("id"));
							            intent.putExtra("image", record.getString("image3"));

							            FishDetailsActivity.this.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}

		    			        }
		    			    });

		    			    // Only spaces are percent-encoded in this URL; the favorites handler
		    			    // reads it at tap time.
		    			    favlink = getString(R.string.web_app_url)+"addfishing2fav.php?title="+record.getString("fishname")+"&id="+record.getString("id")+"&uid="+userLoggedIn;
		    				favlink = favlink.replaceAll(" ", "%20");
		    				
		    				// Any exception from here to the end of the block is swallowed
		    				// silently, which leaves the remaining buttons without listeners.
		    				try{
		    				 reportidd = record.getString("id");
		    			    ImageView gallery = (ImageView) findViewById(R.id.gallery);
		    			    gallery.setOnClickListener(new View.OnClickListener() {
		    			        public void onClick(View v1) {
		    			        	
		    			        	// The gallery receives all four image names, empty ones
		    			        	// included, plus the report id.
		    			        	Intent galleryIntent = new Intent("com.project.socialbass.REPORTIMGGALLERY");
		    			        	galleryIntent.putExtra("reportid", reportidd);
		    			        	try{
		    			        	galleryIntent.putExtra("image", record.getString("image"));
		    			        	galleryIntent.putExtra("image1", record.getString("image1"));
		    			        	galleryIntent.putExtra("image2", record.getString("image2"));
		    			        	galleryIntent.putExtra("image3", record.getString("image3"));
		    			        	}catch(JSONException e){
		    			        		e.printStackTrace();
		    			        	}
									FishDetailsActivity.this.startActivity(galleryIntent);
		    			        }
		    			    });
		    			    
		    			    ImageView showcomment = (ImageView) findViewById(R.id.showcomments);
		    			    showcomment.setOnClickListener(new View.OnClickListener() {
		    			        public void onClick(View v2) {
		    			        	Intent commentsIntent = new Intent("com.project.socialbass.COMMENTS");
		    			        	commentsIntent.putExtra("reportid", reportidd);
									FishDetailsActivity.this.startActivity(commentsIntent);
		    			        }
		    			    });
		    			    
		    			    ImageView showinmap = (ImageView) findViewById(R.id.showinmap);
		    			    showinmap.setOnClickListener(new View.OnClickListener() {
		    			        public void onClick(View v2) {
		    			        	// Latitude and longitude are passed as the strings the server
		    			        	// sent, with the fish name as the title and a snippet built
		    			        	// from the user and report date.
		    			        	Intent mapIntent = new Intent("com.project.socialbass.REPORTMAP");
		    			        	mapIntent.putExtra("reportid", reportidd);
		    			        	try {
									mapIntent.putExtra("lat", record.getString("latitude"));
	    				        	mapIntent.putExtra("lng", record.getString("longitude"));
	    				        	mapIntent.putExtra("title", record.getString("fishname"));
	    				        	mapIntent.putExtra("snippet", record.getString("username")+" caught fish "+record.getString("fdate"));
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
									FishDetailsActivity.this.startActivity(mapIntent);
		    			        }
		    			    });
		    			    
		    			    ImageView share = (ImageView) findViewById(R.id.share_this);
		    			    share.setOnClickListener(new View.OnClickListener() {
		    					public void onClick(View arg0) {
		    						// The share link combines main_id with the displayed fish name
		    						// lowercased and with spaces replaced by hyphens, so
		    						// "Largemouth Bass" becomes "largemouth-bass".
		    						int repid = main_id;
		    						TextView text = (TextView) findViewById(R.id.fishnamedetails);
		    						String repname = text.getText().toString();
		    						repname = repname.toLowerCase().replaceAll(" ", "-");
		    						repname = repname.replaceAll(" ", "%20");
		    						
		    						Intent sendIntent = new Intent();
		    						sendIntent.setAction(Intent.ACTION_SEND);
		    						sendIntent.putExtra(Intent.EXTRA_TEXT, "http://fishing-app.example/report/details/"+repid+"/"+repname);
		    						sendIntent.setType("text/plain");
		    						sendIntent.putExtra(Intent.EXTRA_SUBJECT,
		    								"Check out this site!");

		    						
		    						startActivity(Intent.createChooser(sendIntent, "Share"));

		    					}
		    			    });
		    				}catch(Exception e){}
				} catch (JSONException e1) {
					Log.e("log_tag", "Error parsing data "+e1.toString());

				}

		  }
	     });
	     
	     // Registered immediately rather than in the details callback; it uses whatever favlink
	     // holds when tapped.
	     ImageView addtofav = (ImageView) findViewById(R.id.addtofav);
	     addtofav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(userLoggedIn != null){

					AsyncHttpClient client = new AsyncHttpClient();
				    client.get(favlink, new AsyncHttpResponseHandler() {

					    @Override
					    public void onSuccess(String response) {
					    	String data = "" ;
					    	// The server replies "1" when the report was added and "4" when it is
					    	// already a favorite; any other body shows the generic failure text.
					    	if(response.equalsIgnoreCase("1"))
					    		data = "Report added to favorites";
					    	else if(response.equalsIgnoreCase("4"))
					    		data = "You have already added Report to favorites";
					    	else data = "Could not add report, please try after sometime";
					    		int duration = Toast.LENGTH_LONG;

					    		Toast u = Toast.makeText(FishDetailsActivity.this, data, duration);
					    		u.show();
					    }
				    });

					}
					else {
				    	int duration = Toast.LENGTH_LONG;

				    	Toast u = Toast.makeText(FishDetailsActivity.this, "Login to use this feature.", duration);
				    	u.show();
					}
					
				}
	     });
	     
	     // Scrolls the page back to the top two seconds after creation, whether or not the details
	     // have arrived by then.
	     sd = (ScrollView)findViewById(R.id.scrollerfd);
	        sd.postDelayed(new Runnable() {
	        public void run() {
	        	sd.scrollTo(0,0);
	        }
	    },2000);

    }
    /**
     * Sends a fixed rating of 5 for main_id on behalf of userLoggedIn. The reply's SUCCESS code
     * decides the outcome: 1 is success, 3 means already rated, and 2 or any other value shows
     * failure. A null body shows nothing. A parse error or a missing field shows an "Error" toast
     * and logs the exception.
     */
    public  void submitrate(){
    	int repid = main_id;
		String savename;
	
		savename = getString(R.string.web_app_url)+"addRating.php?rate=5";
		savename = savename+"&uid="+userLoggedIn+"&reportid="+repid;
		savename = savename.replaceAll(" ", "%20");
		Log.v(" My Response ", "inside function"+savename);
		AsyncHttpClient client = new AsyncHttpClient();
	     client.get(savename, new  AsyncHttpResponseHandler() {
			@Override
		    public void onSuccess(String response) {
				try {
					    if (response != null) {
					        JSONObject JResponse = new JSONObject(response);
					        int success = JResponse.getInt("SUCCESS");
					        JResponse.getString("MESSAGE");
					        if(success ==2){
					        	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.rate_failed), Toast.LENGTH_LONG).show();
					        }
					        else if(success ==3){
					        	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.rate_exist), Toast.LENGTH_LONG).show();
					        }
					        else if(success ==1){
					          	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.rate_success), Toast.LENGTH_SHORT).show();
					          	 TextView txtlike = (TextView) findViewById(R.id.userratings);
						    	 // The new count is always the loaded total_votes plus one, so "7"
						    	 // becomes "8 likes"; it is not re-fetched from the server.
						    	 int cnt = (Integer.parseInt(record.getString("total_votes"))) + 1;
						    	txtlike.setText(cnt+" likes");

					        }
					        else{
					           	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.rate_failed), Toast.LENGTH_LONG).show();
					
					        }
					        
					    }
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Error" , Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
					}
	         
			}
		    
		});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check keeps this from clearing a web view that a newer instance of this
        // screen has already stored in the static field.
        if (webview != null && webview.getContext() == this) {
            webview = null;
        }
    }
}
