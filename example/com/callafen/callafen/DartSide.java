/*
 * Opens MainActivity under Robolectric when constructed, then acts as the Dart end of its
 * channels. call packs key-value pairs into an argument map, sends it through the activity's
 * messenger and returns an Answer that fills in when the handler replies. When it is registered as
 * an event sink, every event lands in events. Replies posted to the main looper only arrive after
 * idleUntil or an explicit idle, so callers call, idle, and then read the Answer or last().
 */
package com.callafen.callafen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The Dart side's place, for the example and the tests: starts MainActivity under Robolectric,
 * calls methods on its channels through the engine stand-in and keeps the answers and events.
 */
public final class DartSide implements EventChannel.EventSink {
    /**
     * setup() takes the activity through create, start and resume, so its plugins and channels
     * exist as soon as a DartSide is built.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final List<Map<String, Object>> events = new ArrayList<>();

    /** Calls method on channel with the arguments given as key, value, key, value... */
    public Answer call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Pairs are read two at a time. An odd count fails on the missing value, a non-String key
        // fails the cast, and a repeated key keeps its last value.
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        Answer answer = new Answer();
        // The Answer comes back at once and may still be unanswered if the handler replies later
        // through the looper.
        activity.messenger.invokeMethod(channel, method, arguments, answer);
        return answer;
    }

    @Override
    public void success(Object event) {
        // Every event must be a map; anything else fails the cast.
        events.add((Map<String, Object>) event);
    }

    /** The newest event, or null. */
    public Map<String, Object> last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idle() only runs tasks already due on the paused
        // main looper.
        long deadline = System.currentTimeMillis() + 10_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The short sleep gives real threads, such as a player's playback thread or a
                // local HTTP server, time to post their results before the next idle.
                Thread.sleep(5L);
            } catch (InterruptedException error) {
                throw new AssertionError(error);
            }
        }
    }

    /** One answer: done once success, error or not implemented arrived. */
    public static final class Answer implements MethodChannel.Result {
        public boolean done;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            finish(null, null, result);
        }

        @Override
        public void notImplemented() {
            finish("notImplemented", null, null);
        }

        @Override
        public void error(String code, String message, Object details) {
            finish(code, message, null);
        }

        /**
         * Throwing on a second answer makes any handler that replies twice fail the calling test.
         * notImplemented is recorded as the code "notImplemented", and error details are dropped.
         */
        private void finish(String code, String message, Object value) {
            if (done) {
                throw new AssertionError("answered twice");
            }
            done = true;
            this.code = code;
            this.message = message;
            this.value = value;
        }

        @Override
        public String toString() {
            return !done ? "(no answer yet)" : code == null ? "success " + value : code + (message == null ? "" : " " + message);
        }
    }
}
