package com.lorralix.easyhome.client;

import static org.junit.Assert.assertEquals;

import com.lorralix.easyhome.fragment.NetWorkFragment;
import com.lorralix.easyhome.utils.WifiUtil;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.util.Arrays;

/** The rules under the gateway's Wi-Fi job: which scan replies become networks, and what AT+WSKEY carries. */
public class WifiRulesTest {
	private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = UdpClient.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	/** One datagram as the scan's reader hands it to the filter. */
	private static void receive(String text) throws Exception {
		byte[] b = text.getBytes("UTF-8");
		UdpClient.receive_packet = new DatagramPacket(b, b.length);
		UdpClient.receive_str = text;
		call("getwifi", new Class<?>[0]);
	}

	@Test
	public void scanRepliesKeepOnlyNetworkLinesOncePerBssid() throws Exception {
		NetWorkFragment.wifi_list.clear();
		receive("127.0.0.1,02A1B2C3D4E5,GW-STANDIN"); // discovery reply: three fields
		receive("+ok");
		receive("1,HomeNet,AA:BB:CC:DD:EE:01,WPA2PSK/AES,80");
		receive("1,HomeNet,AA:BB:CC:DD:EE:01,WPA2PSK/AES,80"); // the same reply to a repeated AT+WSCAN
		receive("2,,AA:BB:CC:DD:EE:09,WPA2PSK/AES,50"); // hidden SSID
		receive("3,Plain,AA:BB:CC:DD:EE:0A,OPEN,50"); // security without "/", WEP or NONE
		receive("4,Old,AA:BB:CC:DD:EE:03,WEP,40");
		// a long reply: lines split on LF CR, the header fails the security test
		receive("+ok=\n\rCh,SSID,BSSID,Security,Indicator\n\r6,Guest,AA:BB:CC:DD:EE:02,OPEN/NONE,60\n\r"
				+ "9,Shop,AA:BB:CC:DD:EE:04,NONE,30\n\r");
		receive("7,HomeNet-5G,AA:BB:CC:DD:EE:01,WPA2PSK/AES,70"); // a second name of a BSSID already listed
		assertEquals(Arrays.asList("1,HomeNet,AA:BB:CC:DD:EE:01,WPA2PSK/AES,80", "4,Old,AA:BB:CC:DD:EE:03,WEP,40",
				"6,Guest,AA:BB:CC:DD:EE:02,OPEN/NONE,60", "9,Shop,AA:BB:CC:DD:EE:04,NONE,30"),
				WifiUtil.getWIfiName(NetWorkFragment.wifi_list));
		NetWorkFragment.wifi_list.clear();
	}

	@Test
	public void securityTextMapsToTheAuthAndEncryptionOfAtWskey() throws Exception {
		String[][] cases = { { "WPA2PSK/AES", "WPA2PSK,AES" }, { "WPA1PSK/TKIP", "WPAPSK,TKIP" },
				{ "WPAPSK/TKIPAES", "WPAPSK,AES" }, { "WPAWPA2/AES", "WPAWPA2,AES" },
				{ "WPA1WPA2/TKIP", "WPA1WPA2,TKIP" }, { "WPA2/AES", "WPA2,AES" }, { "WPA1/TKIP", "WPA,TKIP" },
				{ "WPA/AES", "WPA,AES" }, { "SHARED/XYZ", "SHARED,XYZ" }, { "OPEN/NONE", "OPEN,NONE" },
				{ "NONE", "OPEN,NONE" }, { "WEP", "OPEN,WEP-H" }, { "SHARED/WEP", "OPEN,WEP-H" },
				{ "OPEN", "" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], call("getEncryptionArg", new Class<?>[] { String.class }, c[0]));
		}
	}
}
