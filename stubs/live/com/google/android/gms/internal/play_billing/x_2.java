// Stand-in for Play billing's internal empty list: only what the app calls.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class x_2 {
    public static final List l = List.of();
}
