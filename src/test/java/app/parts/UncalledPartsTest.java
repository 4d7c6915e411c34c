/*
 * Exercises several player parts under Robolectric. EventBuffer acts both as a time-ordered queue
 * in front of a ChunkSink and as a holder that posts DeferredRunnable work to a player. A
 * passthrough AudioTrack wrapper reports a head position that is held when the raw counter steps
 * back. FileWalk lists entries children first, EngineLauncher's licence cleanup removes them, and
 * lines are read from an engine process and from LineSequence. The RawHead shadow replaces
 * AudioTrack's head counter with a static value that the tests set before each read.
 */
package app.parts;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import app.audio.playback.*;
import app.dispatch.*;
import app.engine.EngineLauncher;
import app.io.walk.FileWalk;
import app.io.walk.LineSequence;
import buffers.ChunkSink;
import core.PlayerBuilder;
import core.PlayerImpl;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import player.PlayerEventBus;

/** EventBuffer and DeferredRunnable, the sound head and decoder reset, file walk and lines. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UncalledPartsTest.RawHead.class)
public class UncalledPartsTest {
    /** The platform's raw head counter, as the test sets it. */
    @Implements(AudioTrack.class)
    public static class RawHead extends ShadowAudioTrack {
        /**
         * Shared by every shadowed AudioTrack; the int cast turns values above Integer.MAX_VALUE
         * negative, so 0xFFFF_FFF0 reads as -16.
         */
        static long raw;
        @Implementation
        protected int getPlaybackHeadPosition() { return (int) raw; }
    }

    /**
     * JUnit creates fresh folders for each test and deletes them afterwards.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Sizes the buffer to the string and copies it from byte 0; the strings are ASCII, so char
     * count equals byte count.
     */
    static SampleBuffer sample(String bytes, int position) {
        SampleBuffer buffer = new SampleBuffer();
        buffer.reset(bytes.length());
        System.arraycopy(bytes.getBytes(UTF_8), 0, buffer.data, 0, bytes.length());
        buffer.position = position;
        return buffer;
    }

    @Test
    public void eventBufferQueuesCopiesInTimeOrderInFrontOfItsSink() {
        List<String> out = new ArrayList<>();
        // The sink prints a sample's bytes from 0: a queued copy holds only those from the position on.
        EventBuffer queue = new EventBuffer((ChunkSink) (t, s) -> out.add(t + ":" + new String(s.data, 0, s.end, UTF_8)));
        // Queued at 300 with position 1; changing byte 1 afterwards still yields "300:c", so the
        // queue kept a copy made at enqueue, holding only the bytes from the position on.
        SampleBuffer c = sample("xc", 1);
        queue.enqueue(300, c);
        c.data[1] = '!';
        queue.enqueue(100, sample("a", 0));
        // A second sample at time 100 joins the same chunk and comes out after "a".
        queue.enqueue(100, sample("A", 0));
        queue.enqueue(200, sample("b", 0));
        // Nothing reaches the sink before a size limit is set.
        assertEquals("[]", out.toString());
        queue.setMaxQueueSize(2);   // evicts the oldest chunk, both its samples
        // The output shows "50:yz" whole, from byte 0, right after the 100 chunk and before 200.
        queue.enqueue(50, sample("yz", 1));  // older than the head of the full queue: not copied
        queue.enqueue(250, sample("d", 0));  // evicts 200
        // The queue held 300 (added first) and 250; 250 goes out, so eviction follows time order,
        // not insertion order.
        queue.setMaxQueueSize(1);   // evicts 250, the chunk last added
        queue.setMaxQueueSize(3);
        queue.enqueue(250, sample("D", 0));  // a new chunk, not the evicted one
        // Size 0 sends out 250:D, then 300:c, in time order.
        queue.setMaxQueueSize(0);   // flushes the rest
        queue.enqueue(1, sample("e", 0));    // passes straight through
        assertEquals("[100:a, 100:A, 50:yz, 200:b, 250:d, 250:D, 300:c, 1:e]", out.toString());
        // A negative size is rejected.
        assertThrows(IllegalArgumentException.class, () -> queue.setMaxQueueSize(-1));
    }

    @Test
    public void eventBufferHolderTellsThePlayerOfANewAudioSessionId() {
        PlayerImpl player = new PlayerImpl(new PlayerBuilder(null, new DecoderBlocklistRenderer(null)));
        List<Integer> heard = new ArrayList<>();
        player.listeners.add(new media.PlayerListener() {
            @Override
            public void onAudioSessionIdChanged(int id) { heard.add(id); }
        });
        Looper main = Looper.getMainLooper();
        EventBuffer holder = new EventBuffer(0, main, main, new HandlerProvider(), new PlayerEventBus(player));
        // With 0 as the current session id, posting 0 makes no listener call.
        holder.post(new DeferredRunnable(holder, 0, 0));   // the same value tells nobody
        holder.post(new DeferredRunnable(holder, 7, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("[7]", heard.toString());
        // The new id also reached the player's first renderer.
        assertEquals(7, player.renderers.get(0).audioSessionId);
        // Other kinds count down first; kind 0 waits for the count to be zero.
        holder.maxQueueSize = 2;
        holder.post(new DeferredRunnable(holder, 9, 1));
        holder.post(new DeferredRunnable(holder, 8, 0));
        // Count 2: the first kind-1 post leaves the kind-0 post for 8 waiting, so nothing is heard
        // yet.
        ShadowLooper.idleMainLooper();
        assertEquals("[7]", heard.toString());
        holder.post(new DeferredRunnable(holder, 9, 1));
        ShadowLooper.idleMainLooper();
        // After the second kind-1 post the listener hears 9, and 8 is never heard.
        assertEquals("[7, 9]", heard.toString());
    }

    @Test
    public void passedThroughHeadNeverStepsBack() {
        // An AC3 format, which the renderer builds as a passthrough track.
        AudioFormat format = new AudioFormat.Builder().setSampleRate(48000)
                .setEncoding(AudioFormat.ENCODING_AC3).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build();
        // The cast asserts that the passthrough builder returns a HeadTrackingAudioTrack.
        HeadTrackingAudioTrack track = (HeadTrackingAudioTrack) new DecoderBlocklistRenderer(null)
                .buildPassthroughAudioTrack(new AudioAttributes.Builder().build(), format, 4096, 0);
        // Trace: the drop to 3000 restarts the hold; at 26999 it is one frame short of 24000 past
        // 3000, so the position is still held; at 27000 it resumes at 100000 + 24000 = 124000, an
        // offset of 97000; the dip to 20000 holds again, and 27001 + 97000 gives 124001.
        long[][] steps = {
            // raw, reported, event (ReceiptState ordinal); the hold limit is 24000 frames at 48 kHz
            {100_000, 100_000, 0},
            {4_000, 100_000, 1},     // held
            {3_000, 100_000, 0},     // held deeper: counts from here
            {26_999, 100_000, 0},
            {27_000, 124_000, 3},    // carried on from where it stood
            {20_000, 124_000, 1},
            {27_001, 124_001, 2},    // caught up
        };
        for (long[] step : steps) {
            RawHead.raw = step[0];
            assertEquals(step[1], track.getPlaybackHeadPosition());
            // The event is compared by ordinal position in ReceiptState.
            assertEquals(ReceiptState.values()[(int) step[2]], track.headTracker.event);
        }
        // After a flush the earlier offset is gone: raw 5 is reported as 5.
        track.flush();
        RawHead.raw = 5;
        assertEquals(5, track.getPlaybackHeadPosition());
        // The 32-bit counter wraps: reported on from there, not held.
        RawHead.raw = 0xFFFF_FFF0L;
        assertEquals(-16, track.getPlaybackHeadPosition());
        RawHead.raw = 4;
        // From -16 to 4 is counted as moving forward, so the value is reported as it stands and no
        // event is raised.
        assertEquals(4, track.getPlaybackHeadPosition());
        assertEquals(ReceiptState.NONE, track.headTracker.event);
    }

    @Test
    public void listedDecoderIsOpenedAfreshOnlyOnAmazonSets() {
        U.k renderer = new DecoderBlocklistRenderer(null).createRenderers().get(0);
        assertTrue(renderer instanceof AmazonDecoderFlushRenderer);
        renderer.Z = new L.o_2("OMX.MTK.VIDEO.DECODER.HEVC");
        // Under the default manufacturer the listed name gives a flush and no release.
        renderer.r(0, false);
        assertEquals(1, renderer.flushes);
        ShadowBuild.setManufacturer("AMAZON");   // the maker in any case
        renderer.Z = new L.o_2("omx.mtk.video.decoder.hevc");   // names match case and all
        renderer.r(0, false);
        // A lower-case name with the manufacturer set still gives a flush.
        assertEquals(2, renderer.flushes);
        assertEquals(0, renderer.releases);
        renderer.Z = new L.o_2("OMX.MTK.VIDEO.DECODER.HEVC");
        renderer.r(0, false);
        assertEquals(1, renderer.releases);
        assertNull(renderer.Z);
        // The exact listed name with the manufacturer set leads to one release instead of a flush.
        assertEquals(2, renderer.flushes);
    }

    @Test
    public void licenceCleanUpWalksDeepChildrenFirst() throws Exception {
        File data = temp.newFolder("data");
        File licences = temp.newFolder("quanevel-licences");
        File deeper = new File(licences, "deep/deeper");
        assertTrue(deeper.mkdirs());
        Files.writeString(new File(deeper, "x.txt").toPath(), "x");
        Files.writeString(new File(licences, "old.txt").toPath(), "o");
        // The tree holds six entries: the licence folder, deep, deeper, x.txt, old.txt and empty.
        assertTrue(new File(licences, "empty").mkdir());

        List<File> order = new ArrayList<>();
        new FileWalk(licences).iterator().forEachRemaining(f -> order.add((File) f));
        assertEquals(6, new HashSet<>(order).size());
        // Six entries, each listed once.
        assertEquals(6, order.size());
        for (File file : order) {
            if (!file.equals(licences)) {
                // Each entry comes before its parent, so deleting in this order empties every
                // folder before the folder itself goes.
                assertTrue(file + " before its folder", order.indexOf(file) < order.indexOf(file.getParentFile()));
            }
        }
        File single = new File(licences, "old.txt");
        List<Object> alone = new ArrayList<>();
        new FileWalk(single).iterator().forEachRemaining(alone::add);
        // A plain file walks to itself alone.
        assertEquals(List.of(single), alone);

        // Given the data folder, whose sibling in the temporary root is the licence folder.
        new EngineLauncher(RuntimeEnvironment.getApplication())
                .buildEnvironment(data, temp.newFolder("tmp"), temp.newFolder("lib"), "u");
        assertFalse(new File(licences, "deep").exists());
        assertFalse(new File(licences, "old.txt").exists());
    }

    @Test
    public void engineOutputIsReadLineByLine() throws Exception {
        // A real shell process that prints two lines.
        Process process = new ProcessBuilder("sh", "-c", "echo one; echo two").start();
        // Run directly on the test thread; each output line is logged under the engine tag.
        new DispatchTask(24, process, new EngineLauncher(RuntimeEnvironment.getApplication())).run();
        assertEquals(List.of("one", "two"), ShadowLog.getLogsForTag("QuanevelEngine").stream()
                .map(log -> log.msg).collect(Collectors.toList()));

        // Each iterator reads on from the same reader.
        LineSequence lines = new LineSequence(new BufferedReader(new StringReader("a\nb\nc")));
        Iterator<?> first = lines.iterator();
        assertEquals("a", first.next());
        // A second iterator continues from the same reader and takes "b"; the first then reads
        // "c".
        assertEquals("b", lines.iterator().next());
        assertEquals("c", first.next());
        assertFalse(first.hasNext());
        assertThrows(NoSuchElementException.class, first::next);
        // A read failure comes out as itself.
        IOException gone = new IOException("gone");
        BufferedReader failing = new BufferedReader(new Reader() {
            public int read(char[] b, int o, int n) throws IOException { throw gone; }
            public void close() {}
        });
        // The same IOException instance comes out of hasNext, not wrapped.
        assertSame(gone, assertThrows(IOException.class, () -> new LineSequence(failing).iterator().hasNext()));
    }
}
