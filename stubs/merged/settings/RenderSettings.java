// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package settings;

public final class RenderSettings {
}
