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

/**
 * Finishes the pending initialize call once the engine reports its init status for the generation
 * captured here.
 */
public final class SpeakerLoader implements Runnable {
    public final int generation;

    public final TtsPlugin plugin;

    public final int status;

    public SpeakerLoader(int i, TtsPlugin ttsPlugin, int i2) {
        this.generation = i;
        this.plugin = ttsPlugin;
        this.status = i2;
    }

    @Override
    public final void run() {
        TtsPlugin ttsPlugin = this.plugin;
        int i = this.generation;
        // Results from an engine that has since been replaced are ignored.
        if (i == ttsPlugin.generation) {
            // pendingResult may already be null, and then nothing is answered.
            if (ttsPlugin.pendingResult != null) {
                MethodChannel.Result result = ttsPlugin.pendingResult;
                // It is cleared before being answered, so a later release() cannot answer the same
                // request again with TTS_CANCELLED.
                ttsPlugin.pendingResult = null;
                TextToSpeech textToSpeech2 = ttsPlugin.tts;
                // Status 0 is TextToSpeech.SUCCESS. Any other status, or a missing engine, falls
                // through to the TTS_UNAVAILABLE answer at the end.
                if (this.status == 0 && textToSpeech2 != null) {
                    try {
                        textToSpeech2.setOnUtteranceProgressListener(ttsPlugin.listener);
                        // Usage 1 is USAGE_MEDIA and content type 1 is CONTENT_TYPE_SPEECH.
                        textToSpeech2.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build());
                        Iterable voices = textToSpeech2.getVoices();
                        List emptyList = CollectionsKt.emptyList();
                        if (voices == null) {
                            voices = emptyList;
                        }
                        Iterable iterable = voices;
                        // Keep installed Chinese voices only.
                        ArrayList arrayList = new ArrayList();
                        for (Object obj : iterable) {
                            Voice voice = (Voice) obj;
                            // Only the language part of the locale is compared, so zh-CN, zh-TW,
                            // cmn and yue voices all pass.
                            if (ArraysKt.toSet(new String[]{"zh", "cmn", "yue"}).contains(voice.getLocale().getLanguage())) {
                                // "notInstalled" is the platform feature key for voices whose data
                                // is not yet downloaded. Null features count as installed.
                                if (!((voice.getFeatures() == null ? emptyList : voice.getFeatures()).contains("notInstalled"))) {
                                    arrayList.add(obj);
                                }
                            }
                        }
                        // The sort keys come from the network-flag extractor and then the name
                        // extractor.
                        Comparator comparator = ComparisonsKt.compareBy(new Function1[]{new VoiceFieldExtractor(0), new VoiceFieldExtractor(1)});
                        List sortedWith;
                        // Zero or one voice needs no sorting.
                        if (arrayList.size() <= 1) {
                            sortedWith = CollectionsKt.toList(arrayList);
                        } else {
                            Object[] array = arrayList.toArray(new Object[0]);
                            if (array.length > 1) {
                                Arrays.sort(array, comparator);
                            }
                            sortedWith = Arrays.asList(array);
                        }
                        // If building the list below throws, the catch sets ready back to false.
                        ttsPlugin.ready = true;
                        ArrayList arrayList2 = new ArrayList(sortedWith.size());
                        Iterator it = sortedWith.iterator();
                        while (it.hasNext()) {
                            Voice voice2 = (Voice) it.next();
                            // Each voice becomes three entries: name, BCP 47 locale tag such as
                            // "zh-CN", and networkRequired.
                            Pair[] keyValueArr = new Pair[3];
                            String name = voice2.getName();
                            keyValueArr[0] = new Pair("name", name);
                            String languageTag = voice2.getLocale().toLanguageTag();
                            keyValueArr[1] = new Pair("locale", languageTag);
                            Boolean valueOf = Boolean.valueOf(voice2.isNetworkConnectionRequired());
                            keyValueArr[2] = new Pair("networkRequired", valueOf);
                            arrayList2.add(MapsKt.mapOf(keyValueArr));
                        }
                        result.success(arrayList2);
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
