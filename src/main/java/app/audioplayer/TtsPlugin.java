/*
 * Bridges a Flutter method channel to Android's TextToSpeech engine. initialize creates an engine
 * and holds the call in pendingResult until SpeakerLoader answers it or the delayed
 * TimeoutRunnable runs. configure picks a voice and rate, and speak holds its call in
 * pendingCallbacks under a fresh utterance id. stop and shutdown cancel work in progress. A
 * generation counter, bumped on every release, is handed to each engine's init listener and
 * timeout so that work from a replaced engine is ignored. Calls held in either slot are removed
 * before they are answered elsewhere.
 */
package app.audioplayer;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class TtsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public Context context;
    public MethodChannel channel;
    /**
     * Null until initialize runs and again after release(); each initialize replaces it with a new
     * engine.
     */
    public TextToSpeech tts;
    /**
     * True only after SpeakerLoader has loaded voices for the current engine; configure and speak
     * check it.
     */
    public boolean ready;
    /**
     * Incremented by release(). SpeakerLoader and the delayed runnables keep the value from when
     * they were created and act only while it still matches.
     */
    public int generation;
    /**
     * Source of utterance ids; release() does not reset it, so numbering carries over across
     * engines.
     */
    public long utteranceCounter;
    /**
     * The initialize call awaiting engine init. There is at most one, because startEngine's
     * release() answers any earlier one.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Main-looper handler that the timeout and utterance results are posted to.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each utterance id to the speak call still awaiting it.
     */
    public final LinkedHashMap pendingCallbacks = new LinkedHashMap();
    public final UtteranceListener listener = new UtteranceListener(this);

    // Bit 2 of the mask drops the message, bit 4 sets the flag passed on.
    public static void dispatchUtterance(TtsPlugin plugin, String utteranceId, String errorMessage, int mask) {
        if ((mask & 2) != 0) {
            errorMessage = null;
        }
        boolean success = (mask & 4) != 0;
        // Posting moves the work onto the main looper, because UtteranceProgressListener callbacks
        // arrive on the engine's own thread.
        plugin.handler.post(new PendingResultRunnable(plugin, utteranceId, errorMessage, success));
    }

    public final void startEngine(MethodChannel.Result result) {
        TextToSpeech.OnInitListener onInitListener;
        // Must run before pendingResult is set: release() answers any held initialize with
        // TTS_CANCELLED, so setting it first would cancel this very call.
        release();
        // The value after release()'s increment, shared by the init listener and the timeout
        // below.
        int generation = this.generation;
        this.pendingResult = result;
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        onInitListener = new TtsInitListener(this, generation);
        TextToSpeech textToSpeech = new TextToSpeech(context, onInitListener);
        this.tts = textToSpeech;
        // Schedules the timeout 10 000 ms ahead, tagged with the same generation as the init
        // listener.
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable(generation, 2, this);
        this.handler.postDelayed(timeoutRunnable, 10000);
    }

    public final void release() {
        // For example 3 becomes 4, so a SpeakerLoader carrying 3 finds a mismatch and does
        // nothing.
        this.generation++;
        // Runs while the old engine still exists, so held speak calls are answered before
        // shutdown.
        stopAll();
        MethodChannel.Result result = this.pendingResult;
        if (result != null) {
            result.error("TTS_CANCELLED", "语音初始化已取消，请重试", null);
        }
        this.pendingResult = null;
        this.ready = false;
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        this.tts = null;
    }

    public final void stopAll() {
        LinkedHashMap pendingCallbacks = this.pendingCallbacks;
        // Copies the values and clears the map before stopping the engine. The finally then
        // answers each copied call even if stop() throws.
        Iterable pending = CollectionsKt.toList(pendingCallbacks.values());
        pendingCallbacks.clear();
        try {
            TextToSpeech textToSpeech = this.tts;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
        } finally {
            // Pending speak calls are answered with false.
            Iterator it = pending.iterator();
            while (it.hasNext()) {
                ((MethodChannel.Result) it.next()).success(Boolean.FALSE);
            }
        }
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The application context is kept for creating engines and opening the settings screen.
        this.context = flutterPluginBinding.applicationContext;
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.binaryMessenger, "callafen/tts");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        // Releasing first answers any held calls while the channel is still registered.
        release();
        MethodChannel methodChannel = this.channel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
        }
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        LinkedHashMap pendingCallbacks = this.pendingCallbacks;
        try {
            switch (methodCall.method) {
                case "configure": {
                    TextToSpeech textToSpeech = this.tts;
                    // Rejects the call until voices have been loaded for the current engine.
                    if (this.ready && textToSpeech != null) {
                        String voiceName = (String) methodCall.argument("voice");
                        Iterable voices = textToSpeech.getVoices();
                        if (voices == null) {
                            voices = CollectionsKt.emptyList();
                        }
                        Iterator it = voices.iterator();
                        Object candidate;
                        while (true) {
                            if (!it.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = it.next();
                            // Takes the first installed voice whose name equals the argument;
                            // Intrinsics.areEqual also handles a null name.
                            if (Intrinsics.areEqual(((Voice) candidate).getName(), voiceName)) {
                                break;
                            }
                        }
                        Voice voice = (Voice) candidate;
                        if (voice == null) {
                            // Like every exception thrown in this switch, this reaches the catch
                            // below and becomes a TTS_FAILED reply carrying this message.
                            throw new IllegalStateException("此音色已不可用，请重新检测并选择音色");
                        }
                        if (textToSpeech.setVoice(voice) == TextToSpeech.SUCCESS) {
                            Number rateArg = (Number) methodCall.argument("rate");
                            float rate = rateArg != null ? rateArg.floatValue() : 1.0f;
                            // A missing rate means 1.0, and the value is clamped to 0.6–1.6: 2.0
                            // becomes 1.6 and 0.3 becomes 0.6.
                            if (textToSpeech.setSpeechRate(RangesKt.coerceIn(rate, 0.6f, 1.6f)) == TextToSpeech.SUCCESS) {
                                result.success(null);
                                return;
                            } else {
                                throw new IllegalStateException("无法设置语速");
                            }
                        } else {
                            throw new IllegalStateException("无法使用此音色，请选择其他音色");
                        }
                    } else {
                        throw new IllegalStateException("请先重新检测系统语音");
                    }
                }
                case "openSettings": {
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
                    // application context rather than an Activity.
                    Intent intent = new Intent("com.android.settings.TTS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context context = this.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    context.startActivity(intent);
                    result.success(null);
                    return;
                }
                case "shutdown":
                    // Unlike stop, this also shuts down the engine and clears ready, so initialize
                    // must run again before speaking.
                    release();
                    result.success(null);
                    return;
                case "stop":
                    stopAll();
                    result.success(null);
                    return;
                case "speak": {
                    TextToSpeech textToSpeech = this.tts;
                    if (this.ready && textToSpeech != null) {
                        String text = (String) methodCall.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        // Null text becomes empty and so counts as blank; text longer than the
                        // engine's maximum input length is also refused.
                        if (!StringsKt.isBlank(text) && text.length() <= TextToSpeech.getMaxSpeechInputLength()) {
                            // Stopping first answers any earlier unfinished speak call with false
                            // before this one is queued.
                            stopAll();
                            this.utteranceCounter++;
                            // Ids run "callafen-1", "callafen-2", and so on. The counter only grows, so
                            // ids never repeat within this instance.
                            String id = "callafen-" + this.utteranceCounter;
                            // The result is answered when the utterance finishes.
                            pendingCallbacks.put(id, result);
                            // Any other return than SUCCESS means nothing was queued, so the entry
                            // is removed and answered here.
                            if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id) != TextToSpeech.SUCCESS) {
                                pendingCallbacks.remove(id);
                                result.error("TTS_FAILED", "语音引擎拒绝播放，请重新检测音色", null);
                                return;
                            }
                            // Success returns without replying; the result waits in
                            // pendingCallbacks under its id.
                            return;
                        }
                        throw new IllegalArgumentException("朗读文本为空或过长");
                    }
                    throw new IllegalStateException("系统语音尚未就绪，请重新检测");
                }
                case "initialize":
                    // Answered later by SpeakerLoader, the timeout, or release().
                    startEngine(result);
                    return;
                default:
                    break;
            }
            // Reached only by method names that no case matches.
            result.notImplemented();
        } catch (Exception e) {
            // Removes the failing call from both holding slots so it is not answered a second
            // time. For example, if startEngine throws on a missing context after setting
            // pendingResult, the field is cleared here before the error reply.
            Iterator it2 = pendingCallbacks.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry entry = (Map.Entry) it2.next();
                if (entry.getValue() == result) {
                    it2.remove();
                }
            }
            if (this.pendingResult == result) {
                this.pendingResult = null;
            }
            String message = e.getMessage();
            if (message == null) {
                message = "系统语音操作失败";
            }
            result.error("TTS_FAILED", message, null);
        }
    }
}
