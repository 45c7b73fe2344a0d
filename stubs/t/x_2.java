// Stand-in for the media player (ExoPlayer's parts under short names; not served): one media item.
package t;

public final class x_2 {
    public final String mediaId;
    public final u_2 localConfiguration;

    public x_2(String mediaId, r_2 clipping, u_2 localConfiguration, t_2 live, a0_2 metadata, v_2 requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }
}
