// Stand-in for a Play billing internal the app reads and drops: only what the app calls.
package com.google.android.gms.internal.play_billing;

public final class q_2 {
}
