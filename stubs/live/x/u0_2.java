// Stand-in for media3's VideoSize: the picture's width and height.
package x;

public final class u0_2 {
    public final int a;
    public final int b;

    public u0_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
