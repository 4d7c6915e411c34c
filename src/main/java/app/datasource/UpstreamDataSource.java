package app.datasource;

import android.net.Uri;

import java.io.IOException;

/** The source a load reads from: opened for a {@link DataSpec}, read to its end (-1), closed. */
public interface UpstreamDataSource {

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The address opened, or null before open. */
    Uri getUri();

    void close() throws IOException;
}
