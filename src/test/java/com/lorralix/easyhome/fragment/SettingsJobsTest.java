package com.lorralix.easyhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.GatewayCase;
import com.lorralix.easyhome.LoginActivity;
import com.lorralix.easyhome.RegisterActivity;
import com.lorralix.easyhome.VersionActivity;
import com.lorralix.easyhome.client.UdpClient;
import com.lorralix.rafeedsmart.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.GatewayStandIn;

/** Settings (home's menu icon): login, version, factory restore and the gateway's Wi-Fi. */
public class SettingsJobsTest extends GatewayCase {
	private void openSettings() {
		home.findViewById(R.id.home_iv_memu).performClick();
		assertTrue(waitFor(() -> page() instanceof SettingFragment));
	}

	private String string(int id) {
		return home.getString(id);
	}

	/** Taps a button of the dialog on top. */
	private void press(int id) {
		// Fails with a NullPointerException if no dialog is on top, so callers check dialogSays
		// first; the short pause lets the click's work run before the next check.
		dialog().getView().findViewById(id).performClick();
		pause(100);
	}

	private boolean dialogSays(int title) {
		// Each null is checked before texts is used, so the method can run inside waitFor before
		// any dialog has appeared.
		return dialog() != null && dialog().getView() != null
				&& texts(dialog().getView()).contains(string(title));
	}

