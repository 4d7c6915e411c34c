/*
 * Adapts a DataSource to InputStream so stream-based parsers can read it; open passes the spec to
 * the upstream, and close closes that upstream while the byte count stays on the DataSource.
 */
package app.datasource;

import java.io.IOException;
import java.io.InputStream;

/** The stream a parser reads: the {@link DataSource} opened for one {@link DataSpec}. */
public final class DataSourceReader extends InputStream {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    /**
     * One reused byte, so the single-byte read allocates nothing per call.
     */
    public final byte[] singleByte = new byte[1];

    public DataSourceReader(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    public void open() throws IOException {
        dataSource.upstream.open(dataSpec);
    }

    @Override
    public int read() throws IOException {
        // Masking turns a byte such as 0xFF (-1) into 255, which keeps it apart from the -1 end
        // marker.
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        dataSource.upstream.close();
    }
}
