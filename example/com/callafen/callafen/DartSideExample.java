/*
 * Runs the app once under Robolectric and prints what its channels return. It builds a night-mode
 * activity and a light one and prints their window setup. On the light one it loads a short WAV
 * from a local HTTP server, plays it to the end and disposes the player, initializes text to
 * speech and speaks, then publishes a cached file, asks to install a cached update and destroys
 * the activity. print idles the main looper before each line so that posted answers and events
 * show up.
 */
package com.callafen.callafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.Window;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The start: MainActivity under Robolectric, with this class in the Dart side's place making one
 * call on each channel and printing each answer and event. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideExample {
    /**
     * Index of the next entry in dart.events still to print; it only grows, so each event is
     * printed once.
     */
    int printed;

    void print(DartSide dart, String what, Object answer) {
        // Runs posted work first, so an answer given through the looper prints as done rather than
        // "(no answer yet)".
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(what + " -> " + answer);
        for (; printed < dart.events.size(); printed++) {
            System.out.println("  event " + dart.events.get(printed));
        }
    }

    static void describe(String mode, DartSide dart) {
        Window window = dart.activity.getWindow();
        System.out.println("MainActivity created (" + mode + "): plugins " + dart.activity.plugins.stream()
                .map(plugin -> plugin.getClass().getSimpleName()).toList()
                + ", channels " + dart.activity.messenger.methodHandlers.keySet()
                + ", event channels " + dart.activity.messenger.streamHandlers.keySet());
        // Prints the raw window flags, bar colours, cutout mode and light-bar appearance bits that
        // MainActivity left on its window.
        System.out.printf("  window flags 0x%08x, status bar colour %d, navigation bar colour %d, cutout mode %d,"
                        + " light bar appearance 0x%x%n", window.getAttributes().flags, window.getStatusBarColor(),
                window.getNavigationBarColor(), window.getAttributes().layoutInDisplayCutoutMode,
                window.getInsetsController().getSystemBarsAppearance());
    }

    @Test
    public void start() throws Exception {
        describe("night", tonight());
        DartSide dart = new DartSide();
        describe("light", dart);

        // Audio: a two-second WAV served on this machine.
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte WAV header followed by 16000 zero bytes of 8-bit mono PCM at 8000 samples a
        // second, which is two seconds of silence. The RIFF size 36 + 16000 is the file length
        // minus its first 8 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(16000);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole backing array is sent whatever the path, so chapter.wav is only a name.
            exchange.sendResponseHeaders(200, wav.capacity());
            exchange.getResponseBody().write(wav.array());
            exchange.close();
        });
        server.start();
        // Listening before load means every loading and playing event is caught, starting with the
        // state the plugin sends on listen.
        dart.activity.messenger.listen("callafen/audio_player/events", dart);
        print(dart, "listen callafen/audio_player/events", "listening");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/chapter.wav";
        DartSide.Answer load = dart.call("callafen/audio_player", "load", "url", url, "speed", 1.0,
                "headers", Map.of("User-Agent", "example"));
        // Loading runs on other threads, so this waits in real time for the playing state. The
        // next 2000 ms of looper time lets the two-second clip play out before the answer and
        // events are printed.
        DartSide.idleUntil(() -> "playing".equals(dart.last().get("state")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        print(dart, "audio_player load " + url, load);
        print(dart, "audio_player dispose", dart.call("callafen/audio_player", "dispose"));
        server.stop(0);

        // Text to speech: the host's engine reports ready with one Chinese voice.
        ShadowTextToSpeech.addVoice(new Voice("zh-CN-local", Locale.CHINA, 400, 200, false, null));
        // The voice is registered before initialize so that the engine created by initialize lists
        // it.
        DartSide.Answer initialize = dart.call("callafen/tts", "initialize");
        // Robolectric's engine never reports on its own, so the example reports success to the
        // listener of the engine the plugin just created.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        print(dart, "tts initialize", initialize);
        DartSide.Answer speak = dart.call("callafen/tts", "speak", "text", "你好");
        shadowOf(Looper.getMainLooper()).idle();
        print(dart, "tts speak 你好", speak);

        // Local storage: publish a finished download, then ask to install a cached update.
        File download = new File(dart.activity.getCacheDir(), "chapter.txt");
        Files.writeString(download.toPath(), "第一章");
        print(dart, "local_storage publishDownload", dart.call("callafen/local_storage", "publishDownload",
                "filePath", download.getPath(), "fileName", "chapter.txt"));
        // The file is placed in the cache where installUpdate is called right after. It holds only
        // the bytes P and K, and its parent directories are created first because Files.write does
        // not create them.
        File apk = new File(dart.activity.getCacheDir(), "app-update/callafen.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        print(dart, "local_storage installUpdate", dart.call("callafen/local_storage", "installUpdate"));
        // installUpdate answers by starting an activity, and the intent it started is read back
        // from the shadow.
        Intent started = shadowOf(dart.activity).getNextStartedActivity();
        System.out.println("  started " + started.getAction() + " " + started.getData());
        dart.controller.destroy();
        // Prints which method channels are still registered on the messenger after destroy.
        System.out.println("MainActivity destroyed: channels " + dart.activity.messenger.methodHandlers.keySet());
    }

    static DartSide tonight() {
        // Night qualifiers apply only while this activity is built. Switching back to notnight
        // afterwards keeps later activities, such as the light one in start, in day mode.
        RuntimeEnvironment.setQualifiers("+night");
        DartSide night = new DartSide();
        RuntimeEnvironment.setQualifiers("+notnight");
        return night;
    }
}
