// Stand-in for kotlin.Unit under its shortened name.
package L1;

public final class d_2 {
    public static final kotlin.Unit c = kotlin.Unit.INSTANCE;
}
