// Stand-in for the Flutter engine's standard message codec. Values pass as they are.
package m3;

public final class o {
    public static final o a = new o();
}
