package app.ids;

import java.util.concurrent.atomic.AtomicLong;

/** The counter each new load task takes its id from. */
public final class LoadIds {
    public static final AtomicLong nextId = new AtomicLong();
}
