package app.audioplayer;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsPlugin ttsPlugin;
    public final int requestId;

    public TtsInitListener(TtsPlugin ttsPlugin, int requestId) {
        this.ttsPlugin = ttsPlugin;
        this.requestId = requestId;
    }

    @Override
    public final void onInit(int status) {
        TtsPlugin ttsPlugin = this.ttsPlugin;
        // The status is handed to the plugin's handler, so SpeakerLoader runs on that handler's
        // looper and not inside the callback.
        ttsPlugin.handler.post(new SpeakerLoader(requestId, ttsPlugin, status));
    }
}
