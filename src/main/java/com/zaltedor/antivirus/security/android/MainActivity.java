/*
 * Runs the main screen of an antivirus app: it shows the device status (ok, warning or threat)
 * kept in AppPrefs, the last scan date and the virus database version, and opens the scan,
 * vulnerability, settings and store screens. onCreate makes sure the scan data files exist, binds
 * the views, works out and paints the status, wires the buttons, sends an analytics screen view,
 * loads an interstitial ad and schedules a daily broadcast. A shared isScanClicked flag lets the
 * check-device button and the floating menu shortcuts start only one screen until onResume clears
 * it. The database button runs a version check on a background task after a fixed delay and shows
 * the outcome in a dialog.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.zaltedor.antivirus.security.android.av.receivers.UpdateNotificationReceiver;
import com.zaltedor.antivirus.security.android.metrics.MetricsUtility;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.ConnectionDetector;
import com.zaltedor.antivirus.security.android.utils.Downloader;
import com.zaltedor.antivirus.security.android.utils.Utils;
import com.womboidsystems.antivirus.security.android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

	private LinearLayout mainLayout;
	private TextView tvStatus;
	private TextView tvStatusDesc;
	private TextView tvLastScan;
	private TextView tvVirusDB;
	private ImageView ivStatus;
	private ImageView ivButtonStatus;
	private ImageView ivScanBtn;
	private ImageView ivMenu;
	/**
	 * Status string the screen was last painted with by changeStatusLayout; refreshStatusLayout
	 * compares the stored status against it to decide whether to repaint.
	 */
	private String layoutStatus;
	private AppPrefs preferences;
	private Animation zoomInOut;
	private InterstitialAd interstitialAds;
	/**
	 * Chooses the database button background, but only while initLayout runs: 0 gives the
	 * db_update image and any other value gives db_not_updated. The click handler sets it to 1.
	 */
	private int dbUpdatedFlag=0;
	
	/**
	 * Guard set by the first tap on a navigation shortcut, so further taps before the screen
	 * leaves do not start the target a second time. onCreate and onResume reset it to false.
	 */
	private boolean isScanClicked;
	// Flag for Internet connection status
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
    private ImageView actionButtonIcon;
    /**
     * Delay in milliseconds before the connection result is acted on; 5000 means the dialog shows
     * its loading image for five seconds.
     */
    private static int LOADING_TIME_OUT = 5000;// 5 secs loading delay for the database check
	
	
	

	/**
	 * Wall-clock milliseconds of the last touch or key event; stays 0 until the user first
	 * interacts, and is handed to the metrics on pause.
	 */
	long userInteractionTime =0 ;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MetricsUtility.onCreateMetrics(this);
		
		setContentView(R.layout.activity_main);
		
		preferences = AppPrefs.getInstance(this);
		// Placeholder only; changeStatusLayout, called from initLayout, overwrites it with the
		// status it actually paints.
		layoutStatus = "STATUS_OK";
		isScanClicked = false;
		// Runs before initLayout so the data files exist before anything else on this screen runs.
		checkScanfiles();
		// Must come before the other setup calls and before onResume, since refreshStatusLayout
		// and the button wiring rely on the view fields it binds.
		initLayout();	
		initButtons();
		configureAnalytics();
		initInterstitialAds();
		startRepeatingNotification();

	}
	
	/*
	 * Tracking User interaction in application
	 */
	@Override
	public void onUserInteraction(){
		
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction() ;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MetricsUtility.onPauseMetrics(MainActivity.this,userInteractionTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen means the last shortcut launch is over, so the shortcuts are
		// enabled again.
		isScanClicked = false;
		MetricsUtility.onResumeMetrics(this);
		// Always refreshes the database version label, and repaints the status if a scan elsewhere
		// changed it while this screen was hidden.
		refreshStatusLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Builds one ad request, loads it once, and attaches a listener that only reports close and
	 * leave-app events to the metrics; the ad is shown only from the OK button of the database
	 * dialog, and only if it has finished loading.
	 */
	private void initInterstitialAds(){

		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Requests from the emulator and from the listed device are marked as test requests.
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adRequestBuilder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");
		AdRequest adRequest = adRequestBuilder.build();
		
		MetricsUtility.onLoadInterstitialAd(this);
		interstitialAds.loadAd(adRequest);
		interstitialAds.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				
			}
			
			@Override
			public void onAdClosed() {

				MetricsUtility.onCloseInterstitialAd(MainActivity.this);
			}
			
			@Override
			public void onAdLeftApplication(){
				
				
				MetricsUtility.onLeftAplicationInterstitialAd(MainActivity.this);
			}
			
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Known items return true after starting their screen; any other id is passed to the
		// superclass, whose answer is returned.
		boolean outcome = true;

		switch (item.getItemId()) {

		case R.id.menu_scansdcard:
			MetricsUtility.setActivityJump(true, this);
			Intent myIntent = new Intent(MainActivity.this,
					ScanFilesActivity.class);
			MainActivity.this.startActivity(myIntent);
			break;
		case R.id.menu_checkvulnerabilities:
			MetricsUtility.setActivityJump(true, this);
			Intent myIntent1 = new Intent(MainActivity.this, VulnerabilitiesActivity.class);
			MainActivity.this.startActivity(myIntent1);
			break;
		case R.id.menu_rateus:
			MetricsUtility.setActivityJump(true, this); 
			// The market URI opens the store listing for this app's own package name; the app is
			// marked as rated as soon as the intent is started, whatever the user then does in the
			// store.
			Intent myIntent2 = new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id="+this.getApplicationContext().getPackageName()));
			startActivity(myIntent2);
			AppPrefs.saveRatedApp(this, true);
			break;
		case R.id.menu_settings:
			MetricsUtility.setActivityJump(true, this);
			Intent myIntent3 = new Intent(MainActivity.this,
					SettingsActivity.class);
			MainActivity.this.startActivity(myIntent3);
			break;
		default:
			outcome = super.onOptionsItemSelected(item);
			break;

		}

		return outcome;

	}
	
	/**
	 * Builds a floating button at the top right whose four sub-buttons match the options menu:
	 * scan files, vulnerabilities, rate and settings. One SubActionButton builder is reused, with
	 * its content view replaced before each build.
	 */
	private void newmenulayout(){
		
		
		ImageView actionButtonIcon=new ImageView(this);
		actionButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_moreoverflow_normal_holo_dark));
		
			FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
	        .setPosition(FloatingActionButton.POSITION_TOP_RIGHT)
	        .setContentView(actionButtonIcon)
	        .build();
        
		SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        ImageView itemIcon = new ImageView(this);
        itemIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_search48));
        SubActionButton button1 = itemBuilder.setContentView(itemIcon).build();
        // Size of each sub-button in pixels, 100 by 100.
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(100, 100);
        button1.setLayoutParams(params);
        
        ImageView itemIcon2 = new ImageView(this);
        itemIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_vulne48));
        SubActionButton button2 = itemBuilder.setContentView(itemIcon2).build();
        FloatingActionButton.LayoutParams params2 = new FloatingActionButton.LayoutParams(100, 100);
        button2.setLayoutParams(params2);
        
        ImageView itemIcon3 = new ImageView(this);
        itemIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_star48));
        SubActionButton button3 = itemBuilder.setContentView(itemIcon3).build();
        FloatingActionButton.LayoutParams params3 = new FloatingActionButton.LayoutParams(100, 100);
        button3.setLayoutParams(params3);
        
        ImageView itemIcon4 = new ImageView(this);
        itemIcon4.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_settings48));
        SubActionButton button4 = itemBuilder.setContentView(itemIcon4).build();
        FloatingActionButton.LayoutParams params4 = new FloatingActionButton.LayoutParams(100, 100);
        button4.setLayoutParams(params4);
        
        // The sub-buttons fan out on an arc from -180 to -270 degrees around the floating button,
        // at the radius_medium distance.
        new FloatingActionMenu.Builder(this)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button3)
                .addSubActionView(button4)
                .setStartAngle(-180) //for left side start
                .setEndAngle(-270)    //for left side end
                .setRadius(getResources().getDimensionPixelSize(R.dimen.radius_medium))
                .attachTo(actionButton)
                .build();
     	// Each sub-button handler checks and sets isScanClicked, so only the first tap on any
     	// shortcut takes effect until onResume.
     	button1.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isScanClicked) {
				isScanClicked = true;
				MetricsUtility.setActivityJump(true, MainActivity.this);
				Intent myIntent = new Intent(MainActivity.this,
						ScanFilesActivity.class);
				MainActivity.this.startActivity(myIntent);
			}
		}
	}); 
	button2.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isScanClicked) {
				isScanClicked = true;
				MetricsUtility.setActivityJump(true, MainActivity.this);
				Intent myIntent1 = new Intent(MainActivity.this, VulnerabilitiesActivity.class);
				MainActivity.this.startActivity(myIntent1);
			}
		}
	});
	// Same store path as the options menu: opens the listing and marks the app as rated.
	button3.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isScanClicked) {
				isScanClicked = true;
				MetricsUtility.setActivityJump(true, MainActivity.this);
				Intent myIntent2 = new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
				startActivity(myIntent2);
				AppPrefs.saveRatedApp(MainActivity.this, true);
			}
		}
	});
	button4.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isScanClicked) {
				isScanClicked = true;
				MetricsUtility.setActivityJump(true, MainActivity.this);
				Intent myIntent3 = new Intent(MainActivity.this, SettingsActivity.class);
				MainActivity.this.startActivity(myIntent3);
			}
		}
	});

	}

	private void initLayout() {

		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		ivStatus = (ImageView) findViewById(R.id.iv_status);
		tvStatus = (TextView) findViewById(R.id.tv_status_title);
		tvStatusDesc = (TextView) findViewById(R.id.tv_status_desc);
		ivButtonStatus = (ImageView) findViewById(R.id.img_check);
		tvLastScan = (TextView) findViewById(R.id.tv_lastscan);
		tvVirusDB = (TextView) findViewById(R.id.tv_virusdb);
		tvLastScan.setText("");
		// Shows the version AppPrefs holds now; DownloadFilesTask rewrites this label after each
		// check.
		tvVirusDB.setText(getResources().getString(R.string.virus_database)
				+ " " + AppPrefs.getVirusDBVersion(this));
		final Button DBcheckbutton=(Button) findViewById(R.id.iv_db_update);
		/*
		 * changing the background image of Button based on updating of Virus Database.
		 */
		if(dbUpdatedFlag==0)
		{
		DBcheckbutton.setBackgroundResource(R.drawable.db_update);
		}
		else{
			DBcheckbutton.setBackgroundResource(R.drawable.db_not_updated);
		}
		/*
		 * If you press the Button, it checks whether the user is connected with the network.
		 * If user is connected, it retrieves the Virus Database Version.
		 */
		
		
		DBcheckbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dbUpdatedFlag=1;
				// Connectivity is sampled here, once per tap, before the dialog opens.
				cd = new ConnectionDetector(getApplicationContext());
		        // get Internet status
		        isInternetPresent = cd.isConnectingToInternet();
				// A single dialog object goes through three states: the prompt, a loading state
				// once Check is tapped, and then a success or error result.
				new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				  .setTitleText(getString(R.string.dbupdate_title))
				  .setContentText(getString(R.string.dbupdate_click_to_check))
				  .setCustomImage(R.drawable.db_update)
				  .setConfirmText(getString(R.string.dbupdate_check))				  
				  .setConfirmClickListener((new OnSweetClickListener() {
					@Override
					public void onClick(final SweetAlertDialog sDialog) {
					// Switches the same dialog to the loading image and clears its text while the
					// delay runs.
					sDialog.setCustomImage(R.drawable.loading_animation).setContentText("")
				  	.setConfirmText("Loading...").changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
					
				  	// Handler is created on the main thread, so the runnable, and the dialog
				  	// updates it makes, run there after LOADING_TIME_OUT.
				  	new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// check for Internet status
							 if (isInternetPresent) {
							
							 	// The result is shown once the task has finished: a negative count
							 	// means the check or the download failed.
							 	new DownloadFilesTask() {
							 		@Override
							 		protected void onPostExecute(Long result) {
							 			super.onPostExecute(result);
							 			// Zero or more counts as success; for example -1 switches
							 			// the dialog to the error type with the negative title and
							 			// the failed text.
							 			boolean updated = result >= 0;
							 			sDialog.setTitleText(getString(updated ? R.string.dbupdated : R.string.dbupdate_negative))
				  				.setContentText(getString(updated ? R.string.dbupdate_positive : R.string.dbupdate_failed))
				                
								.setConfirmText(getString(R.string.ok))
								.setConfirmClickListener(null)
								.setConfirmClickListener(new OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog1) {
											sDialog1.dismiss();
											// If the ad has not loaded yet, the dialog just closes
											// and nothing else is shown.
											if(interstitialAds.isLoaded()){
												interstitialAds.show();
											}
										}
									})
								.changeAlertType(updated ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
							 		}
							 	}.execute();
					        } else {
					            // Internet connection is not present
					        	sDialog.setTitleText(getString(R.string.dbupdate_negative))
				  				.setContentText(getString(R.string.no_connection))
				                
								.setConfirmText(getString(R.string.ok))
								.setConfirmClickListener(null)
								.setConfirmClickListener(new OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.dismiss();
											if(interstitialAds.isLoaded()){
												interstitialAds.show();
											}
										}
									})
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					        }							
						}
					}, LOADING_TIME_OUT);
					}
				  	})).show();
			}
		});
		
		
		
		
		
		
		
		/*
		 * Floating action menu with shortcuts to the main screens
		 */
		newmenulayout();
		
		// A first run is always shown as a warning, whatever status is stored.
		if (preferences.getFirstRun()) {
			preferences.setStatus("STATUS_WARNING");
		}

		// A long gap since the last scan turns an OK status into a warning, but never replaces a
		// threat (error) status.
		if (preferences.getLongTimeSinceScan()) {
			if (!"STATUS_ERROR".equals(preferences.getStatus())) {
				preferences.setStatus("STATUS_WARNING");
			}
		}

		// A scan time of 0 means no scan is recorded, so the label stays empty; otherwise it shows
		// day-month-year, two-digit day and month and a four-digit year.
		if (preferences.getScanTime() != 0) {

			Resources res = getResources();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date date = new Date(preferences.getScanTime());
			tvLastScan.setText(res.getString(R.string.last_scanned_on) + " "
					+ sdf.format(date));

		}

		changeStatusLayout();
		// Cleared only after the layout is drawn, so a first run shows "never scanned".
		preferences.setFirstRun(false);
	}
	

	/**
	 * Opening each data file is only a test that it exists, and each stream is closed at once. The
	 * first file that fails skips the rest and calls Utils.copyAssets.
	 */
	private void checkScanfiles() {

		try {
			openFileInput("blacklist_apps.xml").close();
			openFileInput("blacklist_files.xml").close();
			openFileInput("vulnerabilities.xml").close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("tag", "File not found");
			Utils.copyAssets(this);
		}

	}

	// Set the layout according to last known status
	private void changeStatusLayout() {

		// Only "STATUS_OK" and "STATUS_WARNING" have their own branches; any other value, unknown
		// strings included, is painted as a threat.
		String st = preferences.getStatus();
		// Clears the background colour before a drawable background is set.
		mainLayout.setBackgroundColor(Color.TRANSPARENT);

		Resources res = getResources();

		if (st.equals("STATUS_OK")) {
			mainLayout.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_normal));
			ivStatus.setImageDrawable(res
					.getDrawable(R.drawable.ic_status_ok));
			ivButtonStatus.setImageDrawable(res
					.getDrawable(R.drawable.btn_check_hw_selector));
			tvStatus.setText(res.getString(R.string.status_ok));
			tvStatusDesc.setText(res.getString(R.string.no_threats_found));
			layoutStatus = "STATUS_OK";
		} else if (st.equals("STATUS_WARNING")) {
			mainLayout.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_warning));
			ivStatus.setImageDrawable(res
					.getDrawable(R.drawable.ic_status_warning));
			ivButtonStatus
					.setImageDrawable(res
							.getDrawable(R.drawable.btn_check_hw_selector_warning));
			tvStatus.setText(res.getString(R.string.status_warning));

			// On a warning the text depends on the cause: a first run gives the never-scanned
			// text, else a long gap gives the overdue text; with neither, the description keeps
			// its earlier text.
			if (preferences.getFirstRun()) {

				tvStatusDesc.setText(res.getString(R.string.never_scanned));

			} else if (preferences.getLongTimeSinceScan()) {

				tvStatusDesc.setText(res
						.getString(R.string.long_time_since_last_scan));

			}
			layoutStatus = "STATUS_WARNING";
		} else {
			mainLayout.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_error));
			ivStatus.setImageDrawable(res
					.getDrawable(R.drawable.ic_status_threat));
			ivButtonStatus
					.setImageDrawable(res
							.getDrawable(R.drawable.btn_check_hw_selector_error));
			tvStatus.setText(res.getString(R.string.status_threat));
			tvStatusDesc.setText(res.getString(R.string.status_threats_found));
			layoutStatus = "STATUS_ERROR";
		}
	}

	/**
	 * Paints the same three states as changeStatusLayout, but only when the stored status differs
	 * from layoutStatus. It leaves layoutStatus unchanged, so the comparison is always made
	 * against the status painted in initLayout.
	 */
	private void refreshStatusLayout() {

		tvVirusDB.setText(getResources().getString(R.string.virus_database)
				+ " " + AppPrefs.getVirusDBVersion(this));
		String st = preferences.getStatus();

		// Example: painted as "STATUS_WARNING" in onCreate, a scan elsewhere stores "STATUS_OK",
		// and on return this test is true and the OK state is painted.
		if (!layoutStatus.equals(st)) {

			mainLayout.setBackgroundColor(Color.TRANSPARENT);

			Resources res = getResources();
			if (st.equals("STATUS_OK")) {
				mainLayout.setBackgroundDrawable(res
						.getDrawable(R.drawable.bg_normal));
				ivStatus.setImageDrawable(res
						.getDrawable(R.drawable.ic_status_ok));
				ivButtonStatus.setImageDrawable(res
						.getDrawable(R.drawable.btn_check_hw_selector));
				tvStatus.setText(res.getString(R.string.status_ok));
				tvStatusDesc.setText(res.getString(R.string.no_threats_found));
			} else if (st.equals("STATUS_WARNING")) {
				mainLayout.setBackgroundDrawable(res
						.getDrawable(R.drawable.bg_warning));
				ivStatus.setImageDrawable(res
						.getDrawable(R.drawable.ic_status_warning));
				ivButtonStatus
						.setImageDrawable(res
								.getDrawable(R.drawable.btn_check_hw_selector_warning));
				tvStatus.setText(res.getString(R.string.status_warning));

				if (preferences.getFirstRun()) {

					tvStatusDesc.setText(res.getString(R.string.never_scanned));

				} else if (preferences.getLongTimeSinceScan()) {

					tvStatusDesc.setText(res
							.getString(R.string.long_time_since_last_scan));

				}
			} else {
				mainLayout.setBackgroundDrawable(res
						.getDrawable(R.drawable.bg_error));
				ivStatus.setImageDrawable(res
						.getDrawable(R.drawable.ic_status_threat));
				ivButtonStatus
						.setImageDrawable(res
								.getDrawable(R.drawable.btn_check_hw_selector_error));
				tvStatus.setText(res.getString(R.string.status_threat));
				tvStatusDesc.setText(res
						.getString(R.string.status_threats_found));
			}

		}

	}

	private void initButtons() {

		// The check-device area opens ScanActivity behind the same isScanClicked guard as the
		// floating shortcuts.
		LinearLayout btnCheckDevice = (LinearLayout) findViewById(R.id.btn_check_device);

		btnCheckDevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isScanClicked) {
					isScanClicked = true;
					MetricsUtility.setActivityJump(true, MainActivity.this);
					Intent myIntent = new Intent(MainActivity.this,
							ScanActivity.class);
					MainActivity.this.startActivity(myIntent);
				}
			}
		});

		// Same img_check view as ivButtonStatus; the scale animation makes the status button
		// pulse.
		ivScanBtn = (ImageView) findViewById(R.id.img_check);
		zoomInOut = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
		ivScanBtn.startAnimation(zoomInOut);

		ivMenu = (ImageView) findViewById(R.id.iv_menu);
		ivMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The menu icon opens the same options menu that onOptionsItemSelected handles.
				openOptionsMenu();
			}
		});

	}

	// Obtain the Tracker object to use in the application and send the
	// screenname
	private void configureAnalytics() {

		// Example: when getFirstActivityRun is true for "MainActivity", the screen is sent as
		// "First Time Main screen", otherwise as "Main screen".
		AppPrefs prefs = AppPrefs.getInstance(this);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// A new tracker is created on each call, and each onCreate sends one screen view.
		Tracker tracker = analytics.newTracker(getResources().getString(
				R.string.analytics_tracking_id));

		String screenName = "Main screen";
		if (prefs.getFirstActivityRun(MainActivity.class.getSimpleName())) {
			screenName = "First Time " + screenName;
		}

		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	private void startRepeatingNotification() {

		// The PendingIntent uses request code 0 and no flags, so each onCreate builds a matching
		// PendingIntent and AlarmManager replaces the earlier alarm instead of adding a second
		// one.
		Intent myIntent = new Intent(this, UpdateNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		long notifyTimeInterval = AlarmManager.INTERVAL_DAY;

		// First delivery is due now, then about once a day; RTC alarms do not wake a sleeping
		// device and fire when it next wakes.
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis(), notifyTimeInterval, pendingIntent);

	}

	/**
	 * Runs Downloader.checkVersion off the main thread and returns its count; onPostExecute runs
	 * on the main thread and refreshes the database version label. The dialog subclass in
	 * initLayout calls this first, so the label is updated before the result is shown.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
		protected Long doInBackground(Void... params) {
			return new Downloader(MainActivity.this).checkVersion();
		}

		protected void onPostExecute(Long result) {
			tvVirusDB.setText(getResources().getString(R.string.virus_database)
					+ " " + AppPrefs.getVirusDBVersion(MainActivity.this));
		}
	}
	


}
