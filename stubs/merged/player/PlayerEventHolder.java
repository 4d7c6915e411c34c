// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package player;

public final class PlayerEventHolder {
    public PlayerSession session;
}
