/*
 * Plays one audio URL at a time, HLS or progressive, through a single ExoPlayer, driven by a
 * Flutter method channel and reported on an event channel. onMethodCall routes each call to load,
 * play, pause, seekTo, setSpeed, stop or dispose. Each one changes the player and the shared flags
 * hasSource, hasError and prepared, then most push a state map to the event sink. Every map has
 * the same seven keys: from sendState, which reads the player, or from sendIdleState, which uses
 * zeros. The player is built on the first load and reused until releasePlayer tears it down.
 * onAttachedToEngine must run first, because load and onDetachedFromEngine depend on the context
 * and channels it sets.
 */
package app.audioplayer;

import android.content.Context;
import android.media.AudioTrack;
import android.media.Spatializer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Pair;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.ClippingConfiguration;
import androidx.media3.common.ClippingProperties;
import androidx.media3.common.LiveConfiguration;
import androidx.media3.common.LiveConfigurationBuilder;
import androidx.media3.common.LocalConfiguration;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.RequestMetadata;
import androidx.media3.common.Timeline;
import androidx.media3.common.TimelinePeriod;
import androidx.media3.common.TimelineWindow;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.IterationFinishedEvent;
import androidx.media3.common.util.ListenerHolder;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.SystemMessage;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.RequestProperties;
import androidx.media3.exoplayer.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.LockManager;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.PlayerCondition;
import androidx.media3.exoplayer.PlayerEvent;
import androidx.media3.exoplayer.PlayerTask;
import androidx.media3.exoplayer.PlaylistTimeline;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.ShuffleOrder;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.SpatializerListener;
import androidx.media3.exoplayer.trackselection.SpatializerWrapperV32;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.HandlerAndListener;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.common.collect.ImmutableList;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class AudioPlayerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Application context, set in onAttachedToEngine; load throws before building anything if it
     * is still null.
     */
    public Context context;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    /**
     * Null while no Dart listener is attached; every sender returns early on null, so events are
     * dropped, not queued.
     */
    public EventChannel.EventSink eventSink;
    /**
     * Null until the first successful load and again after releasePlayer, which is how load knows
     * to build a new player.
     */
    public ExoPlayerImpl player;
    /**
     * Cleared by load, stop and releasePlayer; sendState reads it to report buffering (after
     * preparation) or loading (before) while the player is in state 2.
     */
    public boolean prepared;
    /**
     * When set, derived state reports error, and setSpeed and pause stop pushing state; load,
     * play, stop and releasePlayer clear it.
     */
    public boolean hasError;
    /**
     * True from load until stop or releasePlayer; while false, sendState reports idle and play and
     * seekTo only answer success.
     */
    public boolean hasSource;
    public Integer httpStatusCode;
    public String errorMessage;
    /**
     * Main-looper handler that runs the progress runnable and any sink calls made off the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept within 0.75 to 2.0 by load and setSpeed, applied to each player and sent as a double in
     * every state map.
     */
    public float speed = 1.0F;
    public final ProgressRunnable progressRunnable = new ProgressRunnable(2, this);
    public final PlayerEventListener playerListener = new PlayerEventListener(this);

    // Bit 0 of the mask set means the state is derived from the player, otherwise "loading" is sent.
    public static void sendStateDefault(AudioPlayerPlugin plugin, int mask) {
        // load passes 6 (bit 0 clear), so its first event is loading whatever the player reports;
        // play, seekTo, setSpeed, pause and onListen pass 7.
        plugin.sendState((mask & 1) != 0 ? null : "loading", null, null);
    }

    /**
     * Sends idle with zero positions and null status without touching the player, so it works
     * after the player has been released; it always posts to the main handler instead of calling
     * the sink directly.
     */
    public final void sendIdleState() {
        EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }
        kotlin.Pair[] entries = new kotlin.Pair[7];
        entries[0] = new kotlin.Pair("state", "idle");
        entries[1] = new kotlin.Pair("positionMs", 0L);
        entries[2] = new kotlin.Pair("bufferedPositionMs", 0L);
        entries[3] = new kotlin.Pair("durationMs", 0L);
        entries[4] = new kotlin.Pair("speed", (double) speed);
        entries[5] = new kotlin.Pair("httpStatusCode", null);
        entries[6] = new kotlin.Pair("errorMessage", null);
        Map map = MapsKt.mapOf(entries);
        handler.post(new EventSinkRunnable(sink, map, 0));
    }

    /**
     * The httpStatusCode and errorMessage parameters hide the fields of the same name, so the map
     * carries what the caller passes; sendStateDefault passes null for both. A non-null state is
     * sent as is, and null derives one from the flags and the player.
     */
    public final void sendState(String state, Integer httpStatusCode, String errorMessage) {
        EventChannel.EventSink sink = eventSink;
        if (sink == null) {
            return;
        }
        ExoPlayerImpl player = this.player;
        String resolvedState;
        // Derived state: idle without player or source, error when hasError, else by playback
        // state: 2 is buffering or loading, 3 is paused only if neither playing nor set to play, 4
        // is completed, 1 stays idle. For example, state 3 with playWhenReady true but isPlaying
        // false still reports playing.
        if (state == null) {
            resolvedState = "idle";
            if (player != null && hasSource) {
                if (hasError) {
                    resolvedState = "error";
                } else {
                    int playbackState = player.getPlaybackState();
                    if (playbackState != 1) {
                        if (playbackState != 2) {
                            if (playbackState != 3) {
                                if (playbackState == 4) {
                                    resolvedState = "completed";
                                }
                            } else {
                                resolvedState = !player.isPlaying() && !player.getPlayWhenReady() ? "paused"
                                        : "playing";
                            }
                        } else {
                            resolvedState = prepared ? "buffering" : "loading";
                        }
                    }
                }
            }
        } else {
            resolvedState = state;
        }
        long position;
        if (player != null) {
            position = player.getCurrentPosition();
        } else {
            position = 0L;
        }
        long bufferedPosition;
        if (player != null) {
            // verifyApplicationThread checks that the caller is on the player's application thread
            // before playbackInfo is read directly.
            player.verifyApplicationThread();
            // During an ad, buffering inside the playing ad period gives that period's buffered
            // position; loading elsewhere counts the whole duration as buffered.
            if (player.isPlayingAd()) {
                PlaybackInfo info = player.playbackInfo;
                if (info.loadingMediaPeriodId.equals(info.periodId)) {
                    bufferedPosition = Util.usToMs(player.playbackInfo.bufferedPositionUs);
                } else {
                    bufferedPosition = player.getDuration();
                }
            } else {
                player.verifyApplicationThread();
                // With an empty timeline there is no period to measure, so the masked window
                // position stands in for the buffered position.
                if (player.playbackInfo.timeline.isEmpty()) {
                    bufferedPosition = player.maskingWindowPositionMs;
                } else {
                    PlaybackInfo info = player.playbackInfo;
                    // Loading has moved past the current window, so the whole current window
                    // counts as buffered; a window of 180000000 us reports 180000 ms.
                    if (info.loadingMediaPeriodId.windowSequenceNumber != info.periodId.windowSequenceNumber) {
                        bufferedPosition = Util.usToMs(info.timeline.getWindow(player.getCurrentMediaItemIndex(),
                                player.window, 0L).durationUs);
                    } else {
                        long loadingPosition = info.bufferedPositionUs;
                        // When the loading period is an ad, its buffered offset is not used and
                        // the position starts from 0.
                        if (player.playbackInfo.loadingMediaPeriodId.isAd()) {
                            PlaybackInfo adInfo = player.playbackInfo;
                            adInfo.timeline.getPeriodByUid(adInfo.loadingMediaPeriodId.periodUid, player.period)
                                    .getAdGroupTimeUs(player.playbackInfo.loadingMediaPeriodId.adGroupIndex);
                            loadingPosition = 0L;
                        }
                        PlaybackInfo loadingInfo = player.playbackInfo;
                        Timeline timeline = loadingInfo.timeline;
                        Object periodUid = loadingInfo.loadingMediaPeriodId.periodUid;
                        TimelinePeriod period = player.period;
                        timeline.getPeriodByUid(periodUid, period);
                        // The loading position inside the period plus the period's offset in its
                        // window gives a window position: 30000000 us in a period starting at 0 us
                        // reports 30000 ms.
                        bufferedPosition = Util.usToMs(loadingPosition + period.positionInWindowUs);
                    }
                }
            }
        } else {
            bufferedPosition = 0L;
        }
        long duration;
        if (player != null) {
            duration = player.getDuration();
        } else {
            // Unset, so a missing player reports a duration of 0.
            duration = Util.TIME_UNSET;
        }
        // Negative or unset values become 0, so TIME_UNSET duration or an unknown live duration
        // reports 0 ms and a position of -5 reports 0.
        long clampedPosition = position <= 0L ? 0L : position;
        long clampedBuffered = bufferedPosition <= 0L ? 0L : bufferedPosition;
        long clampedDuration = duration != Util.TIME_UNSET && duration > 0L ? duration : 0L;
        kotlin.Pair[] entries = new kotlin.Pair[7];
        entries[0] = new kotlin.Pair("state", resolvedState);
        entries[1] = new kotlin.Pair("positionMs", clampedPosition);
        entries[2] = new kotlin.Pair("bufferedPositionMs", clampedBuffered);
        entries[3] = new kotlin.Pair("durationMs", clampedDuration);
        entries[4] = new kotlin.Pair("speed", (double) speed);
        entries[5] = new kotlin.Pair("httpStatusCode", httpStatusCode);
        entries[6] = new kotlin.Pair("errorMessage", errorMessage);
        Map map = MapsKt.mapOf(entries);
        // Flutter event sinks must be called on the platform main thread, so the sink is called
        // directly there and posted to the main handler from any other thread.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            sink.success(map);
            return;
        }
        handler.post(new EventSinkRunnable(sink, map, 1));
    }

    /**
     * An empty or missing url goes to Arguments.reject instead of loading, and no player state changes. A
     * negative start position becomes 0. A missing autoPlay means true.
     */
    public final void load(MethodCall call, MethodChannel.Result result) {
        String rawUrl = (String) call.argument("url");
        String url;
        if (rawUrl != null) {
            // The URL is trimmed, so a value of only spaces counts as empty and is rejected.
            url = StringsKt.trim((CharSequence) rawUrl).toString();
        } else {
            url = null;
        }
        if (url == null) {
            url = "";
        }
        if (url.length() > 0) {
            Map headers = (Map) call.argument("headers");
            Boolean isHlsArg = (Boolean) call.argument("isHls");
            boolean isHls = isHlsArg != null ? isHlsArg.booleanValue() : false;
            Number initialPositionArg = (Number) call.argument("initialPositionMs");
            long initialPosition;
            if (initialPositionArg != null) {
                initialPosition = initialPositionArg.longValue();
            } else {
                initialPosition = 0L;
            }
            if (initialPosition < 0L) {
                initialPosition = 0L;
            }
            Boolean autoPlayArg = (Boolean) call.argument("autoPlay");
            boolean autoPlay;
            if (autoPlayArg != null) {
                autoPlay = autoPlayArg;
            } else {
                autoPlay = true;
            }
            Number speedArg = (Number) call.argument("speed");
            Float requestedSpeed;
            if (speedArg != null) {
                requestedSpeed = speedArg.floatValue();
            } else {
                requestedSpeed = null;
            }
            // Math.abs(x) <= Float.MAX_VALUE is false for NaN and infinities, which leave the
            // stored speed as it was; finite values are clamped, so 3.0 becomes 2.0 and 0.5
            // becomes 0.75.
            if (requestedSpeed != null && Math.abs(requestedSpeed.floatValue()) <= Float.MAX_VALUE) {
                speed = RangesKt.coerceIn(requestedSpeed.floatValue(), 0.75F, 2.0F);
            }
            // LinkedHashMap keeps headers in the order the Dart map gave them.
            Map requestHeaders = new LinkedHashMap<>();
            String userAgent;
            if (headers != null) {
                userAgent = null;
                // Names and values are stringified and trimmed, and pairs left empty are dropped.
                // User-Agent, in any letter case, goes to the factory's user agent instead of the
                // header map; if it appears twice, the one iterated last wins.
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    String headerName;
                    String keyText;
                    if (key != null && (keyText = key.toString()) != null) {
                        headerName = StringsKt.trim((CharSequence) keyText).toString();
                    } else {
                        headerName = null;
                    }
                    if (headerName == null) {
                        headerName = "";
                    }
                    String headerValue;
                    String valueText;
                    if (value != null && (valueText = value.toString()) != null) {
                        headerValue = StringsKt.trim((CharSequence) valueText).toString();
                    } else {
                        headerValue = null;
                    }
                    if (headerValue == null) {
                        headerValue = "";
                    }
                    if (headerName.length() > 0 && headerValue.length() > 0) {
                        if (headerName.equalsIgnoreCase("User-Agent")) {
                            userAgent = headerValue;
                            continue;
                        }
                        requestHeaders.put(headerName, headerValue);
                    }
                }
            } else {
                userAgent = null;
            }
            // Redirects between http and https are followed, and connects time out after 15 s and
            // reads after 20 s.
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory(1);
            httpFactory.allowCrossProtocolRedirects = true;
            httpFactory.connectTimeoutMs = 15000;
            httpFactory.readTimeoutMs = 20000;
            if (userAgent != null && !StringsKt.isBlank(userAgent)) {
                httpFactory.userAgent = userAgent;
            }
            // The factory's default properties are replaced wholesale under their own lock, and
            // the snapshot field is nulled with the map so no earlier snapshot outlives the new
            // headers.
            if (!requestHeaders.isEmpty()) {
                RequestProperties requestProperties = (RequestProperties) httpFactory.defaultRequestProperties;
                synchronized (requestProperties) {
                    requestProperties.requestPropertiesSnapshot = null;
                    ((HashMap) requestProperties.requestProperties).clear();
                    ((HashMap) requestProperties.requestProperties).putAll(requestHeaders);
                }
            }
            Context context = this.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // DefaultDataSource wraps the HTTP factory, so file and content URIs load as well as
            // network ones.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpFactory);
            Uri uri = Uri.parse(url);
            boolean isHlsSource;
            // HLS is chosen when isHls is set, when the path ends in .m3u8 in any letter case, or
            // when the full URL contains .m3u8? or ends in .m3u8; a path /live/index.M3U8 followed
            // by a query matches on the path.
            if (!isHls) {
                String path = uri.getPath();
                String lowerPath;
                if (path != null) {
                    lowerPath = path.toLowerCase(Locale.ROOT);
                } else {
                    lowerPath = null;
                }
                if (!(lowerPath == null ? "" : lowerPath).endsWith(".m3u8")) {
                    String lowerUrl = url.toLowerCase(Locale.ROOT);
                    isHlsSource = lowerUrl.indexOf(".m3u8?", 0) >= 0 || lowerUrl.endsWith(".m3u8");
                } else {
                    isHlsSource = true;
                }
            } else {
                isHlsSource = true;
            }
            ClippingConfiguration.Builder clippingBuilder = new ClippingConfiguration.Builder();
            List streamKeys = Collections.EMPTY_LIST;
            ImmutableList subtitles = ImmutableList.of();
            LiveConfigurationBuilder liveBuilder = new LiveConfigurationBuilder();
            RequestMetadata requestMetadata = RequestMetadata.EMPTY;
            // Only HLS items get an explicit MIME type; progressive items leave it null and
            // DefaultExtractorsFactory detects the container from the data.
            String mimeType = isHlsSource ? "application/x-mpegURL" : null;
            LocalConfiguration localConfiguration;
            if (uri != null) {
                localConfiguration = new LocalConfiguration(uri, mimeType, null, streamKeys, subtitles,
                        Util.TIME_UNSET);
            } else {
                localConfiguration = null;
            }
            // The media item has an empty id and default clipping, live settings and metadata.
            MediaItem mediaItem = new MediaItem("", new ClippingProperties(clippingBuilder), localConfiguration,
                    new LiveConfiguration(liveBuilder), MediaMetadata.EMPTY, requestMetadata);
            MediaSource mediaSource;
            if (isHlsSource) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            } else {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(mediaItem);
            }
            ExoPlayerImpl player = this.player;
            // The player is built once and reused for later loads; playerListener is added only
            // here, so each player instance gets it once.
            if (player == null) {
                AudioAttributes audioAttributes = new AudioAttributes(1);
                Context builderContext = this.context;
                if (builderContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ExoPlayer.Builder builder = new ExoPlayer.Builder(builderContext);
                Assertions.checkState(!builder.buildCalled);
                builder.audioAttributes = audioAttributes;
                Assertions.checkState(!builder.buildCalled);
                builder.wakeMode = 2;
                Assertions.checkState(!builder.buildCalled);
                // buildCalled is set before construction, so this builder cannot produce a second
                // player.
                builder.buildCalled = true;
                player = new ExoPlayerImpl(builder);
                player.listeners.add(playerListener);
                player.setPlaybackParameters(new PlaybackParameters(speed));
                this.player = player;
            }
            // A pending progress tick from the previous source is dropped, and the flags and error
            // fields are reset before the new source replaces the old one.
            cancelProgressUpdates();
            hasError = false;
            prepared = false;
            hasSource = true;
            this.httpStatusCode = null;
            errorMessage = null;
            // Applied again because the speed argument of this call may have changed the stored
            // value since the player was built.
            player.setPlaybackParameters(new PlaybackParameters(speed));
            // A positive start position sets the single source at window 0 from that position;
            // otherwise index -1 with TIME_UNSET and resetPosition true starts at the default
            // position.
            if (initialPosition > 0L) {
                player.verifyApplicationThread();
                List sources = Collections.singletonList(mediaSource);
                player.verifyApplicationThread();
                player.setMediaSourcesInternal(sources, 0, initialPosition, false);
            } else {
                player.verifyApplicationThread();
                List sources = Collections.singletonList(mediaSource);
                player.verifyApplicationThread();
                player.verifyApplicationThread();
                player.setMediaSourcesInternal(sources, -1, Util.TIME_UNSET, true);
            }
            // Play intent is set before prepare, so autoPlay false prepares the source but leaves
            // it paused.
            player.setPlayWhenReady(autoPlay);
            player.prepare();
            // Reports loading whatever playback state the player still holds at this point.
            sendStateDefault(this, 6);
            scheduleProgressUpdates();
            result.success(null);
            return;
        }
        Arguments.reject("音频地址不能为空");
    }

    /**
     * Without a player or source it only answers success. Error fields are cleared first, so the
     * event it sends no longer carries the earlier status or message.
     */
    public final void play(MethodChannel.Result result) {
        ExoPlayerImpl player = this.player;
        if (player != null && hasSource) {
            hasError = false;
            httpStatusCode = null;
            errorMessage = null;
            // Ended playback (4) restarts from 0, and an idle player (1) whose timeline still has
            // windows is prepared again before play intent is set.
            if (player.getPlaybackState() == 4) {
                player.seekTo(0L);
            } else if (player.getPlaybackState() == 1 && player.getCurrentTimeline().getWindowCount() > 0) {
                player.prepare();
            }
            player.setPlayWhenReady(true);
            player.setPlayWhenReady(true);
            sendStateDefault(this, 7);
            scheduleProgressUpdates();
            result.success(null);
            return;
        }
        result.success(null);
    }

    /**
     * A missing position means 0, and negative values become 0. Without a player or source nothing
     * moves, but the call still answers success.
     */
    public final void seekTo(MethodCall call, MethodChannel.Result result) {
        Number positionArg = (Number) call.argument("positionMs");
        long position;
        if (positionArg != null) {
            position = positionArg.longValue();
        } else {
            position = 0L;
        }
        if (position < 0L) {
            position = 0L;
        }
        ExoPlayerImpl player = this.player;
        if (player != null && hasSource) {
            long duration = player.getDuration();
            // Clamping needs a known positive duration: 90000 with a duration of 60000 seeks to
            // 60000, while an unknown duration passes the value through unchanged.
            if (duration != Util.TIME_UNSET && duration > 0L) {
                position = RangesKt.coerceIn(position, 0L, duration);
            }
            player.seekTo(position);
            sendStateDefault(this, 7);
        }
        result.success(null);
    }

    /**
     * A missing speed means 1.0. The clamped value is stored even with no player, so the next
     * player built by load starts at it.
     */
    public final void setSpeed(MethodCall call, MethodChannel.Result result) {
        Number speedArg = (Number) call.argument("speed");
        float requestedSpeed;
        if (speedArg != null) {
            requestedSpeed = speedArg.floatValue();
        } else {
            requestedSpeed = 1.0F;
        }
        if (Math.abs(requestedSpeed) <= Float.MAX_VALUE) {
            speed = RangesKt.coerceIn(requestedSpeed, 0.75F, 2.0F);
            ExoPlayerImpl player = this.player;
            if (player != null) {
                player.setPlaybackParameters(new PlaybackParameters(speed));
            }
            // No state is pushed while an error is set, because a derived map would carry a null
            // status and message in place of the reported error.
            if (!hasError) {
                sendStateDefault(this, 7);
            }
            result.success(null);
            return;
        }
        // NaN or infinite speeds leave both the stored speed and the player as they were.
        result.error("INVALID_SPEED", "无效倍速参数", null);
    }

    /**
     * Clears all flags, so play and seekTo do nothing until the next load. It then stops playback
     * and empties the playlist inline, keeping the player for reuse, and ends with an idle event
     * even when no player exists.
     */
    public final void stop(MethodChannel.Result result) {
        cancelProgressUpdates();
        hasError = false;
        this.prepared = false;
        hasSource = false;
        this.httpStatusCode = null;
        errorMessage = null;
        ExoPlayerImpl player = this.player;
        if (player != null) {
            player.setPlayWhenReady(false);
            player.verifyApplicationThread();
            player.audioFocusManager.updateAudioFocus(1, player.getPlayWhenReady());
            // Detaches any video output from the player.
            player.setVideoOutputInternal(null);
            ArrayList holders = player.mediaSourceHolderSnapshots;
            player.verifyApplicationThread();
            int size = holders.size();
            int removeCount = Math.min(Integer.MAX_VALUE, size);
            // removeCount equals the list size, so every holder is removed; an empty playlist
            // skips the whole block.
            if (size > 0 && removeCount != 0) {
                PlaybackInfo info = player.playbackInfo;
                int currentIndex = player.getCurrentWindowIndexInternal(info);
                long contentPosition = player.getContentPositionInternal(info);
                Timeline oldTimeline = info.timeline;
                int holderCount = holders.size();
                player.pendingOperationAcks++;
                player.removeMediaSourceHolders(removeCount);
                ArrayList remaining = player.mediaSourceHolderSnapshots;
                ShuffleOrder shuffleOrder = player.shuffleOrder;
                PlaylistTimeline newTimeline = new PlaylistTimeline(remaining, shuffleOrder);
                boolean oldTimelineEmpty = oldTimeline.isEmpty();
                long unsetPosition = Util.TIME_UNSET;
                Pair pair;
                // Because every holder is removed, the new timeline has no windows, so the else
                // branch runs; the first branch would keep a surviving period or move to the next
                // one's default position.
                if (!oldTimelineEmpty && !newTimeline.isEmpty()) {
                    pair = oldTimeline.getPeriodPositionUs(player.window, player.period, currentIndex,
                            Util.msToUs(contentPosition));
                    Object first = pair.first;
                    if (newTimeline.getIndexOfPeriod(first) == -1) {
                        int newIndex = ExoPlayerImplInternal.resolveSubsequentPeriod(player.window, player.period, 0,
                                false, first, oldTimeline, newTimeline);
                        if (newIndex != -1) {
                            TimelineWindow window = player.window;
                            newTimeline.getWindow(newIndex, window, 0L);
                            pair = player.getPeriodPositionUsOrMaskWindowPosition(newTimeline, newIndex,
                                    Util.usToMs(window.defaultPositionUs));
                        } else {
                            pair = player.getPeriodPositionUsOrMaskWindowPosition(newTimeline, -1,
                                    Util.TIME_UNSET);
                        }
                    }
                } else {
                    int noIndex = -1;
                    int becameEmpty;
                    // When content disappears, masking uses index -1 and an unset position; if the
                    // old timeline was already empty, the current index and content position are
                    // kept.
                    if (!oldTimeline.isEmpty() && newTimeline.isEmpty()) {
                        becameEmpty = 1;
                    } else {
                        becameEmpty = 0;
                    }
                    pair = player.getPeriodPositionUsOrMaskWindowPosition(newTimeline,
                            becameEmpty == 0 ? currentIndex : noIndex,
                            becameEmpty == 0 ? contentPosition : unsetPosition);
                }
                PlaybackInfo maskedInfo = player.maskTimelineAndPosition(info, newTimeline, pair);
                int playbackState = maskedInfo.playbackState;
                // Removing every holder while the current index is at or past the new window count
                // turns a buffering or ready state into ended (4); with zero windows, index 0
                // already qualifies. Idle and ended states are kept.
                PlaybackInfo finalInfo = playbackState != 1 && playbackState != 4 && removeCount > 0
                        && removeCount == holderCount && currentIndex >= maskedInfo.timeline.getWindowCount()
                                ? maskedInfo.copyWithPlaybackState(4) : maskedInfo;
                ExoPlayerImplInternal internalPlayer = player.internalPlayer;
                ShuffleOrder internalShuffleOrder = player.shuffleOrder;
                HandlerWrapper internalHandler = internalPlayer.handler;
                SystemMessage message = HandlerWrapper.obtainSystemMessage();
                // The removed range, 0 to removeCount, and the shuffle order are posted to the
                // internal player's handler, while the masked info below updates the app-side
                // state at once.
                message.message = internalHandler.handler.obtainMessage(20, 0, removeCount, internalShuffleOrder);
                message.sendToTarget();
                // The third argument flags a period change when the masked period uid differs from
                // the one currently held.
                player.updatePlaybackInfo(finalInfo, 0,
                        !finalInfo.periodId.periodUid.equals(player.playbackInfo.periodId.periodUid), 4,
                        player.getCurrentPositionUsInternal(finalInfo), -1);
            }
        }
        sendIdleState();
        result.success(null);
    }

    /**
     * Tears the player down inline and nulls the field, so the next load builds a new one. With no
     * player, only the flags are reset and an idle event is sent.
     */
    public final void releasePlayer() {
        cancelProgressUpdates();
        hasError = false;
        this.prepared = false;
        hasSource = false;
        this.httpStatusCode = null;
        errorMessage = null;
        ExoPlayerImpl player = this.player;
        if (player != null) {
            PlayerEventListener playerListener = this.playerListener;
            player.verifyApplicationThread();
            ListenerSet listeners = player.listeners;
            listeners.verifyCurrentThread();
            CopyOnWriteArraySet listenerHolders = listeners.listeners;
            // This plugin's listener is removed first, so the event sent below on a release
            // timeout does not reach it; a holder still owing an iteration-finished event gets it
            // before removal.
            for (ListenerHolder holder : (CopyOnWriteArraySet<ListenerHolder>) listenerHolders) {
                if (holder.listener.equals(playerListener)) {
                    IterationFinishedEvent finishedEvent = listeners.iterationFinishedEvent;
                    holder.released = true;
                    if (holder.needsIterationFinishedEvent) {
                        holder.needsIterationFinishedEvent = false;
                        finishedEvent.invoke(holder.listener, holder.flagsBuilder.build());
                    }
                    listenerHolders.remove(holder);
                }
            }
            // Logs the player's identity hash in hex and the registered module names, read under
            // the MediaLibraryInfo class lock.
            StringBuilder builder = new StringBuilder("Release ")
                    .append(Integer.toHexString(System.identityHashCode(player))).append(" [AndroidXMedia3/1.4.1] [")
                    .append(Util.DEVICE_DEBUG_INFO).append("] [");
            String modules;
            synchronized (MediaLibraryInfo.class) {
                modules = MediaLibraryInfo.registeredModulesString;
            }
            Log.i("ExoPlayerImpl", builder.append(modules).append("]").toString());
            player.verifyApplicationThread();
            int sdkInt = Util.SDK_INT;
            // Below API 21 the AudioTrack held to keep the audio session id is released.
            if (sdkInt < 21) {
                AudioTrack track = player.keepSessionIdAudioTrack;
                if (track != null) {
                    track.release();
                    player.keepSessionIdAudioTrack = null;
                }
            }
            player.streamVolumeManager.release();
            // stayAwake is cleared before each lock is released; the wake lock and the wifi lock
            // are each released only if one was created.
            LockManager wakeLockManager = player.wakeLockManager;
            wakeLockManager.stayAwake = false;
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockManager.lock;
            if (wakeLock != null) {
                wakeLock.release();
            }
            LockManager wifiLockManager = player.wifiLockManager;
            wifiLockManager.stayAwake = false;
            WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) wifiLockManager.lock;
            if (wifiLock != null) {
                wifiLock.release();
            }
            AudioFocusManager audioFocusManager = player.audioFocusManager;
            // The player control is detached before focus is abandoned, so later focus changes no
            // longer reach the player.
            audioFocusManager.playerControl = null;
            audioFocusManager.abandonAudioFocusIfHeld();
            audioFocusManager.setAudioFocusState(0);
            ExoPlayerImplInternal internalPlayer = player.internalPlayer;
            boolean released;
            // Asks the playback thread to release and waits up to releaseTimeoutMs; a thread
            // already released or no longer alive counts as released.
            synchronized (internalPlayer) {
                if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
                    internalPlayer.handler.sendEmptyMessage(7);
                    internalPlayer.waitUninterruptibly(new PlayerCondition(0, internalPlayer),
                            internalPlayer.releaseTimeoutMs);
                    released = internalPlayer.released;
                } else {
                    released = true;
                }
            }
            // A release that did not finish in time sends an event to the listeners that remain,
            // before they are released.
            if (!released) {
                player.listeners.sendEvent(10, new PlayerEvent(1));
            }
            player.listeners.release();
            // Drops pending playback-info updates, so none arrive for the released player.
            player.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
            DefaultBandwidthMeter dispatcher = player.bandwidthMeter;
            DefaultAnalyticsCollector collector = player.analyticsCollector;
            CopyOnWriteArrayList dispatcherListeners = dispatcher.eventDispatcher.listeners;
            // Unregisters the analytics collector from the bandwidth meter's event dispatcher.
            for (HandlerAndListener listenerEntry : (CopyOnWriteArrayList<HandlerAndListener>) dispatcherListeners) {
                if (listenerEntry.listener == collector) {
                    listenerEntry.released = true;
                    dispatcherListeners.remove(listenerEntry);
                }
            }
            // Final playback info: idle, with the loading period equal to the playing one,
            // buffered position equal to position and no buffered duration.
            PlaybackInfo info = player.playbackInfo;
            if (info.sleepingForOffload) {
                player.playbackInfo = info.copyWithEstimatedPosition();
            }
            PlaybackInfo idleInfo = player.playbackInfo.copyWithPlaybackState(1);
            player.playbackInfo = idleInfo;
            PlaybackInfo resetInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
            player.playbackInfo = resetInfo;
            resetInfo.bufferedPositionUs = resetInfo.positionUs;
            player.playbackInfo.totalBufferedDurationUs = 0L;
            DefaultAnalyticsCollector releasingCollector = player.analyticsCollector;
            HandlerWrapper collectorHandler = releasingCollector.handler;
            // checkNotNull throws if the collector has no handler to post its task on.
            Assertions.checkNotNull(collectorHandler);
            collectorHandler.post(new PlayerTask(2, releasingCollector));
            DefaultTrackSelector trackSelector = player.trackSelector;
            Object lock;
            lock = trackSelector.lock;
            synchronized (lock) {
                // On API 32 and above, the spatializer state listener and its handler's messages
                // are removed under the track selector's lock.
                if (sdkInt >= 32) {
                    SpatializerWrapperV32 spatializerHolder = trackSelector.spatializer;
                    if (spatializerHolder != null) {
                        SpatializerListener stateListener = (SpatializerListener) spatializerHolder.listener;
                        if (stateListener != null && spatializerHolder.handler != null) {
                            ((Spatializer) spatializerHolder.spatializer)
                                    .removeOnSpatializerStateChangedListener(stateListener);
                            ((Handler) spatializerHolder.handler).removeCallbacksAndMessages(null);
                            spatializerHolder.handler = null;
                            spatializerHolder.listener = null;
                        }
                    }
                }
            }
            trackSelector.listener = null;
            trackSelector.bandwidthMeter = null;
            // Releases the surface only when the player owns one.
            Surface surface = player.ownedSurface;
            if (surface != null) {
                surface.release();
                player.ownedSurface = null;
            }
        }
        this.player = null;
        sendIdleState();
    }

    // Progress updates are only scheduled while the player is ready or buffering and actually playing.
    public final void scheduleProgressUpdates() {
        // Cancels first, so repeated calls leave at most one pending tick.
        cancelProgressUpdates();
        ExoPlayerImpl player = this.player;
        // Skips unless the state is buffering (2) or ready (3). Ready also needs playing or
        // playWhenReady, while buffering schedules even when paused; ready with playWhenReady
        // false and not playing posts nothing.
        if (player == null || player.getPlaybackState() != 3 && player.getPlaybackState() != 2
                || !player.isPlaying() && !player.getPlayWhenReady() && player.getPlaybackState() != 2) {
            return;
        }
        handler.postDelayed(progressRunnable, 500L);
    }

    /**
     * Removes any posted progress runnable from the main handler; each load, pause, stop and
     * release calls it.
     */
    public final void cancelProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    // Listening keeps the sink and sends the current state at once; cancelling drops the sink.
    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
        // The state is derived, so a listener that attaches late gets the current state at once,
        // or idle if nothing is loaded.
        sendStateDefault(this, 7);
    }

    /**
     * Events sent after this are dropped, since every sender returns early on a null sink.
     */
    @Override
    public final void onCancel(Object arguments) {
        eventSink = null;
    }

    /**
     * Keeps the application context for data sources and the player and installs this as method
     * handler. The event channel is built by setting its messenger, name and the standard method
     * codec directly, then registering this as stream handler.
     */
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.applicationContext;
        BinaryMessenger messenger = binding.binaryMessenger;
        (methodChannel = new MethodChannel(messenger, "callafen/audio_player")).setMethodCallHandler(this);
        EventChannel channel = new EventChannel();
        channel.messenger = messenger;
        channel.name = "callafen/audio_player/events";
        channel.codec = StandardMethodCodec.INSTANCE;
        eventChannel = channel;
        channel.setStreamHandler(this);
    }

    /**
     * The sink is dropped before releasePlayer, so its idle event goes nowhere; the handler calls
     * throw if attach never ran and the channel fields are unset.
     */
    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        eventSink = null;
        releasePlayer();
        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            throw null;
        }
        methodChannel.setMethodCallHandler(null);
        EventChannel eventChannel = this.eventChannel;
        if (eventChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eventChannel");
            throw null;
        }
        eventChannel.setStreamHandler(null);
    }

    /**
     * Unknown method names answer notImplemented. Any exception from a handler is answered as
     * AUDIO_PLAYER_ERROR with its message, or with a fixed fallback text when the message is null.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "seekTo":
                    seekTo(call, result);
                    return;
                case "load":
                    load(call, result);
                    return;
                case "play":
                    play(result);
                    return;
                case "stop":
                    stop(result);
                    return;
                // Pause only clears play intent and stops progress ticks; it answers success even
                // with no player, and it pushes state only when a source is loaded and no error is
                // set.
                case "pause":
                    {
                        ExoPlayerImpl player = this.player;
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.setPlayWhenReady(false);
                        }
                        cancelProgressUpdates();
                        if (!hasError && hasSource) {
                            sendStateDefault(this, 7);
                        }
                        result.success(null);
                        return;
                    }
                case "setSpeed":
                    setSpeed(call, result);
                    return;
                case "dispose":
                    // Releases the player but keeps the channels registered, so a later load
                    // builds a new player.
                    releasePlayer();
                    result.success(null);
                    return;
                default:
                    break;
            }
            result.notImplemented();
            return;
        } catch (Exception e) {
            String message = e.getMessage();
            result.error("AUDIO_PLAYER_ERROR", message == null ? "音频播放操作失败" : message, null);
            return;
        }
    }
}
