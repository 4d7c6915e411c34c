// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package backends;

public class TransportBackend {
}
