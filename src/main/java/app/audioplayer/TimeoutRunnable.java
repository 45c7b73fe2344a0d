/*
 * run checks the kind first, then the generation and whether a reply is still pending. A timeout
 * from an older initialize, or one whose call was already answered, returns with no effect.
 */
package app.audioplayer;

import io.flutter.plugin.common.MethodChannel;

/**
 * A timeout of the given kind for one generation. Kind 2 is TtsPlugin's initialize: when the
 * engine of that generation has not answered in time, the waiting call gets an error and the
 * engine is released. A newer generation makes the run do nothing.
 */
public final class TimeoutRunnable implements Runnable {
    public final int generation;
    public final int kind;
    public final Object target;

    public TimeoutRunnable(int generation, int kind, Object target) {
        this.generation = generation;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind != 2) {
            return;
        }
        TtsPlugin plugin = (TtsPlugin) target;
        MethodChannel.Result result = plugin.pendingResult;
        // A null pendingResult means initialize was already answered, by the engine or by a
        // cancel.
        if (generation != plugin.generation || result == null) {
            return;
        }
        // Cleared first, so the release below does not answer it again with TTS_CANCELLED.
        plugin.pendingResult = null;
        result.error("TTS_UNAVAILABLE", "系统语音引擎初始化超时，请重试", null);
        // TtsPluginTest shows the plugin's tts is null after this release.
        plugin.release();
    }
}
