package buffers;

import java.util.ArrayList;

/** The samples an EventBuffer queues under one time; buckets order by time. */
public final class ChunkBucket implements Comparable<ChunkBucket> {
    public long timeUs;
    public final ArrayList packets = new ArrayList();

    @Override
    public int compareTo(ChunkBucket other) {
        return Long.compare(timeUs, other.timeUs);
    }
}
