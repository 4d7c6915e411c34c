package app.datasource;

import android.net.Uri;

/** What to read: the address a LoadTask hands to its upstream. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
