/*
 * Constants shared by the client classes: command strings, codes for handler messages, network
 * ports, a factory id and sleep times.
 */
package com.lorralix.easyhome.client;

public class CmdContents {
    public static final String SERIAL_NO = "0000";
    public static final String CMD_DEL_EVENT = "FE02000206";
    public static final String CMD_W = "FE06000244";
    public static final String CMD_OPEN = "FE0600028201";
    public static final String CMD_CLOSE = "FE0600028200";
    public static final String CMD_JUMP = "FE06000349";
    public static final String CMD_SPEED = "FE0600024A";
    public static final String CMD_RGB = "FE06000442";
    public static final String CMD_MARGUEE = "FE06001045";

    //	表示扫描
    public static final int MSG_WSCAN_SUCCESS = 0x0301;
    public static final int MSG_WSCAN_FAIL = 0x0302;
    //	恢复设置
    public static final int MSG_RESTORE_SUCCESS = 0x0501;

    /**
     * TcpClient.init sends MSG_SOCKET_UNCONNECTED to HomeActivity's handler when a connection
     * attempt throws.
     */
    public static final int MSG_SOCKET_CONNECTED = 0x0100;
    public static final int MSG_SOCKET_UNCONNECTED = 0x0101;

    //	wifi连接成功or失败
    public static final int MSG_WIFI_CONNECT_SUCCESS = 0x0402;
    public static final int MSG_WIFI_CONNECT_FAIL = 0x0403;


    /**
     * Text commands, each ending in a carriage return.
     */
    public static final String CMD_RELD = "AT+RELD\r";
    public static final String CMD_WSCAN = "AT+WSCAN\r";
    public static final String CMD_Q = "AT+Q\r";
    public static final String CMD_Z = "AT+Z\r";
    public static final String CMD_WMODE_STA = "AT+WMODE=STA\r";
    public static final String CMD_OK = "+ok";
    public static final String CMD_HF = "HF-A11ASSISTHREAD";

    public static final int 	dorf		= 0x0601;
    public static final int MSG_FAIL = 0;

    public static final int UDP_DEFAULT_PORT = 48899;
    /**
     * TcpClient.init connects every device socket to TCP_SEND_PORT.
     */
    public static final int TCP_SEND_PORT = 8899;
    public static final int UDP_DATA_SEND_PORT = 8899;
    public static final int UDP_HF_SOTIMEOUT = Integer.MAX_VALUE;
    public static final int TCP_TIME_OUT = 3 * 1000;

    public static final int FACTORY_ID = 0x01;

    public	static	final	String  RECV_MARK = "+ok";

    public static final String LOCAL_KEY = "0123456789abcdef";

    /**
     * Milliseconds for Client's Thread.sleep wrappers: delay waits 30, delay_between waits 150 and
     * delay_heartbeat waits 120000, which is two minutes.
     */
    public static final int DELAY_TIME = 30;
    public static final int DELAY_BETWEEN_TIME = 150;
    public static final int DELAY_HEARTBEAT_TIME = 120 * 1000;

}
