/*
 * Checks the text-to-speech channel against Robolectric's engine, which never reports
 * initialization by itself. The initialize helper reports a status to the listener of the engine
 * the plugin created. Speech ends when the main looper is idled, or fails when the test calls the
 * plugin's utterance listener directly. Answer throws if answered twice, so a stale engine or
 * timeout replying again fails the test.
 */
package app.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.callafen.callafen.DartSide;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TtsPluginTest {
    static final String CHANNEL = "callafen/tts";

    DartSide dart;

    @Before
    public void setUp() {
        dart = new DartSide();
        // Only installed Chinese voices are expected back: cmn-n carries the notInstalled feature
        // and en-us is not Chinese, so both are left out.
        ShadowTextToSpeech.addVoice(new Voice("zh-b", Locale.CHINA, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("zh-a", Locale.TAIWAN, 400, 200, true, Set.of()));
        ShadowTextToSpeech.addVoice(new Voice("yue-x", Locale.forLanguageTag("yue-HK"), 400, 200, false, Set.of()));
        ShadowTextToSpeech.addVoice(new Voice("cmn-n", Locale.forLanguageTag("cmn"), 400, 200, false, Set.of("notInstalled")));
        ShadowTextToSpeech.addVoice(new Voice("en-us", Locale.US, 400, 200, false, Set.of()));
    }

    @After
    public void tearDown() {
        dart.controller.destroy();
    }

    TtsPlugin plugin() {
        // The second plugin of the activity; the audio player is the first.
        return (TtsPlugin) dart.activity.plugins.get(1);
    }

    /** Calls initialize and lets the engine report status. */
    DartSide.Answer initialize(int status) {
        DartSide.Answer answer = dart.call(CHANNEL, "initialize");
        shadowOf(plugin().tts).getOnInitListener().onInit(status);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void initializeAnswersInstalledChineseVoicesLocalFirstThenByName() {
        DartSide.Answer answer = initialize(TextToSpeech.SUCCESS);
        // Voices that need no network come first, sorted by name so that yue-x precedes zh-b,
        // followed by the network voice zh-a.
        assertEquals(List.of(
                Map.of("name", "yue-x", "locale", "yue-HK", "networkRequired", false),
                Map.of("name", "zh-b", "locale", "zh-CN", "networkRequired", false),
                Map.of("name", "zh-a", "locale", "zh-TW", "networkRequired", true)), answer.value);

        // A second initialize is accepted after a successful one, and an error status from the
        // engine gives TTS_UNAVAILABLE.
        DartSide.Answer failed = initialize(TextToSpeech.ERROR);
        assertEquals("TTS_UNAVAILABLE", failed.code);
        assertEquals("没有可用的系统语音引擎，请安装支持中文的语音引擎", failed.message);
    }

    @Test
    public void initializeTimesOutAndStaleEnginesAreIgnored() {
        DartSide.Answer first = dart.call(CHANNEL, "initialize");
        TextToSpeech firstEngine = plugin().tts;
        // A new initialize cancels the waiting one and shuts down its engine, whose late success
        // is then ignored.
        DartSide.Answer second = dart.call(CHANNEL, "initialize");
        assertEquals("TTS_CANCELLED", first.code);
        assertTrue(shadowOf(firstEngine).isShutdown());
        shadowOf(firstEngine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The timeout is 10 s: the call is still unanswered at 9 s and answered with
        // TTS_UNAVAILABLE at 10 s, with the engine released to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(second.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("TTS_UNAVAILABLE", second.code);
        assertNull(plugin().tts);

        DartSide.Answer third = initialize(TextToSpeech.SUCCESS);
        // Once the engine has answered, letting the 10 s pass must not answer again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(3, ((List<?>) third.value).size());
    }

    @Test
    public void configureSetsAnInstalledVoiceOnlyAfterInitialize() {
        // configure fails until initialize has succeeded. After that it selects the named voice,
        // and a name not among the voices gets its own message.
        DartSide.Answer early = dart.call(CHANNEL, "configure", "voice", "zh-b", "rate", 3.0);
        assertEquals("TTS_FAILED", early.code);
        assertEquals("请先重新检测系统语音", early.message);
        initialize(TextToSpeech.SUCCESS);
        assertTrue(dart.call(CHANNEL, "configure", "voice", "zh-b", "rate", 3.0).done);
        assertEquals("zh-b", shadowOf(plugin().tts).getCurrentVoice().getName());
        DartSide.Answer gone = dart.call(CHANNEL, "configure", "voice", "zh-gone");
        assertEquals("此音色已不可用，请重新检测并选择音色", gone.message);
    }

    @Test
    public void speakIsAnsweredWhenDoneStoppedReplacedOrFailed() {
        assertEquals("系统语音尚未就绪，请重新检测", dart.call(CHANNEL, "speak", "text", "你好").message);
        initialize(TextToSpeech.SUCCESS);
        DartSide.Answer done = dart.call(CHANNEL, "speak", "text", "你好");
        // The answer waits for the engine's completion, which arrives through the main looper, and
        // is true when speech finished.
        assertFalse(done.done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, done.value);
        assertEquals("你好", shadowOf(plugin().tts).getLastSpokenText());

        // A new speak answers the one still pending with false, and stop likewise answers the
        // pending one with false.
        DartSide.Answer replaced = dart.call(CHANNEL, "speak", "text", "一");
        DartSide.Answer stopped = dart.call(CHANNEL, "speak", "text", "二");
        assertEquals(false, replaced.value);
        assertTrue(dart.call(CHANNEL, "stop").done);
        assertEquals(false, stopped.value);

        Map<Integer, String> messages = Map.of(-9, "中文语音包尚未安装完成，请在系统语音设置中检查",
                -6, "当前音色需要网络，请连接网络或选择本地音色", -3, "语音合成失败（-3），请重新检测语音引擎");
        for (Map.Entry<Integer, String> error : messages.entrySet()) {
            // The utterance id is "callafen-" plus utteranceCounter, so onError with that id fails
            // the call just made; each error code maps to its own message.
            DartSide.Answer failed = dart.call(CHANNEL, "speak", "text", "三");
            plugin().listener.onError("callafen-" + plugin().utteranceCounter, error.getKey());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("TTS_FAILED", failed.code);
            assertEquals(error.getValue(), failed.message);
        }
        // Blank text is rejected, and so is text one character over the engine's maximum input
        // length.
        assertEquals("朗读文本为空或过长", dart.call(CHANNEL, "speak", "text", " ").message);
        String tooLong = "长".repeat(TextToSpeech.getMaxSpeechInputLength() + 1);
        assertEquals("TTS_FAILED", dart.call(CHANNEL, "speak", "text", tooLong).code);
    }

    @Test
    public void shutdownOpenSettingsAndUnknownMethods() {
        // shutdown answers a waiting initialize with TTS_CANCELLED and shuts that engine down.
        DartSide.Answer waiting = dart.call(CHANNEL, "initialize");
        TextToSpeech engine = plugin().tts;
        assertTrue(dart.call(CHANNEL, "shutdown").done);
        assertEquals("TTS_CANCELLED", waiting.code);
        assertTrue(shadowOf(engine).isShutdown());

        // The settings activity is started through the application rather than an activity, which
        // is why the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(dart.call(CHANNEL, "openSettings").done);
        Intent started = shadowOf(dart.activity.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings.TTS_SETTINGS", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("notImplemented", dart.call(CHANNEL, "pitch").code);
    }
}
