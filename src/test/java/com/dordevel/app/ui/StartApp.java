/*
 * Runs the app end to end under Robolectric: it serves the stub provisioning files, starts Splash
 * on provisioning.xml, reads back the account stored under id 1, then builds whichever activity
 * Splash launched and counts its call list.
 */
package com.dordevel.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dordevel.app.R;
import com.dordevel.app.api.SipProfile;
import com.dordevel.app.config.SipConfig;
import com.dordevel.app.db.DBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -B test -Dtest=StartApp): Robolectric stands for Android. It serves stubs/ as the operator's
 * provisioning server, starts Splash as the launcher would and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Splash splash = SplashTest.startSplash(SplashTest.serveStubs(), "provisioning.xml");
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.spversion)).getText());
		SipProfile acc = SipProfile.loadProfile(splash, 1L, DBProvider.PROFILE_URI);
		System.out.println("Account " + acc.id + ": " + acc.serverAddress + ", expiry " + acc.expiryTime
				+ ", bridge " + String.join(",", acc.bridgeAddresses) + SipConfig.statusMessage);
		// Robolectric removes the intent from its queue of started activities, so this is null if
		// Splash started nothing, and getComponent below then throws.
		Intent next = shadowOf(splash).getNextStartedActivity();
		CallLogsActivity log = Robolectric.buildActivity(CallLogsActivity.class, next).setup().get();
		System.out.println("Next: " + next.getComponent().getShortClassName() + " with "
				+ log.getListAdapter().getCount() + " calls");
	}
}
