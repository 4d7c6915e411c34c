// Stand-in for androidx.webkit's built asset loader: the path matchers it tries in turn.
package Q0;

import java.util.ArrayList;

public final class b {
    public final ArrayList a;

    public b(ArrayList matchers) {
        this.a = matchers;
    }
}
