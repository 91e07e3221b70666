/*
 * Unit tests that feed hand-built reply frames, as hex text, to HandleZigbeeDataUtils.getScan and
 * getScanAndAdd and check the ZigbeeReceiveInfo fields they fill. frame() builds one reply per
 * mark, and group() wraps them as the list the parsers take. The last test checks getLampType
 * alone against a table of type and model pairs.
 */
package com.lorralix.easyhome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The gateway's report groups as the device lists read them, and the device kinds. */
public class ReportParsingTest {

	/** A reply frame from the node, as hex text: mark and P1-P5 (P given as hex or as text). */
	static String frame(int node, String mark, String p) {
		// A payload of exactly ten upper-case hex digits is used as is. Anything else, even "01",
		// is text: each character becomes its two-digit code, so "01" gives 3031.
		if (!p.matches("[0-9A-F]{10}")) {
			StringBuilder hex = new StringBuilder();
			for (char c : p.toCharArray()) {
				hex.append(String.format("%02X", (int) c));
			}
			// The payload is padded with zeros and cut to ten digits, so "DEMO" gives 44454D4F00
			// and text over five characters loses its tail.
			p = (hex + "0000000000").substring(0, 10);
		}
		// The node fills four hex digits after 00, and the mark and the five payload bytes follow
		// the fixed bytes.
		return "A501" + String.format("00%04X", node) + "01000000000000" + mark + p + "00AA";
	}

	static ArrayList<String> group(String... frames) {
		// A new ArrayList is built. With no frames it is empty, which the empty-group case relies
		// on.
		return new ArrayList<String>(Arrays.asList(frames));
	}

	@Test
	public void queryGroupGivesTheDevicesIdsModelAndOnlineRule() {
		// model frames out of order: the model is joined in mark order
		ZigbeeReceiveInfo lamp = HandleZigbeeDataUtils.getScan(group(frame(0x1A2B, "0D43", "01"),
				frame(0x1A2B, "0C21", "0102100101"), frame(0x1A2B, "0C22", "0500000000"),
				frame(0x1A2B, "0F21", "00124B0001"), frame(0x1A2B, "0F22", "0203040000"), frame(0x1A2B, "1041", "DEMO"),
				frame(0x1A2B, "0D41", "RGBW-"), frame(0x1A2B, "0D42", "LAMP-"), frame(0x1A2B, "0D44", "0000000000")));
		assertEquals(0x1A2B, lamp.getSrouceid());
		assertEquals(0x1A2B, lamp.getNodeid());
		// The 0C21 payload 01 02 10 01 01 gives type 0102 and factory number 1001. Its last byte
		// with the 05 of 0C22 gives version 0105.
		assertEquals(0x0102, lamp.getType());
		assertEquals(0x1001, lamp.getFactory_number());
		assertEquals(0x0105, lamp.getVersion());
		// 0D41, 0D42 and 0D43 join as "RGBW-" + "LAMP-" + "01", even though 0D43 came first.
		assertEquals("RGBW-LAMP-01", lamp.getModleid());
		assertEquals("DEMO", lamp.getFactory_name());
		// The MAC is all five bytes of 0F21 followed by the first three of 0F22.
		assertEquals("00124B0001020304", lamp.getMac());
		assertFalse("a lamp is online only after its 0611", lamp.isOnline());
		assertEquals(0, lamp.getLampType());

		ZigbeeReceiveInfo remote = HandleZigbeeDataUtils.getScan(group(frame(0x3C4D, "0C21", "0104100101"),
				frame(0x3C4D, "0D41", "ZGRC-"), frame(0x3C4D, "0D42", "KEY-0"), frame(0x3C4D, "0D43", "12"),
				frame(0x3C4D, "0D44", "0000000000")));
		assertTrue("a ZGRC remote is online by itself", remote.isOnline());
		assertEquals(4, remote.getLampType());
		ZigbeeReceiveInfo typeOne = HandleZigbeeDataUtils.getScan(group(frame(0x4D5E, "0C21", "0001000000"),
				frame(0x4D5E, "0D44", "0000000000")));
		assertTrue("type 0x0001 is online by itself", typeOne.isOnline());
		ZigbeeReceiveInfo status = HandleZigbeeDataUtils.getScan(group(frame(0x2B3C, "0C21", "0102000000"),
				frame(0x2B3C, "0611", "0000010000"), frame(0x2B3C, "0D44", "CCT")));
		assertTrue(status.isOnline());
		// The 0611 payload sets on/off to 1 and makes the lamp online.
		assertEquals(1, status.getOn_off());
		assertEquals(2, status.getLampType());

		// An empty group leaves source 0 and an empty model, and type 0 gives kind 4.
		ZigbeeReceiveInfo empty = HandleZigbeeDataUtils.getScan(group());
		assertEquals(0, empty.getSrouceid());
		assertEquals("", empty.getModleid());
		assertEquals(4, empty.getLampType());
	}

