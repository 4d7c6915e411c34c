// Stand-in for media3's VideoSize: the picture's width and height.
package x;

public final class u0_2 {
    public int a;
    public int b;
}
