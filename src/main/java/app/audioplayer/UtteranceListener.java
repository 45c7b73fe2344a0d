/*
 * Turns engine utterance callbacks into dispatchUtterance calls on the plugin, choosing a message
 * and a flag mask for each kind of event. Bit 2 drops the message and bit 4 sets the flag that is
 * passed on.
 */
package app.audioplayer;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {
    public final TtsPlugin plugin;

    public UtteranceListener(TtsPlugin ttsPlugin) {
        this.plugin = ttsPlugin;
    }

    @Override
    public final void onDone(String utteranceId) {
        // Mask 6 sets both bits, so no message is passed and the flag is set.
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, null, 6);
    }

    @Override
    public final void onError(String utteranceId) {
        // Mask 4 keeps this message and sets the flag.
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, "语音合成失败，请检查系统语音引擎和中文语音包", 4);
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        // Mask 2 passes no message and leaves the flag clear.
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, null, 2);
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        String message;
        // Other codes show up in the message.
        if (errorCode == TextToSpeech.ERROR_NOT_INSTALLED_YET) {
            message = "中文语音包尚未安装完成，请在系统语音设置中检查";
        } else if (errorCode == TextToSpeech.ERROR_NETWORK_TIMEOUT || errorCode == TextToSpeech.ERROR_NETWORK) {
            message = "当前音色需要网络，请连接网络或选择本地音色";
        } else {
            message = "语音合成失败（" + errorCode + "），请重新检测语音引擎";
        }
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, message, 4);
    }
}