	/** The activity that from started, built and shown as the system would show it. */
	private <T extends Activity> T started(Activity from, Class<T> cls) {
		// Consumes the next intent the activity started and fails unless it names cls.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the new activity through create, start and resume, as if it had become the
		// screen on top.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Home comes back after the activity left: no rescan, Settings still shown. */
	private void backHomeWithoutRescan(Activity left, int commands) {
		// The screen must have finished itself, through its back view or onBackPressed, before
		// home is resumed.
		assertTrue(left.isFinishing());
		controller.resume();
		assertEquals(1, UdpClient.selected_device_list.size()); // a rescan empties it at once
		pause(500);
		// commands was counted before the screen opened, so an unchanged count after half a second
		// means resuming sent nothing.
		assertEquals(commands, gateway.commands().size());
		assertTrue(page() instanceof SettingFragment);
	}

	/** The distinct UDP texts the gateway received after the first n, in order. */
	private List<String> commandsAfter(int n) {
		// Duplicates are dropped and the first occurrence keeps its place: [a, a, b, a] after n
		// gives [a, b].
		List<String> all = gateway.commands(), distinct = new ArrayList<String>();
		for (String c : all.subList(n, all.size())) {
			if (!distinct.contains(c)) {
				distinct.add(c);
			}
		}
		return distinct;
	}

	/** Settings → router, confirmed: the network screen. */
	private ListView openNetworks() {
		find(R.id.setting_connect).performClick();
		pause(100);
		// The router item first asks for confirmation, and only its yes button opens the network
		// page.
		assertTrue(dialogSays(R.string.router_remind));
		press(R.id.dialog_yes);
		assertTrue(waitFor(() -> page() instanceof NetWorkFragment));
		return (ListView) find(R.id.net_lv);
	}

	private View row(ListView list, String ssid) {
		// Searches only the attached children, so a row scrolled out of view, or a missing ssid,
		// yields null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(ssid)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The phone turns: HomeActivity is rebuilt from its saved state and scans again. */
	private void turn() {
		controller.recreate();
		// recreate builds a new activity instance, so home must point at it before any later find
		// or dialog lookup.
		home = controller.get();
		assertTrue(waitFor(() -> home.findViewById(R.id.tabhost_progress).getVisibility() == View.GONE));
		pause(4500); // the scan closes its socket 4 s on, and a Wi-Fi scan's with it
	}

	private void click(ListView list, View row) {
		// performItemClick needs both the position and the adapter id, so the item listener runs
		// as it would on a real tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		pause(100);
	}

	@Test
	public void loginChecksItsFieldsOpensRegisterAndLeavesWithoutRescan() {
		openSettings();
		int commands = gateway.commands().size();
		find(R.id.setting_login).performClick();
		// Home is paused by hand because the started screen is not launched over it automatically.
		controller.pause();
		LoginActivity login = started(home, LoginActivity.class);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_login_mail)).setText("me@home.net");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("Please enter the pwd", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.tv_login_register).performClick();
		RegisterActivity register = started(login, RegisterActivity.class);
		register.findViewById(R.id.register_tv_back).performClick();
		assertTrue(register.isFinishing());
		login.findViewById(R.id.login_iv_back).performClick();
		backHomeWithoutRescan(login, commands);

		find(R.id.setting_login).performClick();
		controller.pause();
		login = started(home, LoginActivity.class);
		// The second pass leaves through the system back instead of the screen's own back view,
		// and must show the same no-rescan result.
		login.onBackPressed();
		backHomeWithoutRescan(login, commands);

		find(R.id.setting_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof HomeFragment));
	}

	@Test
	public void versionShowsTheAppsNameAndVersionAndLeavesWithoutRescan() {
		openSettings();
		int commands = gateway.commands().size();
		find(R.id.setting_info).performClick();
		controller.pause();
		VersionActivity version = started(home, VersionActivity.class);
		assertEquals("EasyHome", ((TextView) version.findViewById(R.id.version_tv_name)).getText().toString());
		// The exact strings are whatever the version screen fills in; a different name or version
		// text fails here.
		assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.version_tv_version)).getText().toString());
		version.findViewById(R.id.version_tv_back).performClick();
		backHomeWithoutRescan(version, commands);

		find(R.id.setting_info).performClick();
		controller.pause();
		version = started(home, VersionActivity.class);
		version.onBackPressed();
		backHomeWithoutRescan(version, commands);

		// Back from Settings returns to the home page and does not close the activity.
		home.onBackPressed(); // Back on Settings
		assertTrue(waitFor(() -> page() instanceof HomeFragment));
	}

	@Test
	public void restoreSendsReldToTheFoundGateway() {
		openSettings();
		int n = gateway.commands().size();
		find(R.id.setting_restore).performClick();
		pause(100);
		assertTrue(dialogSays(R.string.restore_remind));
		press(R.id.dialog_yes);
		assertTrue(waitFor(() -> dialogSays(R.string.restore_success)));
		// The distinct commands must arrive in exactly this order; repeats are allowed because
		// commandsAfter folds them.
		assertEquals(Arrays.asList("HF-A11ASSISTHREAD", "+ok", "AT+RELD"), commandsAfter(n));
		// The progress view must be hidden once the success dialog shows.
		assertEquals(View.GONE, home.findViewById(R.id.tabhost_progress).getVisibility());
		press(R.id.dialog_no);
		assertNull(dialog());
		assertTrue(page() instanceof SettingFragment);
	}

	@Test
	public void restoreWithNoGatewayFoundShowsNoDevice() {
		gateway.stop();
		controller.pause();
		// The stopped gateway makes the rescan find nothing, which raises the no-device dialog and
		// leaves selected_device_list empty.
		controller.resume(); // back to the app: the rescan finds nothing
		assertTrue(waitFor(() -> dialogSays(R.string.nodevice)));
		press(R.id.dialog_no);
		assertTrue(UdpClient.selected_device_list.isEmpty());
		openSettings();
		find(R.id.setting_restore).performClick();
		pause(100);
		press(R.id.dialog_yes);
		// With no gateway found, confirming the restore shows no-device at once.
		assertTrue(dialogSays(R.string.nodevice));
		// The wait shows that no success dialog follows later.
		pause(2500);
		assertFalse(dialogSays(R.string.restore_success));
	}

	@Test
	public void gatewayJoinsAnOpenThenASecuredNetwork() {
		openSettings();
		final ListView list = openNetworks();
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		assertEquals(View.GONE, home.findViewById(R.id.tabhost_progress).getVisibility());
		// Only the secured network shows the lock view; the open one hides it.
		assertEquals(View.VISIBLE, row(list, "HomeNet").findViewById(R.id.item_wifi_encryption).getVisibility());
		assertEquals(View.GONE, row(list, "Guest").findViewById(R.id.item_wifi_encryption).getVisibility());

		int n = gateway.commands().size();
		click(list, row(list, "Guest")); // open: no password asked
		// No password dialog appears for an open network: the join starts straight from the tap.
		assertNull(dialog());
		assertTrue(waitFor(() -> dialogSays(R.string.wifi_success)));
		// The open network's key command ends with an empty key after the last comma.
		assertEquals(Arrays.asList("AT+WSSSID=Guest", "AT+WSKEY=OPEN,NONE,", "AT+WMODE=STA", "AT+Z"), commandsAfter(n));
		press(R.id.dialog_no);
		assertTrue(waitFor(() -> page() instanceof SettingFragment));

		final ListView again = openNetworks();
		assertTrue(waitFor(() -> again.getChildCount() == 2));
		click(again, row(again, "HomeNet"));
		// The secured network asks for a password in a Connect2WifiDialog.
		assertTrue(dialog() instanceof Connect2WifiDialog && dialogSays(R.string.pwd));
		EditText pwd = (EditText) dialog().getView().findViewById(R.id.dialog_edit);
		pwd.setText("pässwort");
		press(R.id.dialog_yes);
		// The first password is refused with a tip dialog laid over the password dialog, which
		// stays open after the tip is closed.
		assertTrue(dialogSays(R.string.wifitip));
		assertTrue(texts(dialog().getView()).contains(string(R.string.wifitip2)));
		press(R.id.dialog_no);
		assertTrue(dialog() instanceof Connect2WifiDialog);
		// The count is taken again so only the accepted attempt's commands are compared.
		n = gateway.commands().size();
		pwd.setText("secret 12");
		press(R.id.dialog_yes);
		assertTrue(waitFor(() -> dialogSays(R.string.wifi_success)));
		// The accepted password, space included, is sent unchanged after the cipher fields.
		assertEquals(Arrays.asList("AT+WSSSID=HomeNet", "AT+WSKEY=WPA2PSK,AES,secret 12", "AT+WMODE=STA", "AT+Z"),
				commandsAfter(n));
		press(R.id.dialog_no);
		assertNull(dialog());
		assertTrue(waitFor(() -> page() instanceof SettingFragment));
	}

	@Test
	public void dialogsShowingWhenThePhoneTurnsCloseAndAnOpenNetworkStillJoins() {
		openSettings();
		find(R.id.setting_restore).performClick();
		pause(100);
		assertTrue(dialogSays(R.string.restore_remind));
		turn();
		// Rotation drops the restore confirmation without running it.
		assertNull(dialog());
		openSettings();
		final ListView list = openNetworks();
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		click(list, row(list, "HomeNet"));
		((EditText) dialog().getView().findViewById(R.id.dialog_edit)).setText("pässwort");
		press(R.id.dialog_yes);
		assertTrue(dialogSays(R.string.wifitip)); // over the password dialog
		turn();
		// The tip dialog and the password dialog under it are both gone after rotation.
		assertNull(dialog());
		openSettings();
		final ListView again = openNetworks();
		assertTrue(waitFor(() -> again.getChildCount() == 2));
		click(again, row(again, "Guest"));
		assertTrue(waitFor(() -> dialogSays(R.string.wifi_success)));
	}

	@Test
	public void leavingTheNetworksWhileTheGatewaySwitchesEndsQuietly() {
		openSettings();
		pause(4500); // the start's scan closes its socket 4 s on, and a Wi-Fi scan's with it
		final ListView list = openNetworks();
		assertTrue(waitFor(() -> list.getChildCount() == 2));
		click(list, row(list, "Guest"));
		// Leaving the network page right after the tap must not stop the join or bring up a dialog
		// over Settings.
		find(R.id.net_iv_back).performClick();
		pause(8000); // the gateway restarts on the new network (AT+Z) and the app reports success
		assertTrue(gateway.commands().contains("AT+Z"));
		assertTrue(page() instanceof SettingFragment);
		// The success is not shown as a dialog once the network page has been left.
		assertNull(dialog());
	}

	@Test
	public void scanWithNoNetworksRemindsToRestartAndBackReturnsToSettings() throws Exception {
		File data = File.createTempFile("gateway-", ".txt");
		data.deleteOnExit();
		Files.write(data.toPath(), Arrays.asList("device 1A2B 0102 RGBW-LAMP-01 paired"));
		gateway.stop();
		gateway = new GatewayStandIn(data, System.getProperty("gateway.ip", "127.0.0.1"));
		gateway.start();
		openSettings();
		ListView list = openNetworks();
		// An empty scan is reported with the restart reminder toast, polled because it arrives
		// after the scan reply.
		assertTrue(waitFor(() -> string(R.string.remind_restart_wifi).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(gateway.commands().contains("AT+WSCAN"));
		assertEquals(0, list.getChildCount());
		find(R.id.net_iv_back).performClick();
		assertTrue(waitFor(() -> page() instanceof SettingFragment));
	}
}
