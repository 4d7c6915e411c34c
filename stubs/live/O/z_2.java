// Stand-in for media3's MediaLoadData: only the data type.
package O;

public final class z_2 {
    public final int a;

    public z_2(int dataType) {
        this.a = dataType;
    }
}
