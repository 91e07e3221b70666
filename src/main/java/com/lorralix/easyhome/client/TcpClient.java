/*
 * Keeps one TCP connection per selected device in three lists, socket, out and in. init fills them
 * together, so the same index names the same device. Each send method queues its work on the
 * single-thread pool, so tasks run in submission order; it builds device or zigbee frames inside
 * Client's shared static buffers and then writes them to every connection. receive_zig starts one
 * reader per input stream on pool2. Each reader takes fixed 21-byte frames, keeps the distinct
 * ones as hex text in that device's mRe_map list, and posts them to fragment handlers when certain
 * marker bytes arrive. socket_close closes everything and nulls the lists, and the send methods
 * skip sending until init fills the lists again.
 */
package com.lorralix.easyhome.client;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.fragment.AddZigbeeFragment;
import com.lorralix.easyhome.fragment.AllZigbeeFragment;
import com.lorralix.easyhome.fragment.BindFragment;
import com.lorralix.easyhome.fragment.RoomFragment;
import com.lorralix.easyhome.utils.RoomIdUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpClient {
    static final String TAG = "TcpClient";
    /**
     * init replaces these lists and socket_close sets them to null, so receive_zig takes local
     * copies before using them.
     */
    static List<Socket> socket = new ArrayList<Socket>();
    static List<OutputStream> out = new ArrayList<OutputStream>();
    static List<InputStream> in = new ArrayList<InputStream>();
    /**
     * pool_heart holds the endless heartbeat loop. pool runs sends one at a time, which keeps
     * their writes to the shared Client buffers from overlapping. pool2 adds a thread for each
     * blocking reader.
     */
    static ExecutorService pool_heart = Executors.newSingleThreadExecutor();
    static ExecutorService pool = Executors.newSingleThreadExecutor();
    static ExecutorService pool2 = Executors.newCachedThreadPool();
    static ExecutorService pool_re = Executors.newSingleThreadExecutor();
    /**
     * These are the same array objects as in Client, so frames filled through Client's setters are
     * the bytes these methods write.
     */
    static byte[] send_data = Client.send_data;
    static byte[] send_data_zig = Client.send_data_zig;//zigbee data

    public static void set_data(byte machine, byte[] data) {
        Client.set_data(machine, data);
    }

    public static void delay_time(int delay) {
        Client.delay_time(delay);
    }

    public static void delay() {
        Client.delay();
    }

    public static void delay_between() {
        Client.delay_between();
    }

    public static void delay_heartbeat() {
        Client.delay_heartbeat();
    }

    //zigbee receive data
    private static HashMap<String, ArrayList<String>> mRe_map;


    /**
     * Connects on a new thread because connect blocks, and returns at once, so a send called right
     * after it may find out null or still short. Old connections are closed first. The first
     * failure ends the loop: devices before it stay connected, later ones are not tried, and
     * HomeActivity gets MSG_SOCKET_UNCONNECTED.
     */
    public static void init() {
        new Thread() {
            public void run() {
                socket_close();
                try {
                	// Each key of mRe_map is a device IP without its leading slash. Its value
                	// holds the distinct frames, as hex, received from that device since the last
                	// dispatch.
                	mRe_map=new HashMap<String, ArrayList<String>>();
                	socket = new ArrayList<Socket>();
                    out = new ArrayList<OutputStream>();
                    in = new ArrayList<InputStream>();
                    for (int i = 0; i < UdpClient.selected_device_list.size(); i++) {

                        // Each entry is comma-separated, with the IP first.
                        String[] ip_mac = UdpClient.selected_device_list.get(i).split(",");
                        socket.add(new Socket());
                        // A timeout of Integer.MAX_VALUE milliseconds lets the attempt run for
                        // about 24.8 days before timing out.
                        socket.get(i).connect(new InetSocketAddress(ip_mac[0], CmdContents.TCP_SEND_PORT),
                                Integer.MAX_VALUE);
                        if (socket != null && socket.get(i).isConnected()) {
                            System.out.println("ip-->" + ip_mac[0]);
                            // The key is the socket's address text without its leading slash, as
                            // receive_zig looks it up, whatever form the reply gave the IP in.
                            mRe_map.put(socket.get(i).getInetAddress().toString().substring(1),  new ArrayList<String>());
                            out.add(socket.get(i).getOutputStream());
                            in.add(socket.get(i).getInputStream());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HomeActivity.connectSocketHandler.sendEmptyMessage(CmdContents.MSG_SOCKET_UNCONNECTED);
                }
            }
        }.start();


    }

    /**
     * Writes the caller's bytes unchanged to each connection. A write error on one device is
     * printed and the loop moves on to the next. Nothing is sent if out is null or no device is
     * selected.
     */
    public static void send_data(final byte[] data) {
        pool.execute(new Thread() {
            public void run() {
                if (out != null && UdpClient.selected_device_list.size() > 0) {
                    for (int i = 0; i < out.size(); i++) {
                        try {
                            System.out.println("----> " + getStringByBytes(data));
                            out.get(i).write(data);
                            out.get(i).flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    /*
     * send byte data to all devices
     * */
    public static void send_data(final int roomId, final byte machine, final byte[] data) {

        // Builds the 12-byte device frame. The room id goes into indices 1 to 3 and the factory
        // byte 0x01 into index 4, then Client.set_data adds the machine, the data and the sum. The
        // frame is rebuilt with the same values for each device and written three times in a row.
        pool.execute(new Thread() {
            public void run() {
                try {
                    if (out != null && UdpClient.selected_device_list.size() > 0) {
                        for (int i = 0; i < out.size(); i++) {
                            UdpClient.selected_device_list.get(i).split(",");
                            byte[] roomID = RoomIdUtils.getRoomID(roomId);
                            send_data[1] = roomID[0];
                            send_data[2] = roomID[1];
                            send_data[3] = roomID[2];
                            try {
                                // Index 4 must be set before set_data runs, because its sum starts
                                // at index 4.
                                send_data[4] = (byte) 0x01;
                                set_data(machine, data);
                                System.out.println("----> " + getStringByBytes(send_data));
                                out.get(i).write(send_data);
                                out.get(i).flush();
                                out.get(i).write(send_data);
                                out.get(i).flush();
                                out.get(i).write(send_data);
                                out.get(i).flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
    }

    /*
     * use specified mode
     * */
    public static void send_data_modle(byte roomId, byte machine, int modle) {
        // Maps a mode number to three data bytes: 02, then a byte that depends on the mode, then
        // 20. For example, mode 2 sends 02 93 20. Other mode values send nothing. The byte roomId
        // is widened to int when passed to send_data.
        switch (modle) {
            case 0:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x95, 0x20});
                break;
            case 1:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x96, 0x20});
                break;
            case 2:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x93, 0x20});
                break;
            case 3:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x94, 0x20});
                break;
            case 90:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x90, 0x20});
                break;
            case 91:
                send_data(roomId, machine, new byte[]{0x02, (byte) 0x91, 0x20});
                break;

        }
    }

    /**
     * Takes red, green and blue, each 0 to 255, from an ARGB int and drops alpha. For example,
     * 0xFF102030 sends 10 20 30 as the data bytes at indices 6 to 8.
     */
    public static void send_color( int roomId,int newcolor, byte machine) {
        int r = Color.red(newcolor);
        int g = Color.green(newcolor);
        int b = Color.blue(newcolor);
        send_rgbData(roomId, machine, new byte[]{(byte) r, (byte) g, (byte) b});
    }


    /*
     * set rgb on all devices
     * */
    public static void send_rgbData(final int roomId, final byte machine, final byte[] data) {
        // Builds the same frame as the room send_data but puts 0xF2 at index 4, and writes it once
        // per device. The outer try also catches exceptions from pool.execute itself.
        try {
            pool.execute(new Thread() {
                public void run() {
                    try {
                        if (out != null && UdpClient.selected_device_list.size() > 0) {
                            for (int i = 0; i < out.size(); i++) {
                                byte[] roomID = RoomIdUtils.getRoomID(roomId);
                                send_data[1] = roomID[0];
                                send_data[2] = roomID[1];
                                send_data[3] = roomID[2];
                                try {
                                    send_data[4] = (byte) 0xF2;
                                    set_data(machine, data);
                                    System.out.println("rgb  ----> " + getStringByBytes(send_data));
                                    out.get(i).write(send_data);
                                    out.get(i).flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("send  eeeeeeeeeeeeeee");
                        e.printStackTrace();
                    }


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*    ******receive_data******
     * send byte data to all devices
     * */
    public static void send_data_zig(final byte type, final byte[] id, final byte[] data) {
        // Starts the receivers of the current connections if they are not running yet.
        receive_zig();
        // Fills type, then id, then data, because set_data_zig sums indices 1 to 18 last. Calling
        // it once per device also advances the sequence byte, so each device gets its own sequence
        // number and sum. Needs at least 3 id bytes and 9 data bytes.
        pool.execute(new Thread() {
            public void run() {
                try {
                    if (out != null && UdpClient.selected_device_list.size() > 0) {
                        for (int i = 0; i < out.size(); i++) {
                            try {
                                System.out.println("_--------------send tcp");
                                Client.set_zig_type(type);
                                Client.set_zig_id(id);
                                Client.set_data_zig(data);
                                out.get(i).write(send_data_zig);
                                out.get(i).flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Sends the caller's bytes unchanged, after the same receiver start-up as the other
     * send_data_zig.
     */
    public static void send_data_zig(final byte[] data) {
        receive_zig();
        pool.execute(new Thread() {
            public void run() {
                try {
                    if (out != null && UdpClient.selected_device_list.size() > 0) {
                        for (int i = 0; i < out.size(); i++) {
                            try {
                                System.out.println(">>>send tcp  "+ getStringByBytes(data));
                                out.get(i).write(data);
                                out.get(i).flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

	/*****************zigbee data receive**************************/

    // the in list whose first `reading` streams have a receiver
    private static List<InputStream> read_in;
    /**
     * Counts the streams of read_in that already have a receiver, so each call starts readers only
     * for streams added since the last call.
     */
    private static int reading;

    /**
     * synchronized so that two callers cannot start two readers on one stream.
     */
    public static synchronized void receive_zig() {
        // init fills socket before in, and socket_close nulls in before socket
        final List<Socket> sockets = socket;
        final List<InputStream> ins = in;
        if (sockets == null || ins == null) {
            return;
        }
        // A list not seen before has no readers yet, so counting restarts at zero.
        if (ins != read_in) {
            read_in = ins;
            reading = 0;
        }
        // One receiver per device, each on its own streams, so every device is read at once and a
        // reconnect, which closes these streams, ends them.
        for (; reading < ins.size(); reading++) {
        final int j = reading;
        final DataInputStream input = new DataInputStream(ins.get(j));
        final String ip = sockets.get(j).getInetAddress().toString();
        // init keys the list by this same address text without its leading slash.
        final ArrayList<String> zigbeelist = mRe_map.get(ip.substring(1));
        pool2.execute(new Runnable() {
            @Override
            public void run() {
                // One buffer per reader, overwritten by each frame. readFully throws EOFException
                // if the stream ends partway through a frame.
                byte[] buffer = new byte[21];               //接受的正确指令长度

                try {
                		System.out.println("   p ::>"+ip);
                		 
                		while (true) {
                		    // a frame may come in pieces: wait for all 21 bytes
                		    input.readFully(buffer);
                         	     System.out.println(zigbeelist.size()+"------>"+ getStringByBytes(buffer) );
								  // A repeated frame is stored only once until the list is
								  // cleared.
								  if(!zigbeelist.contains(getStringByBytes(buffer))){
									  zigbeelist.add(getStringByBytes(buffer));
								  }
								  SystemClock.sleep(1);
                                  String	comdRespones=TcpClient.getStringByBytes(buffer);
                                  // Hex characters 24 to 27 are frame bytes 12 and 13, at two
                                  // characters per byte; for example, bytes 0D 44 there give the
                                  // mark "0D44". Frames with any other mark stay in the list until
                                  // one of the four marks below arrives.
                                  String	mark=	comdRespones.substring(24, 28);
                            	  // Posts the whole collected list twice, as what 0 to
                            	  // AllZigbeeFragment and as what 3 to RoomFragment, with both
                            	  // messages sharing one bundle.
                            	  if(mark.equals("0D44")){
                                    //all device
                                    	Message msg =  AllZigbeeFragment.allZidbeeHandler.obtainMessage();
                                    	Bundle bundle = new Bundle();
                                        bundle.putSerializable("allzigbee", new ArrayList<String>(zigbeelist));
                                        msg.setData(bundle);
                                        msg.what = 0;
                                        AllZigbeeFragment.allZidbeeHandler.sendMessage(msg);
                                        
                                        new RoomFragment();
                                        Message msgRoom = RoomFragment.mHandler.obtainMessage();
                                        msgRoom.setData(bundle);
                                        msgRoom.what = 3;
                                        RoomFragment.mHandler.sendMessage(msgRoom);
                                        
                                        
                                        
                                        // The bundle holds a copy, so clearing the list 50 ms
                                        // after posting leaves it whole.
                                        SystemClock.sleep(50);
                                        System.out.println("clear");
                                        zigbeelist.clear();
                                    }
                                    // Posts only the current frame's hex under the key "0611", as
                                    // what 1 and what 4, and then empties the list.
                                    if (mark.equals("0611")) {
                                        Message msg =  AllZigbeeFragment.allZidbeeHandler.obtainMessage();
										Bundle bundle = new Bundle();
										bundle.putString("0611", comdRespones);
										msg.setData(bundle);
										msg.what = 1;
										AllZigbeeFragment.allZidbeeHandler.sendMessage(msg);

                                        Message msgRoom = RoomFragment.mHandler.obtainMessage();
                                        msgRoom.setData(bundle);
                                        msgRoom.what = 4;
                                        RoomFragment.mHandler.sendMessage(msgRoom);
										
										
                                        SystemClock.sleep(50);
                                        System.out.println("clear");
                                        zigbeelist.clear();
                                    }
                                   
                                    // Posts a copy of the list under "addzz". Its what stays 0,
                                    // the default from obtainMessage.
                                    if (mark.equals("0B44")) {
                                        //addzigbee
                                        Message msg =  AddZigbeeFragment.addZidbeeHandler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("addzz", new ArrayList<String>(zigbeelist));
                                        msg.setData(bundle);
                                        AddZigbeeFragment.addZidbeeHandler.sendMessage(msg);
                                        SystemClock.sleep(50);
                                        zigbeelist.clear();
                                    }
                                    // Posts only the current frame under "bind" to BindFragment as
                                    // what 1, and then empties the list.
                                    if (mark.equals("0311")) {
                                        //order bind
                                        Message msg =  BindFragment.handler.obtainMessage();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bind", comdRespones);
                                        msg.setData(bundle);
                                        msg.what = 1;
                                        BindFragment.handler.sendMessage(msg);
                                        SystemClock.sleep(50);
                                        zigbeelist.clear();

                                    }
                                	
								}	
                    
							
                	} catch (IOException e) {
                		// End of stream or a closed stream ends this device's receiver.
                		e.printStackTrace();
                	}
            }
        });
        }
	}

	/*        *******receive_data******
	 * receive zigbee data from each device
	 * */
	public static void receive_zig2() {
		// Unlike receive_zig, keeps no record of running readers, so each call starts another
		// reader on every stream. The count comes from out and the streams come from in, both read
		// by index.
		System.out.println("线程");
		 for(int i = 0; i < out.size(); i++){
			final int j=i; 
			final DataInputStream input = new DataInputStream(in.get(j));
			pool2.execute(new Runnable(){
				@Override
				public void run() {
					byte[] buffer = new byte[21];               //接受的正确指令长度

					try {
						// the Timer below clears it while this thread adds to it
						final List<String> zigbeelist = Collections.synchronizedList(new ArrayList<String>());
					             	while (true) {
					             	     input.readFully(buffer);
					             	     System.out.println(zigbeelist.size()+"$$$$$"+socket.get(j).getInetAddress().toString()+"--------------->" +getStringByBytes(buffer) );	
										if(!zigbeelist.contains( getStringByBytes(buffer)+"")){
											zigbeelist.add( getStringByBytes(buffer)+"");
										}
											
										String	comdRespones=TcpClient.getStringByBytes(buffer);
										String	mark=	comdRespones.substring(24, 28);
			                            // For the mark "0311" with more than 10 collected frames,
			                            // schedules a one-shot Timer. After 2000 ms it posts a
			                            // copy under "allzigbee" with what 0, clears the list and
			                            // cancels its own timer. With 10 frames or fewer, the list
			                            // is emptied at once. Each such frame schedules its own
			                            // Timer.
			                            if (mark.equals("0311")) {
											//order bind
											System.out.println("031111111111111       "+zigbeelist.size());
											if(zigbeelist.size()>10){
		                            		System.out.println("0311size");
		                            		final Timer timer=new Timer();//实例化Timer类
					            			timer.schedule(new TimerTask(){public void run(){

													Message msg =  AllZigbeeFragment.allZidbeeHandler.obtainMessage();
													Bundle bundle = new Bundle();
													bundle.putSerializable("allzigbee", new ArrayList<String>(zigbeelist));
													msg.setData(bundle);
													AllZigbeeFragment.allZidbeeHandler.sendMessage(msg);
					            					SystemClock.sleep(50);
					            					System.out.println("clear");
					            					zigbeelist.clear();
					            					timer.cancel();
											}}, 2000);
			                            }else{
			                            	 zigbeelist.clear();
			                            }
							
										}
			                            // Handles "0B44" the same way as receive_zig, but from
			                            // this reader's local list.
			                            if (mark.equals("0B44")) {
			                                //addzigbee
			                                Message msg =  AddZigbeeFragment.addZidbeeHandler.obtainMessage();
			                                Bundle bundle = new Bundle();
			                                bundle.putSerializable("addzz", new ArrayList<String>(zigbeelist));
			                                msg.setData(bundle);
			                                AddZigbeeFragment.addZidbeeHandler.sendMessage(msg);
											SystemClock.sleep(50);
											zigbeelist.clear();
			                            }
									}	
						
									
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			});
		 }
	}



    /**
     * send zigbee data without starting a receiver
     */
    public static void send_data_zig_noreceive(final byte[] data) {
        // Makes the same writes as send_data_zig(byte[]), with no call to receive_zig.
        pool.execute(new Thread() {
            public void run() {
                try {
                    if (out != null && UdpClient.selected_device_list.size() > 0) {
                        for (int i = 0; i < out.size(); i++) {
                            try {
                                out.get(i).write(data);
                                out.get(i).flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /*******************zigbee******************************/

    public static String getStringByBytes(byte[] bytes) {
        // Each byte is masked to 0 to 255 and written as two uppercase hex digits, so a 21-byte
        // frame gives 42 characters; for example, {0x0A, (byte) 0xF2} gives "0AF2". Null or empty
        // input returns null.
        String rtn = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder buffer = new StringBuilder(bytes.length);
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                buffer.append(hex.toUpperCase());
            }
            rtn = buffer.toString();
        }
        return rtn;
    }


    /**
     * Closes the output streams, then the input streams, then the sockets, and nulls each list.
     * The first close that throws skips all later steps, which leaves the later lists non-null.
     */
    public static void socket_close() {
        try {
            if (out != null) {
                for (int i = 0; i < out.size(); i++) {
                    out.get(i).close();
                }
                out = null;
            }
            // Clearing mRe_map drops the keyed lists, but receivers already running keep their own
            // references.
            if (mRe_map != null) {
            	 mRe_map.clear();
                out = null;
            }

            if (in != null) {
                for (int i = 0; i < in.size(); i++) {
                    in.get(i).close();
                }
                in = null;
            }
            if (socket != null) {
                for (int i = 0; i < socket.size(); i++) {
                    socket.get(i).close();
                }
                socket = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an endless loop on pool_heart. Every 30000 ms it writes the single byte 0xFF to each
     * connection, and it sleeps before the first write. The loop never ends and the pool has one
     * thread, so the loop from a second call waits in the queue forever.
     */
    public static void sendHeart_beat() {

        pool_heart.execute(new Thread() {
            public void run() {
                while (true) {
                    System.out.println("heart ;;;;;;:;>");
                    SystemClock.sleep(30000);
                    if (out != null && UdpClient.selected_device_list.size() > 0) {
                        for (int i = 0; i < out.size(); i++) {
                            try {

                                // -1 as a byte is 0xFF.
                                byte[] heartbeat = new byte[]{-1};
                                out.get(i).write(heartbeat);
                                out.get(i).flush();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        });

    }

}
