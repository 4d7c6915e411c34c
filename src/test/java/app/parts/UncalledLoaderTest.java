/*
 * Checks Loader and SlidingPercentile. A LoadTask reads an Upstream fake through a StreamFetcher
 * on the loader's own thread. The shared callback records completion, error and cancel as strings
 * in events, and adds a suffix when a call arrives off the main looper. The field answer decides
 * what every onLoadError returns, so each stage sets it before starting a load. idleUntil runs
 * main-looper tasks between sleeps so that callbacks posted to the looper get recorded. The last
 * test traces SlidingPercentile's weighted median over a window whose total weight the assertions
 * hold at 2000.
 */
package app.parts;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.net.Uri;
import android.os.Looper;
import app.datasource.DataSpec;
import app.datasource.UpstreamDataSource;
import app.loader.*;
import app.parse.ParsedResult;
import app.retry.LoadErrorAction;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Loader with LoadTask, its errors, cancel and release; SlidingPercentile. */
@RunWith(RobolectricTestRunner.class)
public class UncalledLoaderTest {
    /**
     * Result type the fetchers build, so tests can compare the parsed text directly.
     */
    static final class Text implements ParsedResult {
        final String text;
        Text(String text) { this.text = text; }
    }

    /** Serves a body; its first failOpens opens fail. */
    static final class Upstream implements UpstreamDataSource {
        /**
         * Served on each successful open, from byte 0.
         */
        final byte[] body;
        /**
         * opens counts every open call, failed ones included, and its value goes into the failure
         * message; closes lets tests match closes against opens.
         */
        int failOpens, opens, closes, pos;
        Uri uri;
        Upstream(String body, int failOpens) { this.body = body.getBytes(UTF_8); this.failOpens = failOpens; }
        public long open(DataSpec spec) throws IOException {
            opens++;
            // Post-decrement tests the old value: with failOpens 2 the first two opens throw
            // "refused 1" and "refused 2", and the third passes with failOpens left at -1.
            if (failOpens-- > 0) throw new IOException("refused " + opens);
            uri = spec.uri;
            // Reset so each reopen after a failure serves the body from its start.
            pos = 0;
            return body.length;
        }
        public int read(byte[] buffer, int offset, int length) {
            // -1 marks the end of the stream, which readAllBytes needs in order to stop.
            if (pos == body.length) return -1;
            // With body "hello" (5 bytes) and length 8192, n is 5, pos becomes 5, and the next
            // call returns -1.
            int n = Math.min(length, body.length - pos);
            System.arraycopy(body, pos, buffer, offset, n);
            pos += n;
            return n;
        }
        public Uri getUri() { return uri; }
        public void close() { closes++; }
    }

    /**
     * Copy-on-write, because where() lets callbacks arrive from another thread while the test
     * thread reads the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Keeps each IOException handed to onLoadError, so tests can check its cause and its identity
     * with loader.fatalError.
     */
    final List<IOException> errors = new ArrayList<>();
    /**
     * Starts as RETRY; the error test switches it between stages.
     */
    LoadErrorAction answer = Loader.RETRY;
    final LoadCallback callback = new LoadCallback() {
        // Empty on the main looper, so an expected string such as "[completed]" also asserts that
        // delivery happened there; an off-looper call adds " off the looper" and breaks the match.
        String where() { return Looper.myLooper() == Looper.getMainLooper() ? "" : " off the looper"; }
        public void onLoadCompleted(Loadable l, long now, long took) { events.add("completed" + where()); }
        public void onLoadCanceled(Loadable l, long now, long took, boolean released) { events.add("canceled " + released + where()); }
        // count is the task's running error count, giving "error 1 refused 1", "error 2 refused 2"
        // for the flaky upstream.
        public LoadErrorAction onLoadError(Loadable l, long now, long took, IOException e, int count) {
            errors.add(e);
            events.add("error " + count + " " + e.getMessage() + where());
            return answer;
        }
    };

    static LoadTask task(Upstream up, StreamFetcher fetcher) {
        return new LoadTask(up, new DataSpec(Uri.parse("http://127.0.0.1/a")), fetcher);
    }

    static final StreamFetcher READ_ALL = (uri, stream) -> new Text(uri + " " + new String(stream.readAllBytes(), UTF_8));

