// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package encoding;

import events.EventPayload;

public interface TransportFactory {
    EventPayload encode(EventPayload payload);
}
