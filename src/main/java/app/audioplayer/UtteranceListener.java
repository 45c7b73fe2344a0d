package app.audioplayer;

import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {
    public final TtsPlugin plugin;

    public UtteranceListener(TtsPlugin ttsPlugin) {
        this.plugin = ttsPlugin;
    }

    @Override
    public final void onDone(String utteranceId) {
        // Mask 6 passes the flag as true with no message.
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, null, 6);
    }

    @Override
    public final void onError(String utteranceId) {
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, "语音合成失败，请检查系统语音引擎和中文语音包", 4);
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onStop(String utteranceId, boolean z) {
        // Mask 2 drops the message and passes the flag as false, unlike done and error.
        TtsPlugin.dispatchUtterance(this.plugin, utteranceId, null, 2);
    }

    @Override
    public final void onError(String str, int i) {
        String str2;
        // -9 is ERROR_NOT_INSTALLED_YET, -7 is ERROR_NETWORK_TIMEOUT and -6 is ERROR_NETWORK.
        // Other codes show up in the message.
        if (i == -9) {
            str2 = "中文语音包尚未安装完成，请在系统语音设置中检查";
        } else if (i == -7 || i == -6) {
            str2 = "当前音色需要网络，请连接网络或选择本地音色";
        } else {
            str2 = "语音合成失败（" + i + "），请重新检测语音引擎";
        }
        TtsPlugin.dispatchUtterance(this.plugin, str, str2, 4);
    }
}
