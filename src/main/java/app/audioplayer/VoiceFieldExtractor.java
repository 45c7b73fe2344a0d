/*
 * Acts as the key selector for the voice comparator in SpeakerLoader, which uses field 0 as its
 * first key and field 1 to break ties. Any argument that is not a Voice fails the cast.
 */
package app.audioplayer;

import android.speech.tts.Voice;

import kotlin.jvm.functions.Function1;

// Selects a voice's network flag (0) or its name (otherwise).
public final class VoiceFieldExtractor implements Function1 {
    public final int field;

    public VoiceFieldExtractor(int field) {
        this.field = field;
    }

    @Override
    public final Object invoke(Object voiceObject) {
        Voice voice = (Voice) voiceObject;
        switch (field) {
            case 0:
                return voice.isNetworkConnectionRequired();
            default:
                return voice.getName();
        }
    }
}
