package app.queue;

import java.util.concurrent.ExecutorService;

import kotlin.Unit;

/** Small tasks: 10 shuts the loader's executor down, 11 does nothing. */
public final class BoundedQueue implements H.x_2, T1.a_2 {
    public final int kind;

    public BoundedQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object executor) {
        if (kind == 10) {
            ((ExecutorService) executor).shutdown();
        }
    }

    @Override
    public final Object b() {
        return Unit.INSTANCE;
    }
}
