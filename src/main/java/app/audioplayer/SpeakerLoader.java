/*
 * Answers a waiting initialize call once the speech engine reports its init status. A run whose
 * generation no longer matches the plugin's is dropped. Otherwise it takes and clears the plugin's
 * pending result. It then either sets up the engine and replies with a sorted list of installed
 * Chinese voices as maps, or replies with a TTS_UNAVAILABLE error. It reads and writes TtsPlugin's
 * tts, ready, pendingResult and listener fields directly.
 */
package app.audioplayer;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class SpeakerLoader implements Runnable {
    public final int generation;

    public final TtsPlugin plugin;

    /**
     * Init status of the engine, compared with TextToSpeech.SUCCESS below.
     */
    public final int status;

    public SpeakerLoader(int generation, TtsPlugin plugin, int status) {
        this.generation = generation;
        this.plugin = plugin;
        this.status = status;
    }

    @Override
    public final void run() {
        TtsPlugin ttsPlugin = this.plugin;
        // Results from an engine that has since been replaced are ignored.
        if (this.generation == ttsPlugin.generation) {
            // A null here means the call was already answered, for example by release(), which
            // answers and clears the same field.
            if (ttsPlugin.pendingResult != null) {
                MethodChannel.Result result = ttsPlugin.pendingResult;
                // Clearing the field before replying keeps release() from later answering this
                // same result with TTS_CANCELLED.
                ttsPlugin.pendingResult = null;
                TextToSpeech textToSpeech = ttsPlugin.tts;
                // Any other status than SUCCESS, or a missing engine, falls through to the
                // TTS_UNAVAILABLE answer at the end.
                if (this.status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    try {
                        // Registers the plugin's listener so utterances started by speak report
                        // their ids back through dispatchUtterance.
                        textToSpeech.setOnUtteranceProgressListener(ttsPlugin.listener);
                        textToSpeech.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                        Iterable voices = textToSpeech.getVoices();
                        // One shared empty list stands in for both a null voice set and a null
                        // feature set.
                        List emptyList = CollectionsKt.emptyList();
                        if (voices == null) {
                            voices = emptyList;
                        }
                        // Keep installed Chinese voices only.
                        ArrayList chineseVoices = new ArrayList();
                        for (Object candidate : voices) {
                            Voice voice = (Voice) candidate;
                            if (ArraysKt.toSet(new String[]{"zh", "cmn", "yue"}).contains(voice.getLocale().getLanguage())) {
                                // A voice whose language matches is still dropped while its
                                // features include "notInstalled".
                                if (!((voice.getFeatures() == null ? emptyList : voice.getFeatures()).contains("notInstalled"))) {
                                    chineseVoices.add(candidate);
                                }
                            }
                        }
                        // Sorts by network flag first and name second; Boolean orders false before
                        // true. Local "b", network "a" and local "c" come out as b, c, a.
                        Comparator comparator = ComparisonsKt.compareBy(new Function1[]{new VoiceFieldExtractor(0), new VoiceFieldExtractor(1)});
                        List sortedVoices;
                        // Zero or one voice needs no sorting, so the list is only copied.
                        if (chineseVoices.size() <= 1) {
                            sortedVoices = CollectionsKt.toList(chineseVoices);
                        } else {
                            Object[] array = chineseVoices.toArray(new Object[0]);
                            if (array.length > 1) {
                                Arrays.sort(array, comparator);
                            }
                            sortedVoices = Arrays.asList(array);
                        }
                        // Set only on this path. configure and speak refuse to run until it is
                        // true.
                        ttsPlugin.ready = true;
                        ArrayList voiceMaps = new ArrayList(sortedVoices.size());
                        Iterator it = sortedVoices.iterator();
                        while (it.hasNext()) {
                            Voice voice = (Voice) it.next();
                            Pair[] entries = new Pair[3];
                            entries[0] = new Pair("name", voice.getName());
                            entries[1] = new Pair("locale", voice.getLocale().toLanguageTag());
                            // The flag is boxed to a Boolean, so each map holds two strings and
                            // one Boolean.
                            entries[2] = new Pair("networkRequired", voice.isNetworkConnectionRequired());
                            voiceMaps.add(MapsKt.mapOf(entries));
                        }
                        result.success(voiceMaps);
                        return;
                    } catch (Exception unused) {
                        ttsPlugin.ready = false;
                        result.error("TTS_UNAVAILABLE", "无法读取系统语音，请检查语音引擎设置", null);
                        return;
                    }
                }
                result.error("TTS_UNAVAILABLE", "没有可用的系统语音引擎，请安装支持中文的语音引擎", null);
            }
        }
    }
}
