package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the box's audio daemon, which drives the mixer hardware and can't be had here. It
 * serves the daemon's HTTP paths on 127.0.0.1:8080 from real state: channels with a gain 0..15
 * and a mute flag, the line-in and internal-mic settings, the Bluetooth HFP settings, the call
 * state and the event feed. Start it with `java stubs/AudioDaemon.java`, then type "call" or
 * "clear" on its console to start or clear a call; the tests start it in-process.
 */
public class AudioDaemon {
    static final String[] INPUTS = {"MIC-0", "BT-IN", "UAC-IN", "PHONE-IN", "FAR-MIX"};
    static final String[] OUTPUTS = {"PHONE-OUT", "BT-OUT-L", "BT-OUT-R", "UAC-OUT", "TO-FAR-1"};
    static final int DEFAULT_GAIN = 8;
    static final int MAX_GAIN = 15;
    static final int[] SAMPLE_RATES = {8000, 16000};
    /** An event request is held this long at most, then answered without an event. */
    static final long EVENT_HOLD_MS = 20000;
    /** Request bodies are flat JSON objects: "key": string, number or boolean. */
    static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)");

    /** One mixer channel. */
    static class Channel {
        final String id;
        int gain = DEFAULT_GAIN;
        boolean mute = false;

        Channel(String id) {
            this.id = id;
        }

        String json() {
            return "{\"id\":\"" + id + "\",\"gain\":" + gain + ",\"mute\":" + mute + "}";
        }
    }

    private final Map<String, Channel> inputs = new LinkedHashMap<>();
    private final Map<String, Channel> outputs = new LinkedHashMap<>();
    public boolean lineInAec = false;
    public boolean lineInLoopback = false;
    public int lineInType = 0;
    public boolean innerMicDisabled = false;
    public volatile Integer hfpSample;
    public volatile Boolean hfpEnabled;
    public volatile int hfpRequests = 0;
    private final ArrayDeque<String> events = new ArrayDeque<>();
    private boolean calling = false;
    private HttpServer server;

    public AudioDaemon() {
        reset(inputs, INPUTS);
        reset(outputs, OUTPUTS);
    }

    public static void main(String[] args) throws IOException {
        AudioDaemon daemon = new AudioDaemon();
        daemon.start(8080);
        System.out.println("Audio daemon stand-in on 127.0.0.1:8080; type call, clear or quit.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
            switch (line.trim()) {
                case "call": daemon.startCall(); break;
                case "clear": daemon.clearCall(); break;
                default: System.out.println("call, clear or quit");
            }
        }
        daemon.stop();
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    public synchronized void startCall() {
        calling = true;
        events.add("established_call");
        notifyAll();
    }

    public synchronized void clearCall() {
        calling = false;
        events.add("cleared_call");
        notifyAll();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            Map<String, String> body = body(exchange);
            reply = path.equals("/api/v1/event/get/") ? nextEvent() : answer(path, body);
        } catch (NumberFormatException e) {
            reply = error(2, "bad number");
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of the request's JSON body and of its query string. */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher field = FIELD.matcher(text);
        while (field.find()) {
            fields.put(field.group(1), field.group(3) != null ? field.group(3) : field.group(2));
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    /** The reply to one request: its path and the fields of its body and query string. */
    public synchronized String answer(String path, Map<String, String> body) {
        switch (path) {
            case "/api/v1/audioin/get/": return get(inputs, body);
            case "/api/v1/audioout/get/": return get(outputs, body);
            case "/api/v1/audioin/set/": return set(inputs, body);
            case "/api/v1/audioout/set/": return set(outputs, body);
            case "/api/v1/audioin/reset/": reset(inputs, INPUTS); return get(inputs, new HashMap<>());
            case "/api/v1/audioout/reset/": reset(outputs, OUTPUTS); return get(outputs, new HashMap<>());
            case "/api/v1/internal/linein/type/":
                return ok("{\"enable-aec\":" + lineInAec + ",\"enable-loopback\":" + lineInLoopback
                        + ",\"input-type\":" + lineInType + "}");
            case "/api/v1/internal/innermic/status/":
                return ok("{\"disable-inner-mic\":" + innerMicDisabled + "}");
            case "/api/v1/internal/audio/bt/hfp/": return setHfp(body);
            case "/api/v1/call/stat/get/1/": return "{\"code\":" + (calling ? 0 : 1) + "}";
            default: return null;
        }
    }

    /** Every channel of the side, or the one the body's id names. */
    private static String get(Map<String, Channel> side, Map<String, String> body) {
        if (!body.containsKey("id")) {
            StringJoiner all = new StringJoiner(",", "[", "]");
            for (Channel channel : side.values()) {
                all.add(channel.json());
            }
            return ok(all.toString());
        }
        Channel channel = side.get(body.get("id"));
        return channel == null ? error(1, "unknown id") : ok(channel.json());
    }

    /** Sets the gain and mute given; an unknown id or a gain out of range changes nothing. */
    private static String set(Map<String, Channel> side, Map<String, String> body) {
        Channel channel = side.get(body.get("id"));
        if (channel == null) {
            return error(1, "unknown id");
        }
        if (body.containsKey("gain")) {
            int gain = Integer.parseInt(body.get("gain"));
            if (gain < 0 || gain > MAX_GAIN) {
                return error(1, "gain out of range");
            }
            channel.gain = gain;
        }
        if (body.containsKey("mute")) {
            channel.mute = Boolean.parseBoolean(body.get("mute"));
        }
        return ok(channel.json());
    }

    /** Stores the HFP sample rate or enable flag; a rate the mixer lacks is refused. */
    private String setHfp(Map<String, String> body) {
        hfpRequests++;
        if (body.containsKey("sample")) {
            int sample = Integer.parseInt(body.get("sample"));
            boolean supported = false;
            for (int rate : SAMPLE_RATES) {
                supported |= rate == sample;
            }
            if (!supported) {
                return error(1, "unsupported sample rate");
            }
            hfpSample = sample;
        }
        if (body.containsKey("enable")) {
            hfpEnabled = Boolean.parseBoolean(body.get("enable"));
        }
        return "{\"code\":0}";
    }

    /** One event a reply; the request is held until one is queued, or EVENT_HOLD_MS at most. */
    private synchronized String nextEvent() {
        long end = System.currentTimeMillis() + EVENT_HOLD_MS;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            try {
                wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                return "{\"code\":0}";
            }
        }
        return events.isEmpty() ? "{\"code\":0}" : "{\"code\":0,\"e\":\"" + events.poll() + "\"}";
    }

    private static void reset(Map<String, Channel> side, String[] ids) {
        side.clear();
        for (String id : ids) {
            side.put(id, new Channel(id));
        }
    }

    private static String ok(String value) {
        return "{\"code\":0,\"v\":" + value + "}";
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"msg\":\"" + message + "\"}";
    }
}
