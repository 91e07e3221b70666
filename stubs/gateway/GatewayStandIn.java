// A stand-in for the lamp gateway (Wi-Fi module on UDP 48899 + TCP 8899 Zigbee/RF bridge), written
// from the gateway protocol's spec for tests and runs. Its devices, Wi-Fi networks
// and module MAC come from a plain data file (see devices.txt); every reply is computed from the
// received frames and that state. Java 8 source; run on its own with
//   java stubs/gateway/GatewayStandIn.java stubs/gateway/devices.txt [ip]   (or -Dgateway.ip=...)
// It prints each TCP frame received ("tcp A5 00 ...") and each UDP text ("udp HF-A11ASSISTHREAD").
package gateway;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayStandIn {
    static final int UDP_PORT = 48899, TCP_PORT = 8899;
    static final String MODULE = "GW-STANDIN";            // field 3 of the discovery reply: no "/", WEP, NONE
    static final int FACTORY_NO = 0x1001, VERSION = 0x0105; // reported in 0C21/0C22 (0A21/0A22)
    static final int FRAME_GAP_MS = 30, TRIGGER_PAUSE_MS = 200;
    static final Pattern WIFI_LINE = Pattern.compile("wifi\\s+(.+?)\\s+(\\S+)\\s+(\\S+)");

    /** One Zigbee device of the network; paired = member, else waiting to join. */
    static final class Device {
        final int node, type;
        final String model;
        boolean paired, on;
        final Map<Integer, Integer> bindings = new LinkedHashMap<Integer, Integer>(); // remote: lamp -> button group

        Device(int node, int type, String model, boolean paired, boolean on) {
            this.node = node; this.type = type; this.model = model; this.paired = paired; this.on = on;
        }

        /** Kind as the app derives it (spec §6): everything but a controller (kind 4) is a lamp. */
        boolean isLamp() {
            switch (type) {
                case 0x0000: case 0x0001: case 0x0103: case 0x0104: case 0x0105: return false;
                case 0x0100: case 0x0101: case 0x0102: return true;
                default: return model.contains("RGB") || model.contains("CCT") || model.contains("DIM")
                        || model.contains("Tunable") || !model.contains("ZGRC");
            }
        }
    }

    private final String ip, broadcast;
    private String mac = "02A1B2C3D4E5";
    private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
    private final List<String[]> networks = new ArrayList<String[]>(); // ssid, bssid, security
    private final List<String> frames = new ArrayList<String>(), commands = new ArrayList<String>();
    private final List<Socket> clients = new ArrayList<Socket>();
    private int connections, serial;
    private boolean handshake, commandMode;
    private String stationSsid = "", stationKey = "", wifiMode = "AP";
    private volatile boolean running;
    private DatagramSocket udp;
    private ServerSocket server;
    private Thread[] listeners = {};

    public GatewayStandIn(File dataFile, String ip) throws IOException {
        String[] o = ip.split("\\.", -1);
        boolean ok = o.length == 4;
        for (int i = 0; ok && i < 4; i++)
            ok = o[i].matches("\\d{1,3}") && Integer.parseInt(o[i]) <= 255 && String.valueOf(Integer.parseInt(o[i])).equals(o[i]);
        if (!ok) throw new IllegalArgumentException("not a canonical dotted-decimal IPv4 address: " + ip);
        this.ip = ip;
        this.broadcast = o[0] + "." + o[1] + "." + o[2] + ".255";
        int n = 0;
        for (String raw : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] t = line.split("\\s+");
            Matcher w = WIFI_LINE.matcher(line);
            if (t[0].equals("device") && (t.length == 5 || t.length == 6) && t[1].matches("[0-9A-Fa-f]{4}")
                    && t[2].matches("[0-9A-Fa-f]{4}") && t[3].matches("[\\x21-\\x7E]{1,20}")
                    && t[4].matches("paired|joining") && (t.length == 5 || t[5].matches("on|off"))) {
                int node = Integer.parseInt(t[1], 16);
                if (devices.containsKey(node)) throw new IOException(dataFile + ":" + n + ": node " + t[1] + " listed twice");
                devices.put(node, new Device(node, Integer.parseInt(t[2], 16), t[3], t[4].equals("paired"),
                        t.length == 5 || t[5].equals("on")));
            } else if (t[0].equals("wifi") && w.matches() && !w.group(1).contains(",")) {
                networks.add(new String[] {w.group(1), w.group(2), w.group(3)});
            } else if (t[0].equals("mac") && t.length == 2 && t[1].matches("[0-9A-Fa-f]{12}")) {
                mac = t[1].toUpperCase();
            } else {
                throw new IOException(dataFile + ":" + n + ": cannot read line: " + line);
            }
        }
    }

    /** Binds UDP <a.b.c.255>:48899 and TCP <ip>:8899 and starts the daemon threads. */
    public synchronized void start() throws IOException {
        if (running) return;
        DatagramSocket u = new DatagramSocket(null);
        ServerSocket s = new ServerSocket();
        try {
            u.setReuseAddress(true);
            u.bind(new InetSocketAddress(InetAddress.getByName(broadcast), UDP_PORT));
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(ip), TCP_PORT));
        } catch (IOException e) {
            u.close();
            s.close();
            throw e;
        }
        udp = u;
        server = s;
        running = true;
        listeners = new Thread[] {
            daemon("gateway-udp", new Runnable() { public void run() { udpLoop(); } }),
            daemon("gateway-accept", new Runnable() { public void run() { acceptLoop(); } }) };
    }

    /** Closes both listening sockets and every connection. */
    public void stop() {
        running = false;
        List<Closeable> all = new ArrayList<Closeable>();
        synchronized (this) {
            if (udp != null) all.add(udp);
            if (server != null) all.add(server);
            all.addAll(clients);
        }
        for (Closeable c : all) {
            try { c.close(); } catch (IOException ignored) { }
        }
        // a listener blocked in receive or accept holds its port until it has left the call
        for (Thread t : listeners) {
            try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    public List<String> frames() { synchronized (frames) { return new ArrayList<String>(frames); } }

    public List<String> commands() { synchronized (commands) { return new ArrayList<String>(commands); } }

    public synchronized int connections() { return connections; }

    // ---------------------------------------------------------------- UDP: discovery and AT commands

    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                String cmd = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)
                        .replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
                synchronized (commands) { commands.add(cmd); }
                System.out.println("udp " + cmd);
                for (String reply : atCommand(cmd)) {
                    byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!running || udp.isClosed()) return;
                System.err.println("gateway udp: " + e);
            }
        }
    }

    /** Wi-Fi module behaviour (spec §1-§2); returns the datagrams to send back. */
    private synchronized List<String> atCommand(String cmd) {
        List<String> out = new ArrayList<String>();
        if (cmd.equals("HF-A11ASSISTHREAD")) {
            handshake = true;
            out.add(ip + "," + mac + "," + MODULE);
        } else if (cmd.equals("+ok")) {
            if (handshake) { commandMode = true; out.add("+ok"); }
        } else if (!commandMode) {
            return out;                                  // AT commands only count in command mode
        } else if (cmd.equals("AT+WSCAN")) {
            for (int i = 0; i < networks.size(); i++) {  // one network per datagram
                String[] n = networks.get(i);
                out.add((1 + 5 * (i % 3)) + "," + n[0] + "," + n[1] + "," + n[2] + "," + Math.max(20, 80 - 20 * i));
            }
        } else if (cmd.startsWith("AT+WSSSID=")) {
            stationSsid = cmd.substring(10);
            out.add("+ok");
        } else if (cmd.startsWith("AT+WSKEY=")) {
            stationKey = cmd.substring(9);
            out.add("+ok");
        } else if (cmd.equals("AT+WMODE=STA") || cmd.equals("AT+WMODE=AP")) {
            wifiMode = cmd.substring(9);
            out.add("+ok");
        } else if (cmd.equals("AT+RELD")) {
            stationSsid = "";
            stationKey = "";
            wifiMode = "AP";
            out.add("+ok");
        } else if (cmd.equals("AT+Z")) {                 // restart: leave command mode, no reply
            // A restart here only clears the handshake and command mode and prints the saved
            // settings: the sockets stay bound at the same address, open connections stay up and
            // no Wi-Fi mode or station network is applied, whereas a real module reboots, which
            // drops its connections before it comes up in the saved mode.
            handshake = false;
            commandMode = false;
            System.out.println("# module restart: mode " + wifiMode + ", station SSID \"" + stationSsid + "\"");
        }
        return out;
    }

    // ---------------------------------------------------------------- TCP: frame stream and Zigbee

    private void acceptLoop() {
        while (running) {
            final Socket c;
            try {
                c = server.accept();
            } catch (IOException e) {
                if (!running || server.isClosed()) return;
                continue;
            }
            int n;
            synchronized (this) {
                n = ++connections;
                clients.add(c);
            }
            daemon("gateway-tcp-" + n, new Runnable() { public void run() { serve(c); } });
        }
    }

    private void serve(Socket c) {
        try {
            c.setTcpNoDelay(true);
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            byte[] pending = new byte[4096], chunk = new byte[1024];
            int len = 0, n;
            while ((n = in.read(chunk)) != -1) {
                if (len + n > pending.length) pending = Arrays.copyOf(pending, 2 * (len + n));
                System.arraycopy(chunk, 0, pending, len, n);
                len += n;
                int pos = 0;
                while (pos < len) {
                    int size = frameSize(pending, pos, len);
                    if (size == 0) break;                 // incomplete frame: wait for more bytes
                    if (size < 0) { pos++; continue; }    // not a frame start: drop one byte, resync
                    onFrame(Arrays.copyOfRange(pending, pos, pos + size), out);
                    pos += size;
                }
                System.arraycopy(pending, pos, pending, 0, len - pos);
                len -= pos;
            }
        } catch (IOException e) {
            if (running) System.err.println("gateway tcp: " + e);
        } finally {
            try { c.close(); } catch (IOException ignored) { }
            synchronized (this) { clients.remove(c); }
        }
    }

    /** Spec §3: frame length at pos, 0 if more bytes are needed, -1 if no valid frame starts here. */
    static int frameSize(byte[] b, int pos, int len) {
        int head = b[pos] & 0xFF, avail = len - pos;
        if (head == 0xFF) return 1;
        if (head == 0xA5) return avail < 21 ? 0 : (b[pos + 20] & 0xFF) == 0xAA ? 21 : -1;
        if (head == 0x55 || head == 0x66 || (head >= 0xE1 && head <= 0xE5))
            return avail < 12 ? 0 : (b[pos + 10] & 0xFF) == 0xAA && (b[pos + 11] & 0xFF) == 0xAA ? 12 : -1;
        return -1;
    }

    private void onFrame(byte[] f, OutputStream out) throws IOException {
        synchronized (frames) { frames.add(hex(f, "")); }
        System.out.println("tcp " + hex(f, " "));
        if (f.length != 21 || (f[13] & 0xFF) != 0x11) return; // RF, heartbeat, timer packets: record only
        int grp = f[10] & 0xFF, o2 = f[12] & 0xFF, node = (f[7] & 0xFF) << 8 | (f[8] & 0xFF);
        if (grp == 0x00 && o2 == 0x05) queryAll(out);
        else if (grp == 0x00 && o2 == 0x01) permitJoin(out);
        else if (grp == 0x00 && o2 == 0x02) reset(node);
        else if (grp == 0x01 && (o2 == 0x01 || o2 == 0x02)) switchLamp(node, o2 == 0x01, out);
        else if (grp == 0x00 && (o2 == 0x07 || o2 == 0x08))
            bind(node, (f[14] & 0xFF) << 8 | (f[15] & 0xFF), o2 == 0x07 ? f[16] & 0xFF : -1, out);
    }

    /** Every paired device answers with its report group (0D44 last); lamps then report on/off. */
    private void queryAll(OutputStream out) throws IOException {
        List<Device> list = new ArrayList<Device>();
        synchronized (this) {
            for (Device d : devices.values()) if (d.paired) list.add(d);
        }
        for (Device d : list) {
            int sn = nextSerial();
            send(out, frame(sn, d.node, 0x0C21, d.type >> 8, d.type, FACTORY_NO >> 8, FACTORY_NO, VERSION >> 8), FRAME_GAP_MS);
            send(out, frame(sn, d.node, 0x0C22, VERSION, 0, 0, 0, 0), FRAME_GAP_MS);
            for (int i = 0; i < 4; i++)
                send(out, frame(sn, d.node, 0x0D41 + i, modelChunk(d.model, i)), i == 3 ? TRIGGER_PAUSE_MS : FRAME_GAP_MS);
            if (d.isLamp()) status(out, d);
        }
    }

    /** Devices waiting to join announce themselves with a scan group (0B44 last) and are paired. */
    private void permitJoin(OutputStream out) throws IOException {
        List<Device> list = new ArrayList<Device>();
        synchronized (this) {
            for (Device d : devices.values()) if (!d.paired) { d.paired = true; list.add(d); }
        }
        for (Device d : list) {
            int sn = nextSerial(), h = d.node >> 8, l = d.node & 0xFF;   // MAC 00 12 4B 00 00 00 H L
            send(out, frame(sn, d.node, 0x0421, h, l, 0x00, 0x12, 0x4B), FRAME_GAP_MS);
            send(out, frame(sn, d.node, 0x0422, 0x00, 0x00, 0x00, h, l), FRAME_GAP_MS);
            send(out, frame(sn, d.node, 0x0A21, d.type >> 8, d.type, FACTORY_NO >> 8, FACTORY_NO, VERSION >> 8), FRAME_GAP_MS);
            send(out, frame(sn, d.node, 0x0A22, VERSION, 0, 0, 0, 0), FRAME_GAP_MS);
            for (int i = 0; i < 4; i++)
                send(out, frame(sn, d.node, 0x0B41 + i, modelChunk(d.model, i)), i == 3 ? TRIGGER_PAUSE_MS : FRAME_GAP_MS);
        }
    }

    /** The device leaves the network; nothing answers. */
    private synchronized void reset(int node) {
        devices.remove(node);
    }

    private void switchLamp(int node, boolean on, OutputStream out) throws IOException {
        Device d;
        synchronized (this) {
            d = devices.get(node);
            if (d == null || !d.paired || !d.isLamp()) return;
            d.on = on;
        }
        status(out, d);
    }

    /** The remote stores (group >= 0) or drops the binding and acknowledges once with 0311. */
    private void bind(int remote, int lamp, int group, OutputStream out) throws IOException {
        int ok;
        synchronized (this) {
            Device r = devices.get(remote);
            if (r == null || !r.paired) return;
            ok = r.isLamp() ? 0 : 1;
            if (ok == 1 && group >= 0) r.bindings.put(lamp, group);
            else if (ok == 1) r.bindings.remove(lamp);
        }
        send(out, frame(nextSerial(), remote, 0x0311, ok, 0, 0, 0, 0), TRIGGER_PAUSE_MS);
    }

    private void status(OutputStream out, Device d) throws IOException {
        boolean on;
        synchronized (this) { on = d.on; }
        send(out, frame(nextSerial(), d.node, 0x0611, 0, 0, on ? 1 : 0, 0, 0), TRIGGER_PAUSE_MS);
    }

    // ---------------------------------------------------------------- helpers

    private synchronized int nextSerial() {
        serial = (serial + 1) & 0xFF;
        return serial;
    }

    /** Reply frame (spec §5): A5 SN 00 NH NL 01 00.. MARK P1-P5 CHK AA. */
    static byte[] frame(int sn, int node, int mark, int... p) {
        byte[] f = new byte[21];
        f[0] = (byte) 0xA5;
        f[1] = (byte) sn;
        f[3] = (byte) (node >> 8);
        f[4] = (byte) node;
        f[5] = 0x01;
        f[12] = (byte) (mark >> 8);
        f[13] = (byte) mark;
        for (int i = 0; i < 5; i++) f[14 + i] = (byte) p[i];
        int sum = 0;
        for (int i = 1; i <= 18; i++) sum += f[i] & 0xFF;
        f[19] = (byte) sum;
        f[20] = (byte) 0xAA;
        return f;
    }

    /** Characters 5i+1..5i+5 of the model as bytes, 00 where there is none. */
    static int[] modelChunk(String model, int i) {
        int[] c = new int[5];
        for (int k = 0; k < 5 && 5 * i + k < model.length(); k++) c[k] = model.charAt(5 * i + k);
        return c;
    }

    /** Each frame in its own write, then the pause the app's reader needs. */
    private static void send(OutputStream out, byte[] f, int pauseMs) throws IOException {
        out.write(f);
        out.flush();
        try {
            Thread.sleep(pauseMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String hex(byte[] b, String sep) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length; i++) s.append(i == 0 ? "" : sep).append(String.format("%02X", b[i] & 0xFF));
        return s.toString();
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java GatewayStandIn.java <data file> [ip]   (ip default: -Dgateway.ip or 127.0.0.1)");
            System.exit(2);
        }
        String ip = args.length > 1 ? args[1] : System.getProperty("gateway.ip", "127.0.0.1");
        final GatewayStandIn g = new GatewayStandIn(new File(args[0]), ip);
        g.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() { public void run() { g.stop(); } }));
        System.out.println("# gateway stand-in: udp " + g.broadcast + ":" + UDP_PORT + ", tcp " + ip + ":" + TCP_PORT
                + ", " + g.devices.size() + " devices, " + g.networks.size() + " networks");
        Object forever = new Object();
        synchronized (forever) {
            while (true) forever.wait();
        }
    }
}
