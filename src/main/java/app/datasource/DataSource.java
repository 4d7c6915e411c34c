/*
 * Wraps an upstream source and keeps a running count of the bytes it delivers.
 */
package app.datasource;

import java.io.IOException;

/** Reads through its upstream and counts the bytes read. */
public final class DataSource {
    public final UpstreamDataSource upstream;
    public long bytesRead;

    public DataSource(UpstreamDataSource upstream) {
        this.upstream = upstream;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = upstream.read(buffer, offset, length);
        // -1 marks the end of input and is not counted, so bytesRead stays the sum of real reads.
        if (read != -1) {
            bytesRead += read;
        }
        return read;
    }
}
