// Stand-in for media3's Clock: real elapsed time, which moves on while a thread waits. The
// kind is the one the app's build gave it, and changes nothing.
package timing;

public final class Clock {
    public Clock(int kind) {
    }

    public final long elapsedRealtime() {
        return System.nanoTime() / 1000000L;
    }
}
