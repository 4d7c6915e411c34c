package app.parse;

/** What a StreamFetcher makes of a stream; LoadTask keeps it as its result. */
public interface ParsedResult {
}
