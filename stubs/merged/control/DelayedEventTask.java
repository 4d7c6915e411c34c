// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

import events.EventEnvelope;
import events.EventPayload;
import transport.EventDispatcher;

public final class DelayedEventTask {
    public DelayedEventTask(EventDispatcher owner, EventEnvelope event, EventPayload payload, int kind) {
    }
}
