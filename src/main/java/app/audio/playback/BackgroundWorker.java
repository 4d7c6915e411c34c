package app.audio.playback;

import app.dispatch.SpeechRequest;
import app.engine.EngineLauncher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/**
 * Runs posted blocks one after another on a single background thread, and holds the engine shared by the process.
 */
public final class BackgroundWorker {

    /** The single thread that runs every posted block. */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** The shared engine; created once, under the lock of {@link #shared}. */
    public static EngineLauncher sharedEngine;

    /**
     * Also the lock under which sharedEngine is created; see TvActivityTask.
     */
    public static final BackgroundWorker shared = new BackgroundWorker();

    /** Runs the block on the background thread. */
    public static void post(Function0<?> block) {
        // Blocks run in the order posted, since the executor has one thread; a block that never
        // returns holds up every later one.
        SpeechRequest task = new SpeechRequest(
            16,
            block
        );
        worker.execute(task);
    }
}
