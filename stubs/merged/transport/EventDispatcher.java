// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package transport;

import backends.TransportBackend;

import java.util.Map;
import java.util.logging.Logger;

public final class EventDispatcher {
    public static Logger logger;
    public Map<String, TransportBackend> backends;
    public Object scheduler;
}