	@Test
	public void scanGroupTakesTheSourceAsNodeAndTheMacInItsOrder() {
		// These marks take the roles of the query group's marks. 0A21 and 0A22 give type, factory
		// number and version, 0B41 to 0B43 the model "CCT-LAMP-02", and 0E41 the factory name. The
		// MAC is 0421's bytes after its two-byte node, then all of 0422.
		ZigbeeReceiveInfo cct = HandleZigbeeDataUtils.getScanAndAdd(group(frame(0x5E6F, "0421", "5E6F00124B"),
				frame(0x5E6F, "0422", "0005060708"), frame(0x5E6F, "0A21", "0102100101"),
				frame(0x5E6F, "0A22", "0300000000"), frame(0x5E6F, "0E41", "DEMO"), frame(0x5E6F, "0B41", "CCT-L"),
				frame(0x5E6F, "0B42", "AMP-0"), frame(0x5E6F, "0B43", "2"), frame(0x5E6F, "0B44", "0000000000")));
		assertEquals(0x5E6F, cct.getSrouceid());
		assertEquals(0x5E6F, cct.getNodeid());
		assertEquals("00124B0005060708", cct.getMac());
		assertEquals(0x0102, cct.getType());
		assertEquals(0x1001, cct.getFactory_number());
		assertEquals(0x0103, cct.getVersion());
		assertEquals("CCT-LAMP-02", cct.getModleid());
		assertEquals("DEMO", cct.getFactory_name());
		assertEquals(2, cct.getLampType());
		assertFalse(cct.isOnline());
		// the node id of 0421 gives way to the source id
		assertEquals(0x5E6F, HandleZigbeeDataUtils.getScanAndAdd(group(frame(0x5E6F, "0421", "1111000000"),
				frame(0x5E6F, "0B44", "0000000000"))).getNodeid());
	}

	@Test
	public void kindFollowsTheTypeThenTheModel() {
		// type, model, kind
		Object[] cases = {0x0000, "X", 4, 0x0001, "RGB", 4, 0x0100, "RGB", 3, 0x0101, "CCT", 3,
				0x0102, "CCT-LAMP-02", 2, 0x0102, "Tunable-1", 2, 0x0102, "RGBW-LAMP-01", 0, 0x0102, "DIM", 0,
				0x0103, "RGB", 4, 0x0104, "ZGRC-KEY-012", 4, 0x0105, "CCT", 4, 0x0200, "RGB-CCT", 0,
				0x0200, "CCT-DIM", 2, 0x0200, "DIM-1", 3, 0x0200, "Tunable", 2, 0x0200, "ZGRC-TUS-001", 4,
				0x0200, "LAMP", 0, 0x0200, "dim", 0};
		// Cases are read in triples of type, model and kind, and the message names the pair that
		// failed. 0x0200 with "DIM-1" is expected to give 3 while "dim" gives 0.
		for (int i = 0; i < cases.length; i += 3) {
			ZigbeeReceiveInfo info = new ZigbeeReceiveInfo();
			info.setType((Integer) cases[i]);
			info.setModleid((String) cases[i + 1]);
			assertEquals(cases[i] + " " + cases[i + 1], cases[i + 2], info.getLampType());
		}
	}
}
