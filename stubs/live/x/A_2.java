// Stand-in for media3's MediaItem.LiveConfiguration.Builder: nothing set.
package x;

public final class A_2 {
}
