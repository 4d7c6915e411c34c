// Stand-in for media3's Consumer: only what the app calls.
package H;

public interface x_2 {
    void accept(Object value);
}
