/*
 * Drives the audio player channel end to end. Each test serves media from a local JDK HTTP server,
 * opens MainActivity through DartSide and listens on the player's event channel, then checks
 * answers and the fields of the newest state event. idleUntil waits in real time for the player's
 * own threads, while idleFor advances the paused main looper to step playback and progress.
 * requests records the headers of every request.
 */
package app.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.datasource.InvalidResponseCodeException;

import com.callafen.callafen.DartSide;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerPluginTest {
    static final String CHANNEL = "callafen/audio_player";
    /**
     * A playlist of two segments of 1.5 s and 2.0 s, so its duration is 3500 ms.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:1.5,\na.ts\n#EXTINF:2.0,\nb.ts\n#EXT-X-ENDLIST\n";

    HttpServer server;
    String base;
    /**
     * Written on the server's thread and read on the test thread, hence a copy-on-write list.
     */
    final List<Map<String, List<String>>> requests = new CopyOnWriteArrayList<>();
    DartSide dart;

    /** A WAV file of 8000 one-byte samples a second (byte rate 8000), durationMs long. */
    static byte[] wav(int durationMs) {
        // At 8000 bytes a second that is 8 bytes per millisecond, so wav(2000) has 16000 data
        // bytes and lasts 2000 ms.
        int size = durationMs * 8;
        ByteBuffer buffer = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(size);
        return buffer.array();
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(Map.copyOf(exchange.getRequestHeaders()));
            String path = exchange.getRequestURI().getPath();
            // The body is chosen by suffix: .wav gives a two-second WAV, list.m3u8 gives the
            // playlist, and anything else gives the bytes "no media".
            byte[] body = path.endsWith(".wav") ? wav(2000)
                    : path.endsWith("list.m3u8") ? PLAYLIST.getBytes(StandardCharsets.UTF_8) : "no media".getBytes();
            // /status/404 answers 404 with no body, /moved answers 302 to /a.wav, and everything
            // else answers 200.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "/a.wav");
                status = 302;
            }
            // A length of -1 tells the server there is no body.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dart = new DartSide();
        // Listening here makes the first event the idle state sent on listen, so field never reads
        // from an empty list.
        dart.activity.messenger.listen(CHANNEL + "/events", dart);
    }

    @After
    public void tearDown() {
        dart.controller.destroy();
        server.stop(0);
    }

    Object field(String key) {
        return dart.last().get(key);
    }

    /** Loads url and runs until the player has answered with a state other than loading. */
    DartSide.Answer load(String url, Object... more) {
        // Puts url first and appends the caller's pairs, so load(u, "speed", 1.5) sends url, u,
        // speed, 1.5.
        Object[] arguments = new Object[more.length + 2];
        arguments[0] = "url";
        arguments[1] = url;
        System.arraycopy(more, 0, arguments, 2, more.length);
        DartSide.Answer answer = dart.call(CHANNEL, "load", arguments);
        // load must send the loading state before any idle; only then does waiting for a later
        // state mean anything.
        assertEquals("loading", field("state"));
        DartSide.idleUntil(() -> !"loading".equals(field("state")));
        return answer;
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listeningSendsTheCurrentStateAtOnce() {
        // HashMap is used because Map.of rejects the null status code and message.
        Map<String, Object> idle = new HashMap<>(Map.of("state", "idle", "positionMs", 0L,
                "bufferedPositionMs", 0L, "durationMs", 0L, "speed", 1.0));
        idle.put("httpStatusCode", null);
        idle.put("errorMessage", null);
        assertEquals(idle, dart.last());
        // After cancel, playback that reaches STATE_READY (3) must add no event.
        dart.activity.messenger.cancel(CHANNEL + "/events");
        int count = dart.events.size();
        AudioPlayerPlugin plugin = (AudioPlayerPlugin) dart.activity.plugins.get(0);
        dart.call(CHANNEL, "load", "url", base + "/a.wav");
        DartSide.idleUntil(() -> plugin.player.getPlaybackState() == 3);
        assertEquals(count, dart.events.size());
    }

    @Test
    public void wavPlaysWithItsHeadersAtTheSetSpeedToTheEnd() {
        DartSide.Answer answer = load(base + "/a.wav", "headers",
                Map.of(" X-Token ", " abc ", "user-agent", "Reader/1", "Empty", " "), "speed", 1.5);
        assertTrue(answer.done);
        assertNull(answer.value);
        assertEquals("playing", field("state"));
        assertEquals(2000L, field("durationMs"));
        assertEquals(2000L, field("bufferedPositionMs"));
        // Header names and values are trimmed, and headers with a blank value are dropped. The JDK
        // server capitalizes only the first letter of a name, hence X-token and User-agent.
        Map<String, List<String>> headers = requests.get(0);
        assertEquals(List.of("abc"), headers.get("X-token"));
        assertEquals(List.of("Reader/1"), headers.get("User-agent"));
        assertFalse(headers.containsKey("Empty"));

        int count = dart.events.size();
        // At speed 1.5, 500 ms of looper time advances playback by 750 ms, and exactly one
        // progress event is sent in that time.
        idleFor(500);
        assertEquals(count + 1, dart.events.size());
        assertEquals(750L, field("positionMs"));
        // 1000 ms more would reach 2250 ms, past the end, so the state is completed and the
        // position is held at the 2000 ms duration.
        idleFor(1000);
        assertEquals("completed", field("state"));
        assertEquals(2000L, field("positionMs"));
    }

    @Test
    public void hlsPlaylistIsControlledByPlayPauseSeekSpeedStopAndDispose() {
        // autoPlay false leaves the player paused, and the negative start position is clamped to
        // 0.
        load(base + "/list.m3u8?token=1", "autoPlay", false, "initialPositionMs", -5);
        assertEquals("paused", field("state"));
        assertEquals(3500L, field("durationMs"));
        assertEquals(0L, field("positionMs"));

        assertTrue(dart.call(CHANNEL, "seekTo", "positionMs", 1000).done);
        assertEquals(1000L, field("positionMs"));
        dart.call(CHANNEL, "play");
        assertEquals("playing", field("state"));
        // Speed is clamped into 0.75..2.0, so 5.0 becomes 2.0 and 0.1 becomes 0.75. NaN is
        // rejected with INVALID_SPEED instead.
        dart.call(CHANNEL, "setSpeed", "speed", 5.0);
        assertEquals(2.0, field("speed"));
        idleFor(500);
        // From 1000 ms at speed 2.0, 500 ms of looper time reaches 2000 ms.
        assertEquals(2000L, field("positionMs"));
        DartSide.Answer invalid = dart.call(CHANNEL, "setSpeed", "speed", Double.NaN);
        assertEquals("INVALID_SPEED", invalid.code);
        dart.call(CHANNEL, "setSpeed", "speed", 0.1);
        assertEquals(0.75, field("speed"));
        dart.call(CHANNEL, "pause");
        assertEquals("paused", field("state"));
        // A seek past the end is clamped to the 3500 ms duration and counts as completed; play
        // from there restarts at 0.
        dart.call(CHANNEL, "seekTo", "positionMs", 99_999);
        assertEquals(3500L, field("positionMs"));
        assertEquals("completed", field("state"));
        dart.call(CHANNEL, "play");
        assertEquals(0L, field("positionMs"));
        assertEquals("playing", field("state"));

        AudioPlayerPlugin plugin = (AudioPlayerPlugin) dart.activity.plugins.get(0);
        // stop keeps the player but empties its timeline and returns it to STATE_IDLE (1). The
        // speed set before carries into the next load.
        assertTrue(dart.call(CHANNEL, "stop").done);
        DartSide.idleUntil(() -> "idle".equals(field("state")));
        assertNotNull(plugin.player);
        assertEquals(0, plugin.player.getCurrentTimeline().getWindowCount());
        assertEquals(1, plugin.player.getPlaybackState());
        load(base + "/a.wav");
        assertEquals("playing", field("state"));
        assertEquals(0.75, field("speed"));

        // Read before dispose because dispose sets player to null; the test then waits for this
        // playback thread to end.
        Thread thread = plugin.player.internalPlayer.playbackLooper.getThread();
        dart.call(CHANNEL, "dispose");
        assertNull(plugin.player);
        DartSide.idleUntil(() -> "idle".equals(field("state")) && !thread.isAlive());
        assertEquals("notImplemented", dart.call(CHANNEL, "shuffle").code);
    }

    @Test
    public void urlsAndFailuresAnswerOrReportTheirErrors() throws IOException {
        // A blank URL is answered at once with an error, not through a state event.
        DartSide.Answer blank = dart.call(CHANNEL, "load", "url", "  ");
        assertEquals("AUDIO_PLAYER_ERROR", blank.code);
        assertEquals("音频地址不能为空", blank.message);

        // The 302 is followed to /a.wav, so that WAV's 2000 ms duration arrives.
        load(base + "/moved");
        assertEquals(2000L, field("durationMs"));
        // Unrecognized bytes under an unknown suffix still reach playing with duration 0. An .M3U8
        // suffix in any case, or isHls true, uses the playlist parser and ends in an error.
        load(base + "/plain.bin");
        assertEquals("playing", field("state"));
        assertEquals(0L, field("durationMs"));
        load(base + "/plain.M3U8");
        assertEquals("音频格式解析失败，请切换其他集数或听书源", field("errorMessage"));
        load(base + "/plain.bin", "isHls", true);
        assertEquals("error", field("state"));

        // Each status gets its own message, and the code itself is reported in httpStatusCode.
        Map<Integer, String> messages = Map.of(404, "音频资源不存在（HTTP 404）", 410, "音频临时链接已失效（HTTP 410）",
                403, "音频链接已过期或被拒绝访问（HTTP 403）", 500, "音频流请求失败（HTTP 500）");
        for (Map.Entry<Integer, String> status : messages.entrySet()) {
            load(base + "/status/" + status.getKey());
            assertEquals("error", field("state"));
            assertEquals(status.getKey(), field("httpStatusCode"));
            assertEquals(status.getValue(), field("errorMessage"));
        }
        int port;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the
        // request fails with no HTTP status.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        load("http://127.0.0.1:" + port + "/a.wav");
        assertEquals("error", field("state"));
        assertNull(field("httpStatusCode"));
        assertEquals("网络连接失败或超时，请检查网络后重试", field("errorMessage"));
    }

    @Test
    public void playerErrorsSearchTheCauseChainAndNameTheCode() {
        AudioPlayerPlugin plugin = (AudioPlayerPlugin) dart.activity.plugins.get(0);
        PlayerEventListener listener = plugin.playerListener;
        Throwable cause = new InvalidResponseCodeException(404);
        // Eleven IOException wrappers put the 404 twelve causes below the PlaybackException, and
        // it is still found. One more wrapper puts it out of reach, so no status is set and the
        // message falls back to the exception's own.
        for (int depth = 1; depth < 12; depth++) {
            cause = new IOException(cause);
        }
        listener.onPlayerError(new PlaybackException("deep", cause, 2004));
        assertEquals(Integer.valueOf(404), plugin.httpStatusCode);
        listener.onPlayerError(new PlaybackException("too deep", new IOException(cause), 2004));
        assertNull(plugin.httpStatusCode);
        assertEquals("too deep", field("errorMessage"));
        // With no message, the code names the failure: 2006 gives its constant name, 1000001
        // counts as a custom code and 42 as invalid.
        listener.onPlayerError(new PlaybackException(null, null, 2006));
        assertEquals("音频播放失败（ERROR_CODE_IO_NO_PERMISSION）", field("errorMessage"));
        listener.onPlayerError(new PlaybackException(null, null, 1_000_001));
        assertEquals("音频播放失败（custom error code）", field("errorMessage"));
        listener.onPlayerError(new PlaybackException(null, null, 42));
        assertEquals("音频播放失败（invalid error code）", field("errorMessage"));

        // While an error stands, only ending and parameters reach the plugin, and silently.
        int count = dart.events.size();
        // Speed 9.0 is stored clamped to 2.0 with no event. The buffering state change then clears
        // hasError and sends exactly one event.
        listener.onIsPlayingChanged(true);
        listener.onPlaybackParametersChanged(new PlaybackParameters(9.0F));
        assertEquals(count, dart.events.size());
        assertEquals(2.0F, plugin.speed, 0.0F);
        listener.onPlaybackStateChanged(2);
        assertFalse(plugin.hasError);
        assertEquals(count + 1, dart.events.size());
    }
}
