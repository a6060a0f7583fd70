/*
 * Each alarm delivery starts both the reminder service and the definitions download service,
 * passing them no data.
 */
package com.zaltedor.antivirus.security.android.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltedor.antivirus.security.android.av.services.GetServerVirusDefsService;
import com.zaltedor.antivirus.security.android.av.services.UpdateNotificationService;

/**
 * Receives the daily alarm that MainActivity sets: starts the scan reminder and the background
 * definitions update.
 */
public class UpdateNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// startService returns at once, so the two services run independently and neither waits
		// for the other.
		context.startService(new Intent(context, UpdateNotificationService.class));
		context.startService(new Intent(context, GetServerVirusDefsService.class));
	}
}
