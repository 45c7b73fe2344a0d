// Stand-in for the media player (ExoPlayer's parts under short names; not served): the factory of
// progressive media sources, read by the extractors factory.
package k0;

public final class n_2 {
    public final r0.s_2 dataSourceFactory;
    public final r0.k_2 extractorsFactory;

    public n_2(r0.s_2 dataSourceFactory, r0.k_2 extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    public a_2 b(t.x_2 item) {
        return new a_2(item, dataSourceFactory, extractorsFactory);
    }
}
