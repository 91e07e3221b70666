package com.lorralix.easyhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorralix.easyhome.client.UdpClient;
import com.lorralix.rafeedsmart.R;

import org.junit.Test;

public class StartTest extends GatewayCase {
	@Test
	public void homeFindsTheGatewayConnectsAndSendsTheHeartbeat() {
		assertEquals(View.GONE, home.findViewById(R.id.tabhost_progress).getVisibility());
		// Entries of selected_device_list start with the gateway's address, before the first
		// comma.
		assertEquals(IP, UdpClient.selected_device_list.get(0).split(",")[0]);
		assertEquals(1, gateway.connections());
		assertTrue(gateway.commands().contains("HF-A11ASSISTHREAD"));
		assertTrue(waitFor(() -> gateway.frames().contains("FF")));
	}

	@Test
	public void withNoGatewayTheNoDeviceDialogShows() {
		gateway.stop();
		controller.pause().resume();
		assertTrue(waitFor(() -> dialog() != null));
		assertEquals(home.getString(R.string.nodevice), texts(dialog().getView()).get(0));
	}
}
