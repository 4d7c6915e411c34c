// Stand-in for Play billing's internal immutable list: only what the app calls.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;
import java.util.List;

public final class t_2 {
    public static final q_2 i = new q_2();

    /** An unmodifiable copy. */
    public static List j(Collection items) {
        return List.copyOf(items);
    }
}
