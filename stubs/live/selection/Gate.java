// Stand-in for media3's track selector parameters holder: the mode the app sets.
package selection;

public final class Gate {
    public int mode;
}
