package com.lorralix.easyhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorralix.rafeedsmart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.GatewayStandIn;

/**
 * HomeActivity started as the phone starts it, with the gateway stand-in running on this machine
 * and the phone's Wi-Fi address set to it (system property gateway.ip, default 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayCase {
	static final String IP = System.getProperty("gateway.ip", "127.0.0.1");

	protected GatewayStandIn gateway;
	protected ActivityController<HomeActivity> controller;
	protected HomeActivity home;

	@Before
	public void startHome() throws Exception {
		gateway = new GatewayStandIn(new File("stubs/gateway/devices.txt"), IP);
		gateway.start();
		launch();
		assertTrue("the app connects to the gateway", waitFor(() -> gateway.connections() > 0
				&& home.findViewById(R.id.tabhost_progress).getVisibility() == View.GONE));
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/** Points the phone's Wi-Fi at this machine and starts HomeActivity. */
	protected void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName(IP));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	/** Lets the UI thread run, as time goes by, until the condition holds or 40 s have passed. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			pause(20);
		}
		return false;
	}

	/** Real time passing, with the UI thread running. */
	public static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The page shown in the fragment container. */
	protected Fragment page() {
		return home.getSupportFragmentManager().findFragmentById(R.id.contents);
	}

	/** The dialog on top, or null. */
	protected DialogFragment dialog() {
		List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			if (fragments.get(i) instanceof DialogFragment && fragments.get(i).isAdded()) {
				return (DialogFragment) fragments.get(i);
			}
		}
		return null;
	}

	protected View find(int id) {
		return page().getView().findViewById(id);
	}

	/** A short tap at a point of the view, as the finger gives it. */
	public static void tap(View view, float x, float y) {
		hold(view, x, y, 50);
	}

	/** A finger held still at a point of the view for ms, as its touch events time it. */
	public static void hold(View view, float x, float y, long ms) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Frames that the gateway received after the first n, the heartbeat left out. */
	protected List<String> framesAfter(int n) {
		List<String> frames = gateway.frames();
		List<String> after = new ArrayList<String>(frames.subList(Math.min(n, frames.size()), frames.size()));
		after.removeAll(Collections.singleton("FF"));
		return after;
	}

	/** The texts of the shown TextViews under the root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}
}
