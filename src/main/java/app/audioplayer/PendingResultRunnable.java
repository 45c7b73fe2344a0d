/*
 * Hands a deferred text-to-speech result to the Dart call waiting on one utterance id: run takes
 * the pending result out of the plugin's map and answers success with the flag, or TTS_FAILED when
 * an error message is present.
 */
package app.audioplayer;

import io.flutter.plugin.common.MethodChannel;

public final class PendingResultRunnable implements Runnable {
    public final TtsPlugin ttsPlugin;
    public final String utteranceId;
    public final String errorMessage;
    public final boolean success;

    public PendingResultRunnable(TtsPlugin ttsPlugin, String utteranceId, String errorMessage, boolean success) {
        this.ttsPlugin = ttsPlugin;
        this.utteranceId = utteranceId;
        this.errorMessage = errorMessage;
        this.success = success;
    }

    @Override
    public final void run() {
        // Removing the entry means each utterance is answered at most once; a missing entry means
        // nothing is sent.
        MethodChannel.Result pendingResult = (MethodChannel.Result) ttsPlugin.pendingCallbacks.remove(utteranceId);
        if (pendingResult == null) {
            return;
        }
        String error = errorMessage;
        if (error == null) {
            pendingResult.success(success);
            return;
        }
        pendingResult.error("TTS_FAILED", error, null);
    }
}
