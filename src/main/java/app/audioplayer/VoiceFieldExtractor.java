package app.audioplayer;

import android.speech.tts.Voice;

import kotlin.jvm.functions.Function1;

// Selects a voice's network flag (0) or its name (otherwise).
public final class VoiceFieldExtractor implements Function1 {
    public final int field;

    public VoiceFieldExtractor(int i) {
        this.field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.field;
        Voice voice = (Voice) obj;
        // Every field other than 0 selects the name. The sorter passes only 0 and 1.
        switch (i) {
            case 0:
                return Boolean.valueOf(voice.isNetworkConnectionRequired());
            default:
                return voice.getName();
        }
    }
}
