// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

import x.K_2;
import x.Q_2;
import x.S_2;
import x.X_2;
import x.h0_2;
import x.i_2;
import x.o0_2;
import x.q0_2;
import x.u0_2;

public final class p0_2 {
    public E.H_2 a;

    public S_2 a() {
        return null;
    }

    public boolean B(int command) {
        return false;
    }

    public X_2 c0() {
        return null;
    }

    public v0_2 d0() {
        return null;
    }

    public Q_2 e() {
        return null;
    }

    public x.c e0() {
        return null;
    }

    public Object f0() {
        return null;
    }

    public long g() {
        return 0;
    }

    public int H() {
        return 0;
    }

    public int I() {
        return 0;
    }

    public h0_2 j0() {
        return null;
    }

    public i_2 k0() {
        return null;
    }

    public boolean l() {
        return false;
    }

    public boolean M() {
        return false;
    }

    public K_2 m0() {
        return null;
    }

    public o0_2 N() {
        return null;
    }

    public K_2 n0() {
        return null;
    }

    public int o() {
        return 0;
    }

    public void p(B_2 callback) {
    }

    public boolean p0() {
        return false;
    }

    public q0_2 q() {
        return null;
    }

    public boolean r() {
        return false;
    }

    public z.c u() {
        return null;
    }

    public u0_2 w() {
        return null;
    }

    public void x0() {
    }

    public long Z() {
        return 0;
    }
}
