// Stand-in for media3's HttpDataSource.InvalidResponseCodeException: status, headers, request.
package datasource;

import app.datasource.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Extends IOException directly, unlike media3, where it extends HttpDataSourceException.
 */
public final class HttpResponseException extends IOException {
    public final int responseCode;
    public final Map<String, List<String>> headerFields;
    public final DataSpec dataSpec;

    public HttpResponseException(int responseCode, Map<String, List<String>> headerFields, DataSpec dataSpec) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
        this.headerFields = headerFields;
        this.dataSpec = dataSpec;
    }
}
