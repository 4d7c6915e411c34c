// Stand-in for Play billing's product id / purchase token params: only what the app calls.
package requests;

public final class IdParams {
    public String value;
}
