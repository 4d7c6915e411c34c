// Stand-in for Guava's ImmutableList.of as the media item calls name it.
package A1;

public final class I_2 {
    public static b0_2 o(Object item) {
        return new b0_2(item);
    }
}
