/*
 * Shows a periodic reminder notification that invites the user to run a scan. Each time the
 * service is started, it checks the notification preference, which defaults to on. It turns the
 * chosen interval label into a day count through two parallel resource arrays, converts that count
 * to seconds, and asks AppPrefs whether that much time has passed. If it has, the service sends an
 * analytics screen-view hit and posts an auto-cancelling notification with id 0 that opens
 * ScanActivity. It always stops itself after this single pass and returns START_NOT_STICKY, so the
 * system does not restart it after killing it.
 */
package com.zaltedor.antivirus.security.android.av.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaltedor.antivirus.security.android.ScanActivity;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.womboidsystems.antivirus.security.android.R;

import java.util.Arrays;
import java.util.List;

public class UpdateNotificationService extends Service {

    private NotificationManager mManager;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Context ctx = getApplicationContext();
        Resources res = getResources();
        String[] notifIntervals= res.getStringArray(R.array.pref_notif_intervals);
        // Paired by index with the labels above: label i maps to the day count at index i.
        int[] notifIntervalsValues= res.getIntArray(R.array.pref_notif_time_interval_values);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //check if user disabled notifications
        if(sharedPref.getBoolean("pref_notification", true)){
            List<String> notifTime= Arrays.asList(notifIntervals);
            // A missing preference or a label not found in the array yields -1.
            int position = notifTime.indexOf(sharedPref.getString("pref_notificationInterval", ""));
            float nextTimeToShowInSeconds;
            // The fallback is 3 days, which is 3·24·60·60 = 259200 seconds. A value of 7 would
            // give 604800.
            if(position==-1) nextTimeToShowInSeconds = 3 *24 * 60 * 60;
            else nextTimeToShowInSeconds = notifIntervalsValues[position] *24 * 60 * 60;
            boolean isTimeElapsedToShow = AppPrefs.isTimeToShowNotification(nextTimeToShowInSeconds, ctx);

            if(isTimeElapsedToShow){
                configureAnalytics(ctx);
                mManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent1 = new Intent(ctx, ScanActivity.class);
                intent1.putExtra(ScanActivity.EXTRA_ORIGIN, ScanActivity.ORIGIN_SCAN_NOTIF);
                Notification notification = new Notification(org.apache.iocommons.R.drawable.ic_launcher, getResources().getString(R.string.notifscan_first_text), System.currentTimeMillis());
                // CLEAR_TOP together with SINGLE_TOP reuses a ScanActivity already at the top
                // instead of stacking a new instance.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent that
                // already exists, so the origin extra stays current.
                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(ctx, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(ctx, getResources().getString(R.string.notifscan_title), getResources().getString(R.string.notifscan_message), pendingNotificationIntent);
                // Id 0 keeps this reminder separate from the install-scan notices, which use id 1.
                mManager.notify(0, notification);

            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Google Analytics Tracking
    private void configureAnalytics(Context ctx) {
        // A new tracker is created on each call with the tracking id from resources, and it sends
        // one screen-view hit named "ScanNow Notif".
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
        Tracker t = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
        t.setScreenName("ScanNow Notif");
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