    /**
     * Up to 500 rounds of a 10 ms sleep (about 5 s), each running main-looper tasks including
     * delayed ones; fails if the condition still does not hold.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loadsOnItsThreadReportsOnTheLooperAndReleases() throws Exception {
        Loader loader = new Loader("parts");
        Upstream up = new Upstream("hello", 0);
        String[] loadedOn = new String[1];
        // Wraps READ_ALL to note which thread runs the fetch.
        LoadTask task = task(up, (uri, stream) -> {
            loadedOn[0] = Thread.currentThread().getName();
            return READ_ALL.open(uri, stream);
        });
        loader.startLoading(task, callback, 3);
        // One task at a time.
        assertThrows(IllegalStateException.class, () -> loader.startLoading(task(up, READ_ALL), callback, 3));
        // The completion is posted to the looper, so the test has to idle until it is recorded.
        idleUntil(() -> !events.isEmpty());
        assertEquals("[completed]", events.toString());
        // The fetch ran on a thread whose name ends with the loader's name "parts", not on the
        // test thread.
        assertEquals("ExoPlayer:Loader:parts", loadedOn[0]);
        assertEquals("http://127.0.0.1/a hello", ((Text) task.result).text);
        // 5 is the length of "hello" in UTF-8, as counted by the task's data source.
        assertEquals(5, task.dataSource.bytesRead);
        // One successful open, one close.
        assertEquals(1, up.closes);
        assertFalse(loader.isLoading());

        BlockingQueue<String> finishedOn = new LinkedBlockingQueue<>();
        // The callback runs on the loader's thread; the queue carries its name back, with a 5 s
        // limit.
        loader.release(() -> finishedOn.add(Thread.currentThread().getName()));
        assertEquals("ExoPlayer:Loader:parts", finishedOn.poll(5, TimeUnit.SECONDS));
        // Termination of the dispatcher's executor shows that release shut the loader's thread
        // down.
        assertTrue(((ExecutorService) loader.dispatcher.delegate).awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void errorAnswersDecideWhatFollowsAndTheStreamIsAlwaysClosed() throws Exception {
        Loader loader = new Loader("errors");
        // RETRY loads again, counting the errors, until the load succeeds.
        Upstream flaky = new Upstream("ok", 2);
        LoadTask retried = task(flaky, READ_ALL);
        loader.startLoading(retried, callback, 3);
        // Two errors and one completion, three events in all.
        idleUntil(() -> events.size() == 3);
        assertEquals("[error 1 refused 1, error 2 refused 2, completed]", events.toString());
        assertEquals("http://127.0.0.1/a ok", ((Text) retried.result).text);
        assertEquals(3, flaky.closes);

        // DONT_RETRY ends the task with no fatal error.
        events.clear();
        answer = Loader.DONT_RETRY;
        // failOpens 9 makes every open fail, so any retry would show up as a second open.
        Upstream down = new Upstream("", 9);
        loader.startLoading(task(down, READ_ALL), callback, 3);
        idleUntil(() -> !loader.isLoading());
        // Runs looper tasks posted after idleUntil's last round, so the error event is recorded
        // before the check.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals("[error 1 refused 1]", events.toString());
        assertEquals(1, down.opens);
        // DONT_RETRY ends the task but leaves no fatal error behind.
        assertNull(loader.fatalError);

        // DONT_RETRY_FATAL keeps the error; a parser's unchecked failure arrives as an IOException.
        events.clear();
        answer = Loader.DONT_RETRY_FATAL;
        RuntimeException broken = new IllegalStateException("bad list");
        Upstream fine = new Upstream("x", 0);
        // The fetcher throws an unchecked exception instead of returning a result.
        loader.startLoading(task(fine, (uri, stream) -> { throw broken; }), callback, 3);
        idleUntil(() -> !loader.isLoading());
        // The loader wrapped it in an IOException whose cause is the same object.
        assertSame(broken, errors.get(errors.size() - 1).getCause());
        assertSame(errors.get(errors.size() - 1), loader.fatalError);
        // The stream is closed once even though parsing threw.
        assertEquals(1, fine.closes);
        // A new load clears the fatal error.
        loader.startLoading(task(new Upstream("y", 0), READ_ALL), callback, 3);
        // Checked straight after startLoading, before the load can finish, so the clearing happens
        // when the load starts.
        assertNull(loader.fatalError);
        idleUntil(() -> !loader.isLoading());
        // A null release callback is accepted.
        loader.release(null);
    }

    @Test
    public void cancelReportsOnTheLooperAndReleaseAtOnce() throws Exception {
        Loader loader = new Loader("cancel");
        // Guarantees the load is running before cancelLoading, so the interrupt hits the sleep.
        CountDownLatch started = new CountDownLatch(1);
        List<String> cancels = new CopyOnWriteArrayList<>();
        Loadable slow = new Loadable() {
            public void cancel() { cancels.add("cancel"); }
            public void load() throws IOException {
                started.countDown();
                try {
                    Thread.sleep(10_000);
                } catch (InterruptedException e) {
                    // The interrupt from cancelLoading ends the sleep and surfaces as an
                    // InterruptedIOException.
                    throw new InterruptedIOException();
                }
            }
        };
        // cancelLoading interrupts the running load; the cancel comes on the looper.
        loader.startLoading(slow, callback, 3);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        loader.cancelLoading();
        assertEquals("[cancel]", cancels.toString());
        idleUntil(() -> !events.isEmpty());
        // false is the released flag of onLoadCanceled, false for a plain cancel.
        assertEquals("[canceled false]", events.toString());
        assertFalse(loader.isLoading());

        // A retry still waiting is dropped by a cancel.
        events.clear();
        // An answer after which the loader stays loading, with a retry pending.
        answer = new LoadErrorAction(0, 60_000, false);
        Upstream up = new Upstream("", 9);
        loader.startLoading(task(up, READ_ALL), callback, 3);
        idleUntil(() -> !events.isEmpty());
        assertTrue(loader.isLoading());
        loader.cancelLoading();
        // Runs only non-delayed looper tasks, which is enough to deliver the cancel.
        ShadowLooper.idleMainLooper();
        assertEquals("[error 1 refused 1, canceled false]", events.toString());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Waiting and running delayed tasks again shows that neither a second open nor a later
        // event follows.
        Thread.sleep(100);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(2, events.size());
        assertEquals(1, up.opens);

        // release reports the cancel at once, and nothing after it.
        events.clear();
        CountDownLatch again = new CountDownLatch(1);
        // Counts down, then blocks in slow.load so the interrupt from release has something to
        // end.
        loader.startLoading(new Loadable() {
            public void cancel() {}
            public void load() throws IOException {
                again.countDown();
                slow.load();
            }
        }, callback, 3);
        assertTrue(again.await(5, TimeUnit.SECONDS));
        CountDownLatch finished = new CountDownLatch(1);
        loader.release(finished::countDown);
        // Asserted right after release with no idling: release reports the cancel synchronously,
        // with released true.
        assertEquals("[canceled true]", events.toString());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Still one event after the worker finished and looper tasks ran.
        assertEquals("[canceled true]", events.toString());
        assertFalse(loader.isLoading());
    }

    @Test
    public void slidingPercentileIsTheWeightedMedianOfTheRecentSamples() {
        SlidingPercentile percentile = new SlidingPercentile();
        // No samples yields NaN.
        assertTrue(Float.isNaN(percentile.getPercentile()));
        percentile.addSample(10, 1000);
        percentile.addSample(1, 1000);
        // Sorted by value, 1 (1000) then 10 (1000); the cumulative weight reaches half of 2000 at
        // value 1.
        assertEquals(1f, percentile.getPercentile(), 0f);
        // Past 2000 the oldest sample goes first (10), whatever its value.
        percentile.addSample(5, 1000);
        assertEquals(2000, percentile.totalWeight);
        // Left with 1 (1000) and 5 (1000), half of 2000 is again reached at 1.
        assertEquals(1f, percentile.getPercentile(), 0f);
        // The oldest left (1) keeps what is not over: 1 (500), 5 (1000), 7 (500).
        percentile.addSample(7, 500);
        assertEquals(2000, percentile.totalWeight);
        // Sorted 1 (500), 5 (1000), 7 (500): the cumulative weight passes 1000 at 5.
        assertEquals(5f, percentile.getPercentile(), 0f);
    }
}
