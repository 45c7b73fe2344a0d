// Stand-in for the Flutter engine's standard method codec. Values pass as they are.
package io.flutter.plugin.common;

/**
 * No encode methods, unlike Flutter's.
 */
public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}
