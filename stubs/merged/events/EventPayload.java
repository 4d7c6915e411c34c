// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package events;

public final class EventPayload {
}
