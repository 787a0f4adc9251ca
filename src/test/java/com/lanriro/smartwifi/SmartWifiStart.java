/*
 * Drives the app through one launch and records what it shows. The inherited phone helpers set up
 * wifi, cell and battery state before any activity exists, so the splash reads that state from its
 * first frame. The test then waits for the splash to request its next activity, opens it, and
 * starts a service only if one was requested. It prints the main screen's labels and list rows,
 * then lays the window out at a fixed size and draws it to a PNG.
 */
package com.lanriro.smartwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is this app's host. The host gives the device a phone's state (wifi on
 * and connected, a serving GSM cell, a battery level), launches SplashActivity as the launcher
 * does, starts what the app asks the system to start, then prints the main screen and saves a PNG
 * of it under target/. Run it with: mvn -B test -Dtest=SmartWifiStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartWifiStart extends Phone {

	@Test
	public void start() throws Exception {
		// The phone: wifi on and connected to a hotspot, a serving GSM cell, a battery at 80%.
		wifi().setWifiEnabled(true);
		connectWifi("HomeWifi", "00:11:22:33:44:55");
		setCell(1001, 2001);
		battery(80);

		// The launcher starts the splash; its hand-over runs after 2 s.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		// Polls every 100 ms for up to 10 s. If no activity has been requested by then, the peek
		// on the next line returns null and the test fails there.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		System.out.println("Splash handed over to: " + shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		Activity activity = openStarted();
		// This only peeks, so startService below still finds the same request.
		Intent service = shadowOf(app).peekNextStartedService();
		if (service != null) {
			startService();
			System.out.println("Service started: " + service.getComponent().getClassName());
		}

		View decor = activity.getWindow().getDecorView();
		System.out.println("Title bar: " + text(activity, R.id.txt_title_bar));
		System.out.println(text(activity, R.id.txt_profile) + text(activity, R.id.txt_profile_data));
		System.out.println(text(activity, R.id.txt_cell_number) + text(activity, R.id.txt_cell_number_data));
		System.out.println(text(activity, R.id.txt_cell_id) + text(activity, R.id.txt_cell_id_data));
		System.out.println("Button: " + ((Button) decor.findViewById(R.id.btn_switch)).getText());
		ListView list = (ListView) decor.findViewById(R.id.lst_profile);
		// getChildCount counts only the rows that have views, not every adapter entry.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Row " + i + ": " + shown(list.getChildAt(i)).trim());
		}

		// Measuring with EXACTLY and then calling layout gives every view its 480x800 bounds.
		// Without these steps the views keep zero size and draw nothing.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. The target folder must already
		// exist, or FileOutputStream throws FileNotFoundException.
		File png = new File("target/smartwifi-main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}
}
