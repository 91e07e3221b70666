/*
 * Pins the bytes of the frames the app sends: one RF frame written into Client.send_data, and
 * Zigbee frames from ZigbeeData. The Zigbee frames checked here carry the shared
 * Constents.currentSerial_number in byte 1, and each build advances it.
 */
package com.lorralix.easyhome.client;

import static org.junit.Assert.assertEquals;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.utils.ByteArrayToString;

import org.junit.Test;

public class FrameTest {
	@Test
	public void rfFrameCarriesItsDataAndTheSumOfBytes4To8() {
		Client.send_data[4] = 0x01;
		Client.set_data((byte) 0x02, new byte[] { 0x02, (byte) 0x95, 0x20 });
		// substring(8) skips bytes 0 to 3. Byte 9 is 0xBA because 0x01 + 0x02 + 0x02 + 0x95 + 0x20
		// = 186.
		assertEquals("0102029520BAAAAA", ByteArrayToString.getStringByBytes(Client.send_data).substring(8));
	}

	@Test
	public void zigbeeFramesMatchTheGatewaysLayoutAndChecksum() {
		Constents.currentSerial_number = 0;
		assertEquals("A50000000003FFFFFF0000000511000000000016AA", ByteArrayToString.getStringByBytes(new ZigbeeData().getAllData()));
		assertEquals("A50100000003FFFFFF0000000111000000000013AA", ByteArrayToString.getStringByBytes(new ZigbeeData().getScanAndAddData()));
		Constents.currentSerial_number = 3;
		assertEquals("A50300000001001A2B000000021100000000005CAA", ByteArrayToString.getStringByBytes(ZigbeeData.getResetData(0x1A2B)));
		assertEquals("A50400000001001A2B000100021100000000005EAA", ByteArrayToString.getStringByBytes(ZigbeeData.getOffData(0x1A2B)));
		Constents.currentSerial_number = 6;
		assertEquals("A50600000001003C4D00000007111A2B010000EEAA", ByteArrayToString.getStringByBytes(ZigbeeData.getBindData(0x3C4D, 0x1A2B, 1)));
		assertEquals(21, ZigbeeData.deleteEvent(0x1A2B, 9).length);
		// At 0xFF the serial wraps: the first getOnData sends 0xFF in byte 1 and the second sends
		// 0x00.
		Constents.currentSerial_number = 0xFF;
		assertEquals((byte) 0xFF, ZigbeeData.getOnData(1)[1]);
		assertEquals((byte) 0x00, ZigbeeData.getOnData(1)[1]);
	}
}
