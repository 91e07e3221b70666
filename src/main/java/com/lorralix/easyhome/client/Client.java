/*
 * Keeps two outgoing frames as static arrays that TcpClient writes out directly, and fills their
 * fields in place. One is a 12-byte device frame and the other a 21-byte zigbee frame, and each
 * ends in a one-byte sum. The zigbee setters must run in the order type, id, then data, because
 * set_data_zig computes the sum last. The remaining methods forward to UdpClient or TcpClient, or
 * sleep the calling thread.
 */
package com.lorralix.easyhome.client;

import android.os.Handler;

import com.lorralix.easyhome.utils.PrintUtils;

public class Client {
	static byte[] send_data = { 0x55, // head
			0x00, 0x00, 0x00, // id code
			0x01, // factory id
			0x00, // machine ID
			0x00, 0x00, 0x00, // data
			0x00, // check
			(byte) 0xAA, (byte) 0xAA // tail
	};

	static byte[] send_data_zig = { (byte) 0xA5, // head
			0x00, // sn
			0x00, 0x00, 0x00,
			0x03, //  type
			0x00, 0x00, 0x00, 0x00, // zig id (6-8)
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, // zig data
			0x00, // check
			(byte) 0xAA,   // tail
	};
	public static byte machine = 0x00;

	/**
	 * Needs at least 3 data bytes. The sum covers indices 4 to 8 and keeps the low byte; for
	 * example, hex 01+02+02+95+20 gives BA.
	 */
	public static void set_data(byte machine, byte[] data) {
		send_data[5] = machine;

		for (int i = 0; i < 3; i++) {
			send_data[i + 6] = data[i];
		}
		int heck = 0x00;
		for (int i = 4; i < 9; i++)
			heck += send_data[i];
		send_data[9] = (byte) heck;
	}

	public static void set_data_zig( byte[] data) {
		// The sequence byte rises by one for each frame and wraps from FF back to 00.
		byte sn = (byte) (send_data_zig[1]+1);
		if(send_data_zig[1]==(byte)255){
			sn = 0x00;
		}
		send_data_zig[1] = sn;
		PrintUtils.print(send_data_zig[1]+"  Zig [1]");
		
		// Needs at least 9 data bytes, which are copied to indices 10 to 18.
		for (int i = 0; i < 9; i++) {
			send_data_zig[i + 10] = data[i];
		}
		int heck = 0;
		//校验和：1-18相加，忽略进位
		for (int i = 1; i < 19; i++) {
			heck += send_data_zig[i];
		}
		byte  heck1=	(byte) (0xFF&heck);
		send_data_zig[19] = heck1;
		
		PrintUtils.print(heck+"______________");
		byte check = send_data_zig[19];
	
		PrintUtils.print(  check+ "   :???" );
	}
	
	
	
	public	static	void	set_zig_id( byte[] id )
	{
		for (int i = 0; i < 3; i++) {
			send_data_zig[i + 6] = id[i];
		}
	}

	public	static	void	set_zig_type( byte	zigType )
	{
		send_data_zig[5] = zigType;
	}

	// udp
	public static void scan_device() {
		UdpClient.initDatagramSocket();
		UdpClient.scan_device();
	}

	// udp
	public static void restore(Handler handler) {
		UdpClient.initDatagramSocket2();
		UdpClient.restore(handler);
	}

	// udp
	public static void socket_close() {
		UdpClient.socket_close();
	}
	
	public static void send_heartbeat() {
		TcpClient.sendHeart_beat();

	}

	/**
	 * 延迟30MS
	 */
	public static void delay() {
		delay_time(CmdContents.DELAY_TIME);
	}

	/**
	 * 延迟150MS
	 */
	public static void delay_between() {
		delay_time(CmdContents.DELAY_BETWEEN_TIME);
	}

	/**
	 * 心跳
	 */
	public static void delay_heartbeat() {
		delay_time(CmdContents.DELAY_HEARTBEAT_TIME);
	}

	public static void delay_time(int delay) {
		try {
			Thread.sleep(delay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
