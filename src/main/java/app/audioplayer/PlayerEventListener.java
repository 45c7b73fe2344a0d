/*
 * Forwards media3 player callbacks to the plugin, keeping its shared fields (hasError, prepared,
 * speed, httpStatusCode, errorMessage) in step and starting or cancelling its progress updates.
 * hasError works as a gate: onPlayerError sets it, and only the buffering and ready states clear
 * it. While it is set, most callbacks send no state. A playback error becomes one message, chosen
 * first by an HTTP status found in the cause chain, then by the network or parsing error-code
 * groups, then by the exception text or the code name. That message is stored on the plugin and
 * sent with the "error" state.
 */
package app.audioplayer;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.PlayerListener;
import androidx.media3.common.PositionInfo;
import androidx.media3.datasource.InvalidResponseCodeException;

import kotlin.ranges.RangesKt;

/**
 * 播放器事件监听器，将播放器回调转发给 AudioPlayerPlugin。
 *
 * (1) 出错后（hasError 为 true）大部分回调不再通知状态变化，直到重新进入缓冲或就绪状态。
 *
 * (2) 在 onPlaybackParametersChanged 监听器中将播放速度钳到 0.75 到 2.0 的范围内。
 *
 * (3) onPlayerError 用于把播放异常转换为可读的错误信息并广播出去。
 */
public final class PlayerEventListener implements PlayerListener {
    /**
     * Every callback reads and writes this plugin's fields, so the listener holds no state of its
     * own.
     */
    public final AudioPlayerPlugin plugin;

    public PlayerEventListener(AudioPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // No state is sent while hasError is set, so nothing follows the error state from
        // onPlayerError until buffering or ready clears the flag.
        if (plugin.hasError) return;
        AudioPlayerPlugin.sendStateDefault(plugin, 7);
        plugin.scheduleProgressUpdates();
    }

