/*
 * Runs a background service that polls the server for new notifications for the stored uid every
 * ten seconds. Each answer's records are saved to the local database unless their id is already
 * there. All unread rows are then gathered into one message text and marked read. If any reply or
 * new row was found, the text is shown as a single system notification that opens MainActivity
 * with the chosen item's id and type. onStartCommand starts the one polling thread, and onDestroy
 * stops it by clearing the poller field and interrupting it.
 */
package com.project.socialbass;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.project.dbhelper.DBHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialbassNotification extends Service {
	private static final String TAG = "com.project.socialbass.SocialbassNotification";
	/**
	 * Every notification is posted under this one id, so a new one replaces the one shown before
	 * it.
	 */
	public static final int NOTIFICATION_ID = 546467;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager;
	SharedPreferences sp1, spw;
	String uid;
	String a404 = "<html><body><br><br> <b>SocialBass!!</b> Network unavailable</body></html>";
	Double latitude = 0.0, longitude = 0.0;
	public String msg = "";
	String msg1 = "";
	// the one polling thread; it polls while it is this field's thread
	volatile Thread poller;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sp1 = getSharedPreferences("socialbass-session", MODE_PRIVATE);
		uid = sp1.getString("uid", null);

		// Without a stored uid nothing starts; the poller check keeps repeated start requests from
		// launching a second thread.
		if (uid != null && poller == null) {

			Log.i(TAG, "Service onStartCommand");
			// A start with a uid launches the polling thread unless it runs already; onDestroy
			// stops it.
			poller = new Thread() {
				public void run() {
					// onDestroy sets poller to null, which ends this loop at its next test.
					while (poller == this) {

						// Preferences are read again on each round, so a changed uid or flag takes
						// effect on the next poll.
						spw = getSharedPreferences("socialbass-session", MODE_PRIVATE);
						uid = spw.getString("uid", null);

						String sshow = "";
						String reply = spw.getString("reply", null);

						// The reply and new flags each add their show parameter only when stored
						// as "1".
						if (reply.equalsIgnoreCase("1")) {
							sshow = sshow + "&show1=1";
						}

						String new1 = spw.getString("new", null);

						if (new1.equalsIgnoreCase("1")) {
							sshow = sshow + "&show=1";
						}

						// For example, reply=1, new=1 and uid 42 give
						// "notification.php?notification=new&show1=1&show=1&uid=42".
						// the poll's own URL, so that an answer's handler building msg1 keeps its text
						String pollUrl = getString(R.string.web_app_url)
								+ "notification.php?notification=new" + sshow
								+ "&uid=" + uid;

						try {
							Log.v("Notify", pollUrl);

							AsyncHttpClient client = new AsyncHttpClient();
							// AsyncHttpClient.get returns at once and runs the handler later, so
							// requests start ten seconds apart however long each answer takes.
							client.get(pollUrl, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String response) {
									Log.v("notify url return", response);
									msg = "";
									try {

										JSONObject json = new JSONObject(
												response);
										// A body without a records array throws, and the catch
										// below drops the whole round.
										JSONArray records = json.getJSONArray("records");

										DBHelper dbbb = new DBHelper(
												getApplicationContext());

										for (int i = 0; i < records.length(); i++) {
											JSONObject c = records
													.getJSONObject(i);

											// A record is inserted only when getNotification
											// returns false for its server id; its text joins
											// username and message_txt with a colon, e.g. "u1" and
											// "hi" give "u1:hi".
											boolean stored = dbbb
													.getNotification(c
															.getInt("id"));
											if (!stored) {

												dbbb.insertNotifications(c
														.getInt("id"), c
														.getInt("objid"), c
														.getString("post"),
														c.getString("username")
																+ ":"
																+ c.getString("message_txt"),
														"1");

											}

											Log.v("NOTIFICATION ",
													"" + (c.getInt("id")));

										}

										msg1 = "";

										DBHelper dbb = new DBHelper(
												getApplicationContext());

										// Opens the file named by DBHelper.DATABASE_NAME directly
										// to run the unread queries.
										SQLiteDatabase db = openOrCreateDatabase(
												DBHelper.DATABASE_NAME,
												SQLiteDatabase.CREATE_IF_NECESSARY,
												null);
										db.setVersion(1);
										db.setLocale(Locale.getDefault());
										db.setLockingEnabled(true);

										// Newest id first.
										String orderBy = "id DESC";
										String[] columns = null;
										String WHERE_CLAUSE = "unread=1";
										String[] WHERE_ARGS = {};
										Cursor cur = db
												.query("socialbass_notifications",
														columns, WHERE_CLAUSE,
														WHERE_ARGS, null, null,
														orderBy, null);

										cur.moveToFirst();

										// Columns are read as id, objid, type and message. Only
										// rows typed reply or new add text: a reply sets temp_id
										// to its objid, a new row sets it to the row's id. Rows
										// come newest first, so the oldest matching row sets the
										// final values, e.g. unread id 9 reply objid 4 "a" and id
										// 7 new "b" give msg1 "a\nb\n", temp_id 7, type new.
										int temp_id = 0;
										String temp_type = "";
										msg1 = "";

										// Collect the unread messages into one notification text
										while (!cur.isAfterLast()) {

											Log.v("SOCIALDB",
													"SOCIALDB USER LIST REC n"
															+ cur.getInt(0)
															+ ","
															+ cur.getInt(1));

											int id1 = cur.getInt(0);
											int objid1 = cur.getInt(1);
											String msgtype1 = cur.getString(2);
											String message = cur.getString(3);

											// Rows with id 0 add no text and set nothing.
											if (id1 != 0) {

												if (cur.getString(2)
														.equalsIgnoreCase(
																"reply")) {

													temp_id = cur.getInt(1);
													temp_type = "reply";

													msg1 = msg1 + message + "\n";
												}

												if (cur.getString(2)
														.equalsIgnoreCase("new")) {

													temp_id = id1;
													temp_type = "new";

													msg1 = msg1 + message + "\n";
												}

												Log.v("SCOPE",
														"SCOPE NOTI MSG1 "
																+ msg1);
											}
											cur.moveToNext();
										}
										cur.close();

										// temp_id stays 0 when no unread row was a reply or a new
										// one; then nothing is marked read and nothing is shown.
										if (temp_id != 0) {
											Log.v("SCOPE", "SCOPE NOTI TEMPc "
													+ temp_id);

											WHERE_CLAUSE = "unread=1";

											cur = db.query(
													"socialbass_notifications",
													columns, WHERE_CLAUSE,
													WHERE_ARGS, null, null,
													orderBy, null);

											cur.moveToFirst();

											// Mark every unread notification as read
											while (!cur.isAfterLast()) {

												int id1 = cur.getInt(0);

												// Rows of every type are updated with "0" here,
												// including ones that added no text.
												dbb.updateNotifications(id1,
														"0");

												cur.moveToNext();

											}
											cur.close();

											Log.v("SCOPE", "SCOPE NOTI MSG "
													+ msg1);

											// No notification is posted when the collected text
											// contains that notification.php address, even though
											// the rows are already marked read.
											if (msg1 != ""
													&& !msg1
															.contains(
																	"http://www.fishreports.example/androidv2/notification.php")) {

												Uri sounduri = RingtoneManager
														.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
												Context context = getApplicationContext();

												// The custom view shows the collected text beside
												// the launcher icon.
												RemoteViews contentView = new RemoteViews(
														getPackageName(),
														R.layout.widget);
												contentView.setTextViewText(
														R.id.txt, msg1);
												contentView.setImageViewResource(
														R.id.imgview,
														R.drawable.ic_launcher);

												NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
														SocialbassNotification.this)
														.setSmallIcon(
																R.drawable.ic_launcher)
														.setContentTitle(
																getResources()
																		.getString(
																				R.string.noti_title))
														.setStyle(
																new NotificationCompat.BigTextStyle()
																		.bigText(msg1))
														.setContentText(msg1)
														.setSound(sounduri)
														.setAutoCancel(true)
														.setContent(contentView);

												// Extras tell MainActivity which item to open:
												// temp_id as a string and temp_type as reply or new.
												Intent myIntent = new Intent(
														context
																.getApplicationContext(),
														MainActivity.class);
												myIntent.putExtra(
														"temp_id",
														"" + temp_id);
												myIntent.putExtra(
														"temp_type",
														temp_type);

												myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												// SINGLE_TOP with CLEAR_TOP reuses a running
												// MainActivity instead of stacking another copy on
												// top of it.
												myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
												myIntent.setAction(Intent.ACTION_MAIN);
												myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

												// FLAG_CANCEL_CURRENT cancels the earlier pending
												// intent, so tapping the notification delivers the
												// new extras.
												PendingIntent pi = PendingIntent
														.getActivity(
																context.getApplicationContext(),
																0,
																myIntent,
																PendingIntent.FLAG_CANCEL_CURRENT);

												mBuilder.setContentIntent(pi);
												NotificationManager mNotificationManager = (NotificationManager) context
														.getSystemService(Context.NOTIFICATION_SERVICE);
												mNotificationManager.notify(
														NOTIFICATION_ID,
														mBuilder.build());
											}
										}
										// this poll's database handles
										db.close();
										dbb.close();
										dbbb.close();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			poller.start();
		}
		// START_STICKY asks the system to restart the service after it is killed; the intent
		// argument is never read.
		return Service.START_STICKY;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service runs only through start requests.
		Log.i(TAG, "Service onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Service onDestroy");
		// Clearing the field first makes the loop test fail, and the interrupt wakes a thread that
		// is asleep.
		Thread thread = poller;
		poller = null;
		if (thread != null) {
			thread.interrupt();
		}
	}
}
