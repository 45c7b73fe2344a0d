// Stand-in for the media player (ExoPlayer's parts under short names; not served): the track
// selector's spatializer holder: b the Spatializer, c its Handler, d its n0.m_2 listener.
package l3;

public final class m_2 {
    public Object b;
    public Object c;
    public Object d;
}
