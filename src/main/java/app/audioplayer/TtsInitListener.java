/*
 * Forwards the engine's init status, with the generation it was created for, to the plugin's
 * handler as a SpeakerLoader task, so the status is handled on that handler's thread.
 */
package app.audioplayer;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsPlugin ttsPlugin;
    public final int generation;

    public TtsInitListener(TtsPlugin ttsPlugin, int generation) {
        this.ttsPlugin = ttsPlugin;
        this.generation = generation;
    }

    @Override
    public final void onInit(int status) {
        TtsPlugin ttsPlugin = this.ttsPlugin;
        ttsPlugin.handler.post(new SpeakerLoader(generation, ttsPlugin, status));
    }
}
