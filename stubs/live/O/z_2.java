// Stand-in for media3's MediaLoadData: only the data type.
package O;

public final class z_2 {
    public int a;
}
