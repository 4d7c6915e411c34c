// Stand-in for androidx.webkit's loader builder entry: the handler added for the prefix "/".
package q;

import E.s0;

public final class a_2 {
    public final s0 a;

    public a_2(s0 handler) {
        this.a = handler;
    }
}
