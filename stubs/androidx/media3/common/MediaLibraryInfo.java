// Stand-in for the media player (ExoPlayer's parts; not served): registeredModulesString, the names
// of the player's registered modules, for its log lines.
package androidx.media3.common;

public final class MediaLibraryInfo {
    public static String registeredModulesString = "";
}
