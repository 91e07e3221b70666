/*
 * Finds devices on the local subnet and drives them over UDP broadcast. One static socket bound to
 * the default UDP port sends text commands to the subnet's .255 address, and a background thread
 * reads replies while the static flag is true. Discovery (scan_device with initDatagramSocket)
 * gathers replies into device_list and posts connected or unconnected to HomeActivity's handler
 * once the flag drops. The Wi-Fi jobs (scanWifi, connectWifi, restore) send the discovery string,
 * +ok and AT commands in turn, and scan replies are parsed into NetWorkFragment.wifi_list. Each
 * job's thread ends by clearing flag and closing the socket, which ends the receive loop.
 */
package com.lorralix.easyhome.client;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.fragment.NetWorkFragment;
import com.lorralix.easyhome.utils.PrintUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class UdpClient {


    public static Context context;
    /**
     * The one socket used by every method; socket_close sets it to null so the next init builds a
     * new one.
     */
    public static DatagramSocket ds = null;
    /**
     * Broadcast target set by the init methods; send_str needs it and ds to be set first.
     */
    static InetAddress inetAddress = null;
    static byte[] str_send = null;
    static String send_str = null;
    static DatagramPacket dp = null;
    /**
     * Receive buffer of 2048 bytes reused by receive_packet; a longer datagram is cut to this
     * size.
     */
    static byte[] recive_str = new byte[2048];
    public static String receive_str = null;
    public static DatagramPacket receive_packet = null;
    public static boolean loop_flag = true;
    static String network_address = null;
    /**
     * Distinct discovery replies that contain a comma; scan_device replaces both lists with new
     * empty ones.
     */
    public static List<String> device_list = new ArrayList<String>();
    public static List<String> selected_device_list = new ArrayList<String>();
    static byte[] send_data = Client.send_data;
    /**
     * Keeps the receive loops running; each job sets it true before starting and its thread clears
     * it when done.
     */
    static boolean flag = false;

    /**
     * Opens the socket, works out the broadcast address and starts the discovery listener; when
     * the listener stops it copies new entries from device_list into selected_device_list and
     * posts connected if any device answered, else unconnected.
     */
    public static void initDatagramSocket() {
        // Closing first frees the port for the bind below.
        socket_close();
        try {
            // After socket_close ds is null, so this branch always builds a new socket.
            if (ds == null || !ds.isConnected()) {
                // Created unbound so reuse-address can be set before bind; timeout 0 makes receive
                // wait until a datagram arrives or the socket is closed.
                ds = new DatagramSocket(null);
                ds.setSoTimeout(0);
                ds.setReuseAddress(true);
                ds.setBroadcast(true);
                ds.bind(new InetSocketAddress(CmdContents.UDP_DEFAULT_PORT));
            }
            String[] str_tmp = HomeActivity.getIp().split("\\.");
            network_address = str_tmp[0] + "." + str_tmp[1] + "." + str_tmp[2] + ".255";
            inetAddress = InetAddress.getByName(network_address);
            receive_packet = new DatagramPacket(recive_str, recive_str.length);
            flag = true;
            new Thread(new Runnable() {
                public void run() {
                    while (flag) {
                        try {
                            recv_str();
                            System.out.println(receive_str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (device_list.size() > 0) {
                        System.out.println("   you  dong xi ");
                        for (int i = 0; i < device_list.size(); i++) {
                            if (!selected_device_list.contains(device_list
                                    .get(i))) {
                                selected_device_list.add(device_list.get(i));
                            }
                        }
                        HomeActivity.connectSocketHandler
                                .sendEmptyMessage(CmdContents.MSG_SOCKET_CONNECTED);
                    } else {
                        PrintUtils.print("0000000000000000000");
                        HomeActivity.connectSocketHandler
                                .sendEmptyMessage(CmdContents.MSG_SOCKET_UNCONNECTED);
                    }
                }
            }).start();

        } catch (Exception e) {
            // Any setup failure, such as the port already being bound, waits three seconds and
            // then posts unconnected.
            SystemClock.sleep(3000);
            System.out.println("eeeeeeeeeeeeeeee");
            HomeActivity.connectSocketHandler
                    .sendEmptyMessage(CmdContents.MSG_SOCKET_UNCONNECTED);
            System.out.println("already used!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * Encodes the command with the default charset and sends it as one datagram to the broadcast
     * address on the default port; failures go to the caller.
     */
    public static void send_str(String AT_CMD)
            throws SocketTimeoutException, Exception {
        // keep the Wi-Fi key out of the log
        String logged = AT_CMD.startsWith("AT+WSKEY=") ? "AT+WSKEY=***" : AT_CMD;
        System.out.println("udp send ----> " + logged);
        send_str = AT_CMD;
        str_send = send_str.getBytes();
        dp = new DatagramPacket(str_send, str_send.length, inetAddress, CmdContents.UDP_DEFAULT_PORT);
        ds.send(dp);
    }

    /**
     * Waits for one datagram, decodes it, and adds it to device_list if it contains a comma and is
     * not already there.
     */
    public static void recv_str() throws SocketTimeoutException, Exception {
        if (ds != null) {
            ds.receive(receive_packet);
            // Offset and length are needed because the buffer is reused: bytes past the length are
            // left over from earlier, longer replies.
            receive_str = new String(receive_packet.getData(),
                    receive_packet.getOffset(), receive_packet.getLength());
        }
        if (receive_str.contains(",")
                && !device_list.contains(receive_str)) {
            device_list.add(receive_str);
        }
    }

    /**
     * Same receive as recv_str, but the reply is only left in receive_str for getwifi to parse.
     */
    public static void recv_str2() throws SocketTimeoutException, Exception {
        if (ds != null) {
            ds.receive(receive_packet);
            receive_str = new String(receive_packet.getData(),
                    receive_packet.getOffset(), receive_packet.getLength());
        }

    }


    /**
     * Same socket setup as initDatagramSocket, but its listener passes each reply to getwifi, does
     * not set flag itself and posts nothing when it stops, so callers set flag true first.
     */
    public static void initDatagramSocket2() {

        socket_close();

        try {
            if (ds == null || !ds.isConnected()) {
                ds = new DatagramSocket(null);
                ds.setSoTimeout(0);
                ds.setReuseAddress(true);
                ds.setBroadcast(true);
                ds.bind(new InetSocketAddress(CmdContents.UDP_DEFAULT_PORT));

            }
            String[] str_tmp = HomeActivity.getIp().split("\\.");
            network_address = str_tmp[0] + "." + str_tmp[1] + "." + str_tmp[2] + ".255";
            inetAddress = InetAddress.getByName(network_address);
            receive_packet = new DatagramPacket(recive_str, recive_str.length);
            new Thread(new Runnable() {
                public void run() {
                    while (flag) {

                        try {
                            recv_str2();

                            System.out.println(" wifi ---------"
                                    + receive_str);

                            getwifi();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("$$$$$$$$$$$-->");

        }


    }


    /**
     * Clears both device lists and, unless the IP looks unset, sends the discovery string 30
     * times, waits four seconds for replies and stops the listener; it opens no socket, so
     * initDatagramSocket must have set one up.
     */
    public static void scan_device() {
        flag = true;
        time = System.currentTimeMillis();
        System.out.println("scan_device" + time);
        device_list = new ArrayList<String>();
        selected_device_list = new ArrayList<String>();

        if (HomeActivity.getIp().contains("0.0.0")) {
            HomeActivity.connectSocketHandler
                    .sendEmptyMessage(CmdContents.MSG_SOCKET_UNCONNECTED);
        } else {
            new Thread() {
                public void run() {
                    // The 30 sends go back to back; a failed send is logged and the loop goes on.
                    for (int i = 0; i < 30; i++) {

                        send_str = "HF-A11ASSISTHREAD";

                        try {
                            send_str(send_str);
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SystemClock.sleep(4000);
                    // Flag is cleared before closing because the close makes the waiting receive
                    // throw, and the loop then exits on the false flag.
                    flag = false;
                    socket_close();
                }
            }.start();
        }
    }

    /**
     * On its own thread sends the discovery string, then +ok, then AT+RELD, 50 ms apart, and posts
     * MSG_RESTORE_SUCCESS without reading any reply; it opens no socket, so one must already be
     * open.
     */
    public static void restore(final Handler handler) {
        flag = true;
        new Thread() {
            public void run() {
                sendHF();//发送HF
                SystemClock.sleep(50);
                setCommond(1, "+ok", handler);//确认进秘钥
                SystemClock.sleep(50);
                setCommond(2, "AT+RELD\r", handler);//发送恢复出厂
                handler.sendEmptyMessage(CmdContents.MSG_RESTORE_SUCCESS);
                flag = false;
                socket_close();
            }
        }.start();
    }

    /**
     * Clears wifi_list, opens the socket with the Wi-Fi listener, sends the discovery string and
     * +ok, then AT+WSCAN three times; after four seconds it stops the listener and posts fail if
     * no network was parsed, else success.
     */
    public static void scanWifi(final Handler handler) {
        flag = true;
        NetWorkFragment.wifi_list.clear();
        new Thread() {
            public void run() {
                initDatagramSocket2();
                sendHF();
                setCommond(1, "+ok", handler);
                SystemClock.sleep(50);
                for (int i = 0; i < 3; i++) {
                    try {
                        send_str("AT+WSCAN\r");
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SystemClock.sleep(50);
                }

                SystemClock.sleep(4000);
                flag = false;
                socket_close();

                // Read after the four-second wait, so it counts the networks getwifi added by
                // then.
                if (NetWorkFragment.wifi_list.size() == 0) {
                    handler.sendEmptyMessage(CmdContents.MSG_WSCAN_FAIL);
                } else {
                    handler.sendEmptyMessage(CmdContents.MSG_WSCAN_SUCCESS);
                }

            }
        }.start();
    }

    /**
     * Parses the last reply into Wi-Fi entries. A reply over 80 bytes is split into lines on \n\r
     * and each line is checked; a shorter one is checked as one line, and a one-byte reply is
     * skipped. A line is kept once if it has four or more comma fields, a non-empty second field
     * and a fourth field containing '/', WEP or NONE.
     */
    private static void getwifi() {
        if (receive_packet.getLength() > 80) {

            String[] receive_str = UdpClient.receive_str.split("\n\r");
            for (int k = 0; k < receive_str.length; k++) {
                if (receive_str[k].contains(",")) {
                    String[] str = receive_str[k].split(",");
                    // For 1,HomeNet,aa:bb,WPA2PSK/AES the split gives four fields, field 1 HomeNet
                    // is non-empty and field 3 contains '/', so the whole line is kept.
                    if (str.length >= 4 && (str[3].contains("/") || str[3].contains("WEP") || str[3].contains("NONE")) && !TextUtils.isEmpty(str[1])
                            && !NetWorkFragment.wifi_list.contains(receive_str[k])) {
                        NetWorkFragment.wifi_list.add(receive_str[k]);

                    }
                }

            }
        } else {
            if (receive_packet.getLength() != 1) {
                if (receive_str.contains(",")) {
                    String[] str = receive_str.split(",");
                    if (str.length >= 4 && (str[3].contains("/") || str[3].contains("WEP") || str[3].contains("NONE")) && !TextUtils.isEmpty(str[1])
                            && !NetWorkFragment.wifi_list.contains(receive_str)) {
                        NetWorkFragment.wifi_list.add(receive_str);
                    }

                }
            }
        }

    }

    /**
     * Sends the discovery string 30 times, 50 ms apart, about 1.5 s in all; a failed send is
     * logged and the rest still go out.
     */
    private static void sendHF() {
        for (int i = 0; i < 30; i++) {
            try {
                send_str("HF-A11ASSISTHREAD");
                SystemClock.sleep(50);
            } catch (Exception e) {
                System.out.println("hf error");
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends cmd three times, 50 ms apart, logging any failure, and returns true whatever happened.
     */
    private static boolean setCommond(int times, String cmd, Handler handler) {
        for (int i = 0; i < 3; i++) {

            try {
                send_str(cmd);
                SystemClock.sleep(50);
            } catch (Exception e) {
                System.out.println("ccocmmman error");
                e.printStackTrace();
            }

        }

        return true;
    }

    /**
     * On a worker thread opens the socket, sends the SSID, the key (auth,cipher from
     * getEncryptionArg plus the password), then station mode, each three times, then AT+Z, and
     * posts MSG_WIFI_CONNECT_SUCCESS without reading replies.
     */
    public static void connectWifi(final String ssid, final String pwd, final String encryption, final Handler handler) {
        flag = true;
        new Thread() {
            public void run() {
                initDatagramSocket2();
                setCommond(2, "AT+WSSSID=" + ssid + "\r", handler);
                setCommond(2, "AT+WSKEY=" + getEncryptionArg(encryption) + "," + pwd + "\r", handler);
                setCommond(2, "AT+WMODE=STA\r", handler);

                // This overload waits two seconds after each of its three sends, so this step
                // takes about six seconds.
                setCommond("AT+Z\r");
                handler.sendEmptyMessage(CmdContents.MSG_WIFI_CONNECT_SUCCESS);
                flag = false;
                socket_close();
            }
        }.start();

    }

    private static void setCommond(String cmd) {
        for (int i = 0; i < 3; i++) {

            try {
                send_str(cmd);
                SystemClock.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Maps the scan's security field to the auth,cipher pair for AT+WSKEY: NONE gives OPEN,NONE,
     * WEP gives OPEN,WEP-H, and auth/cipher is normalised on both sides, e.g. WPA2PSK/AES gives
     * WPA2PSK,AES; anything else gives an empty string.
     */
    private static String getEncryptionArg(String encryption) {
        String arg = "";
        if (encryption.contains("NONE")) {
            arg = "OPEN,NONE";
        } else if (encryption.contains("WEP")) {
            arg = "OPEN,WEP-H";
        } else if (encryption.contains("/")) {
            String[] ss = encryption.split("/");

            // Longer names are tested before shorter ones they contain, so WPA2PSK is not caught
            // by the WPA2 or WPA tests; a name matching none is kept as is.
            if (ss[0].contains("WPA2PSK")) ss[0] = "WPA2PSK";
            else if (ss[0].contains("WPA1PSK")) ss[0] = "WPAPSK";
            else if (ss[0].contains("WPAPSK")) ss[0] = "WPAPSK";
            else if (ss[0].contains("WPAWPA2")) ss[0] = "WPAWPA2";
            else if (ss[0].contains("WPA1WPA2")) ss[0] = "WPA1WPA2";
            else if (ss[0].contains("WPA2")) ss[0] = "WPA2";
            else if (ss[0].contains("WPA1")) ss[0] = "WPA";
            else if (ss[0].contains("WPA")) ss[0] = "WPA";
            else if (ss[0].contains("SHARED")) ss[0] = "SHARED";
            else if (ss[0].contains("OPEN")) ss[0] = "OPEN";


            // A field with nothing after the slash, e.g. WPA2PSK/, splits into one element and
            // throws here.
            if (ss[1].contains("AES")) {
                ss[1] = "AES";
            } else if (ss[1].contains("TKIP")) {
                ss[1] = "TKIP";
            } else if (ss[1].contains("NONE")) {
                ss[1] = "NONE";
            }

            arg = ss[0] + "," + ss[1];
        }
        return arg;
    }

    /**
     * Closing also wakes a thread waiting in receive with an exception; setting ds to null lets
     * the next init build a new socket and makes recv_str and recv_str2 skip the receive.
     */
    public static void socket_close() {
        if (ds != null) {
            ds.close();
            ds = null;
        }
    }

    /**
     * Time of the last scan_device call, in milliseconds since the epoch.
     */
    static long time;

}
