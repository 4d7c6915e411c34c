// Stand-in for media3's AnalyticsListener.EventTime: only the elapsed real time in ms.
package F;

public final class a_2 {
    public final long a;

    public a_2(long realtimeMs) {
        this.a = realtimeMs;
    }
}
