package buffers;

import app.dispatch.SampleBuffer;

/** Where an EventBuffer writes its samples, in time order. */
public interface ChunkSink {
    void write(long timeUs, SampleBuffer sample);
}
