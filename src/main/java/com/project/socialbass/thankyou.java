/*
 * Shows a full-screen thank-you screen, then after five seconds finishes the activities held in
 * two static fields and closes itself.
 */
package com.project.socialbass;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class thankyou extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    // Window features must be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_thankyou);
		
		Thread nextScreen = new Thread() {
			public void run() {
				try {

					sleep(5000);
					AddReportSubmit.addreportsubmit.finish();
					AddReportMapLocation.addreportmap.finish();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The finally block closes this screen even when the wait is interrupted.
					finish();
				}
			}
		};
		nextScreen.start();
		
	}
}
