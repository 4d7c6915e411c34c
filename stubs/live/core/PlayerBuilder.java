// Stand-in for media3's ExoPlayer.Builder: the renderers factory and the settings the app makes.
package core;

import android.content.Context;

public final class PlayerBuilder {
    public final E.m_2 renderersFactory;
    public boolean built;
    public SupplierTask rendererFactory;
    public common.BufferPolicy bufferPolicy;
    public boolean usesBufferPolicy;
    public int priority;

    public PlayerBuilder(Context context, E.m_2 renderersFactory) {
        this.renderersFactory = renderersFactory;
    }
}
