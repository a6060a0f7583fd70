/*
 * Wraps Google Analytics event hits for screen lifecycle and interstitial ad callbacks, all sent
 * through sendEvent. The static activityJump flag links the lifecycle calls. setActivityJump(true)
 * before moving to another screen makes the next onPauseMetrics send nothing, and onResumeMetrics
 * clears the flag again.
 */
package com.zaltedor.antivirus.security.android.metrics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.womboidsystems.antivirus.security.android.R;

/**
 * Sends the app's metric events to Google Analytics, one event per call.
 */
public class MetricsUtility {

	/**
	 * Set when the next pause is a move to another screen of this app, not the user leaving it.
	 */
	private static boolean activityJump;

	/**
	 * The label is the caller's simple class name, so passing a ScanActivity labels the event
	 * ScanActivity; a new tracker is made for every event.
	 */
	private static void sendEvent(Context ctx, String category, String action, long value) {
		GoogleAnalytics.getInstance(ctx)
				.newTracker(ctx.getString(R.string.analytics_tracking_id))
				.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
						.setLabel(ctx.getClass().getSimpleName()).setValue(value).build());
	}

	public static void onCreateMetrics(Context ctx) {
		sendEvent(ctx, "Screen", "Create", 0);
	}

	public static void onResumeMetrics(Context ctx) {
		activityJump = false;
		sendEvent(ctx, "Screen", "Resume", 0);
	}

	/**
	 * Reports that the user left the app, with the seconds since the last interaction, unless a
	 * move to another screen of this app is marked.
	 */
	public static void onPauseMetrics(Context ctx, long userInteractionTime) {
		if (!activityJump) {
			// Integer division truncates: an interaction 45,900 ms ago sends 45.
			sendEvent(ctx, "Screen", "Left app",
					(System.currentTimeMillis() - userInteractionTime) / 1000);
		}
	}

	public static void setActivityJump(boolean jump, Context ctx) {
		activityJump = jump;
		// The Jump event is sent whatever the value of jump.
		sendEvent(ctx, "Screen", "Jump", 0);
	}

	public static void onLoadInterstitialAd(Context ctx) {
		sendEvent(ctx, "Interstitial ad", "Load", 0);
	}

	public static void onCloseInterstitialAd(Context ctx) {
		sendEvent(ctx, "Interstitial ad", "Close", 0);
	}

	public static void onLeftAplicationInterstitialAd(Context ctx) {
		sendEvent(ctx, "Interstitial ad", "Left application", 0);
	}
}
