// Stand-in for the Flutter engine's event sink: delivers one event to the listening Dart side.
package m3;

public interface f_2 {
    void a(Object event);
}
