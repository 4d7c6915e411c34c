// Stand-in for an entry of media3's BandwidthMeter.EventListener.EventDispatcher.
package bandwidth;

public final class ListenerEntry {
    public final Object listener;
    public boolean released;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
