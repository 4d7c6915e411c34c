/*
 * Performs one read for a loader: load opens a reader over the data spec, passes it with the
 * source's URI to the fetcher, and keeps the fetched value in result.
 */
package app.loader;

import app.datasource.DataSource;
import app.datasource.DataSourceReader;
import app.datasource.DataSpec;
import app.datasource.UpstreamDataSource;

import app.ids.LoadIds;

import android.net.Uri;

import java.io.IOException;
import java.util.Objects;

/** A loadable which reads from a {@link DataSource} and keeps what its {@link StreamFetcher} returns. */
public final class LoadTask implements Loadable {


    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final int priority;
    public final long loadTaskId;

    /**
     * Written by load on the loader's thread; volatile so other threads see the finished value.
     */
    public volatile Object result;

    public final StreamFetcher parser;

    public LoadTask(UpstreamDataSource upstream, DataSpec dataSpec, StreamFetcher parser) {
        this.dataSource = new DataSource(upstream);
        this.dataSpec = dataSpec;
        this.priority = 4;
        this.parser = parser;
        // Taken from a shared counter, so each task gets a distinct id.
        this.loadTaskId = LoadIds.nextId.getAndIncrement();
    }

    @Override
    public final void cancel() {}

    @Override
    public final void load() throws IOException {
        // The byte count is reset so it covers only this load.
        dataSource.bytesRead = 0L;
        DataSourceReader inputStream = new DataSourceReader(dataSource, dataSpec);
        try {
            inputStream.open();
            Uri loadUri = dataSource.upstream.getUri();
            Objects.requireNonNull(loadUri);
            result =  parser.open(loadUri, inputStream);
        } finally {
            // A failure while closing is swallowed, so it neither replaces the fetched result nor
            // hides an exception from the fetch.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
