// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

import java.util.List;

public final class H_2 {
    public int H;
    public int I;
    public boolean J;
    public k0_2 m0;
    public int n0;
    public int o0;
    public x.e0_2 o;
    public List p;
    public F.k s;
    public float c0;
    public long x_3;

    public void T0(k0_2 info, int changeReason, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityPositionMs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
    }

    public void V0() {
    }
}
