// Stand-in for media3's AnalyticsListener: the events the app listens to, each empty by default.
package F;

import java.io.IOException;

public interface b {
    /** The sound sink failed. */
    default void f(a_2 time, Exception error) {}

    /** The sound decoder failed. */
    default void o(a_2 time, Exception error) {}

    /** A load ended. */
    default void A(a_2 time, O.u_2 loadEventInfo, O.z_2 mediaLoadData) {}

    /** A load was cancelled. */
    default void L(a_2 time, O.u_2 loadEventInfo, O.z_2 mediaLoadData) {}

    /** A load failed. */
    default void P(a_2 time, O.u_2 loadEventInfo, O.z_2 mediaLoadData, IOException error, boolean wasCanceled) {}

    /** A load started; retryCount counts the earlier tries. */
    default void Q(a_2 time, O.u_2 loadEventInfo, O.z_2 mediaLoadData, int retryCount) {}

    /** The sound decoder was set up. */
    default void z(a_2 time, String decoderName) {}
}