    @Override
    public final void onPlayWhenReadyChanged(int reason, boolean isPlaying) {
        if (plugin.hasError) return;
        AudioPlayerPlugin.sendStateDefault(plugin, 7);
        plugin.scheduleProgressUpdates();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (state) {
            case 2: // STATE_BUFFERING
                // Buffering clears only the flag; httpStatusCode and errorMessage stay until the ready
                // state clears them.
                plugin.hasError = false;
                AudioPlayerPlugin.sendStateDefault(plugin, 7);
                plugin.scheduleProgressUpdates();
                break;
            case 3: // STATE_READY
                // prepared is only set here and is never reset in this class.
                plugin.prepared = true;
                plugin.hasError = false;
                // Ready is where the details kept from the last onPlayerError are wiped, so the
                // states sent after it carry no old status or message.
                plugin.httpStatusCode = null;
                plugin.errorMessage = null;
                AudioPlayerPlugin.sendStateDefault(plugin, 7);
                plugin.scheduleProgressUpdates();
                break;
            case 4: // STATE_ENDED
                // Ended sends its state even when hasError is set, unlike buffering-free callbacks
                // above that return early.
                plugin.cancelProgressUpdates();
                AudioPlayerPlugin.sendStateDefault(plugin, 7);
                break;
            case 1: // STATE_IDLE
                plugin.cancelProgressUpdates();
                // Idle always cancels progress updates, but sends a state only when no error is
                // pending, so the error state stays the last one sent.
                if (!plugin.hasError) {
                    AudioPlayerPlugin.sendStateDefault(plugin, 7);
                }
                break;
        }
    }

    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        if (plugin.hasError) return;
        AudioPlayerPlugin.sendStateDefault(plugin, 7);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // The clamp runs before the hasError check, so speed is kept current even during an error;
        // for example, 3.0 becomes 2.0, 0.5 becomes 0.75 and 1.25 is kept.
        plugin.speed = RangesKt.coerceIn(playbackParameters.speed, 0.75f, 2.0f);
        if (plugin.hasError) return;
        AudioPlayerPlugin.sendStateDefault(plugin, 7);
    }

    /**
     * 处理播放错误：能取到 HTTP 状态码时按状态码给出提示，
     * 否则按错误码分类（网络、格式解析），其余情况使用异常信息或错误码名称。
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        int errorCode = error.errorCode;
        // Progress updates are cancelled and the flag is set before any state is sent, so
        // callbacks arriving afterwards are already muted.
        plugin.cancelProgressUpdates();
        plugin.hasError = true;
        final Integer httpCode = findHttpStatusCode(error);
        // httpStatusCode holds the HTTP status, or null when none was found, never the playback error
        // code.
        plugin.httpStatusCode = httpCode;
        final String errorMessage;
        // A found HTTP status wins over errorCode; for example, an error whose cause chain holds a
        // 404 response gets the 404 message whatever its errorCode is.
        if (httpCode != null) {
            errorMessage = switch (httpCode) {
                case 404 -> "音频资源不存在（HTTP 404）";
                case 410 -> "音频临时链接已失效（HTTP 410）";
                case 403 -> "音频链接已过期或被拒绝访问（HTTP 403）";
                // Any other status is inserted as a number; for example, 500 gives "音频流请求失败（HTTP
                // 500）".
                default -> "音频流请求失败（HTTP " + httpCode + "）";
            };
        } else {
            errorMessage = switch (errorCode) {
                // 网络连接失败 / 网络连接超时
                case 2001, 2002 -> "网络连接失败或超时，请检查网络后重试";
                // 容器或清单格式错误、不支持
                case 3001, 3002, 3003, 3004 -> "音频格式解析失败，请切换其他集数或听书源";
                // For example, code 4003 with a null message yields
                // "音频播放失败（ERROR_CODE_DECODING_FAILED）", while a non-null message is used as it is.
                default -> {
                    String e = error.getMessage();
                    yield e == null ? "音频播放失败（" + errorCodeName(errorCode) + "）" : e;
                }
            };
        }
        plugin.errorMessage = errorMessage;
        // httpCode is null here whenever the message came from the error-code branch.
        plugin.sendState("error", httpCode, errorMessage);
    }

    /**
     * 沿 cause 链搜索 InvalidResponseCodeException，提取 HTTP 状态码。
     * 最多遍历 12 层。
     */
    private static Integer findHttpStatusCode(PlaybackException error) {
        // The search starts at the cause, so the PlaybackException itself is never tested.
        var throwable = error.getCause();
        int limit = 12;
        // The null test runs first, so limit only drops on real steps; with limit-- > 0, the loop
        // checks at most 12 causes (limit 12 down to 1) before giving up.
        while (throwable != null && limit-- > 0) {
            // The nearest matching cause wins; deeper ones are not examined.
            if (throwable instanceof InvalidResponseCodeException invalidResponseCodeException)
                return invalidResponseCodeException.responseCode;
            throwable = throwable.getCause();
        }
        return null;
    }

    /**
     * 返回播放错误码对应的名称，用于拼接错误信息。
     */
    private static String errorCodeName(int errorCode) {
        return switch (errorCode) {
            case -100 -> "ERROR_CODE_DISCONNECTED";
            case -6 -> "ERROR_CODE_NOT_SUPPORTED";
            case -4 -> "ERROR_CODE_PERMISSION_DENIED";
            case -3 -> "ERROR_CODE_BAD_VALUE";
            case -2 -> "ERROR_CODE_INVALID_STATE";
            case 7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
            case 7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            case -110 -> "ERROR_CODE_CONTENT_ALREADY_PLAYING";
            case -109 -> "ERROR_CODE_END_OF_PLAYLIST";
            case -108 -> "ERROR_CODE_SETUP_REQUIRED";
            case -107 -> "ERROR_CODE_SKIP_LIMIT_REACHED";
            case -106 -> "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
            case -105 -> "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
            case -104 -> "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
            case -103 -> "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
            case -102 -> "ERROR_CODE_AUTHENTICATION_EXPIRED";
            case 1000 -> "ERROR_CODE_UNSPECIFIED";
            case 1001 -> "ERROR_CODE_REMOTE_ERROR";
            case 1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW";
            case 1003 -> "ERROR_CODE_TIMEOUT";
            case 1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK";
            case 2000 -> "ERROR_CODE_IO_UNSPECIFIED";
            case 2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            case 2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
            case 2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 2006 -> "ERROR_CODE_IO_NO_PERMISSION";
            case 2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
            case 2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            case 3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            case 3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
            case 3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
            case 4001 -> "ERROR_CODE_DECODER_INIT_FAILED";
            case 4002 -> "ERROR_CODE_DECODER_QUERY_FAILED";
            case 4003 -> "ERROR_CODE_DECODING_FAILED";
            case 4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            case 4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            case 4006 -> "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
            case 5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            case 5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
            case 5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
            case 5004 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
            case 6000 -> "ERROR_CODE_DRM_UNSPECIFIED";
            case 6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
            case 6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED";
            case 6003 -> "ERROR_CODE_DRM_CONTENT_ERROR";
            case 6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            case 6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION";
            case 6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR";
            case 6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED";
            case 6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED";
            // A code missing from the table is labelled by range; for example, 1000000 gives
            // "custom error code" and 999 gives "invalid error code".
            default -> errorCode >= 1000000 ? "custom error code" : "invalid error code";
        };
    }

}
