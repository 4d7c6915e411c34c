// Stand-in for media3's DefaultBandwidthMeter: only its listener entries.
package bandwidth;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BandwidthTracker implements BandwidthSource {
    public final Dispatcher dispatcher = new Dispatcher();

    public static final class Dispatcher {
        public final CopyOnWriteArrayList<ListenerEntry> entries = new CopyOnWriteArrayList<>();
    }
}
