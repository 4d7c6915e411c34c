// Stand-in for androidx.webkit's assets path handler: holds the asset reader of the context.
package E;

import android.content.Context;

public final class s0 {
    public final Object i;

    public s0(Context context) {
        this.i = new R0.a_2(context);
    }
}
