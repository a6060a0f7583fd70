/*
 * Works as a text-only launcher: it resolves the manifest's launcher intent, creates that activity
 * through Robolectric's full setup, and walks its view tree printing the text of every visible
 * TextView.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: opens the manifest's launcher activity and prints the texts on its screen.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the intent, so whichever activity the manifest marks
		// as launcher is started, provided it extends Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so its children are not printed
		// either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so no blank lines are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
