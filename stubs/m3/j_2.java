// Stand-in for the Flutter engine's method call handler: handles one call on a channel.
package m3;

public interface j_2 {
    void t(a0.MethodCall call, l3.l_2 result);
}
