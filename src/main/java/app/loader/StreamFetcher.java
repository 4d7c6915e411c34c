/*
 * Turns an opened reader for a URI into a parsed result; LoadTask stores what it returns.
 */
package app.loader;

import app.datasource.DataSourceReader;
import app.parse.ParsedResult;

import android.net.Uri;

import java.io.IOException;

public interface StreamFetcher {
	ParsedResult open(Uri uri, DataSourceReader stream) throws IOException;
}
