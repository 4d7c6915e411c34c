/*
 * A small task that serves both of its interfaces, with its behaviour chosen by kind at
 * construction.
 */
package app.queue;

import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Small tasks: 10 shuts the loader's executor down, 11 does nothing. */
public final class BoundedQueue implements H.x_2, Function0<Object> {
    public final int kind;

    public BoundedQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object executor) {
        // shutdown lets queued tasks finish but refuses new ones; other kinds ignore the argument.
        if (kind == 10) {
            ((ExecutorService) executor).shutdown();
        }
    }

    @Override
    public final Object invoke() {
        // Every kind returns Unit, Kotlin's no-value result.
        return Unit.INSTANCE;
    }
}
