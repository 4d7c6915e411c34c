// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package render;

public final class ExoplayerRenderState {
    public ComponentBuilder builder;
    public ComponentBuilder.Context context;
}
