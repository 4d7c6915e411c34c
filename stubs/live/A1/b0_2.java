// Stand-in for Guava's ImmutableList as the media item calls name it.
package A1;

import collect.FrameSizeCalculator;

public final class b0_2 extends FrameSizeCalculator {
    public static final b0_2 l = new b0_2();

    public b0_2(Object... items) {
        super(items);
    }
}
