package app.dispatch;

import android.os.Looper;

import androidx.media3.common.C;

import buffers.ChunkBucket;
import buffers.ChunkSink;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

import player.PlayerEventBus;
import player.PlayerEventCallback;
import core.PlayerImpl;

/*
 * Either a time-ordered queue of sample copies in front of a {@link ChunkSink}, or (second
 * constructor) a value holder that reports value changes to the player.
 */
public final class EventBuffer {
    /**
     * Queue form: -1 means unbounded, 0 means every sample passes straight through. Value-holder
     * form: stays 0 unless set, and DeferredRunnable uses it as a counter.
     */
    public int maxQueueSize;
    public final Object handler;
    public final Object entryPool;
    public final Object chunkPool;
    public Object chunkQueue;
    public Object currentChunk;

    public EventBuffer(ChunkSink handler) {
        this.handler = handler;
        this.entryPool = new ArrayDeque<>();
        this.chunkPool = new ArrayDeque<>();
        this.chunkQueue = new PriorityQueue<>();
        this.maxQueueSize = -1;
    }

    /**
     * Queues a copy of {@code input} under {@code timeUs}, or writes it straight to the
     * {@link ChunkSink} when queueing is off or it is older than the oldest chunk of a full queue.
     *
     * @param timeUs The timestamp in microseconds of the sample.
     * @param input The {@link SampleBuffer} being sent.
     */
    public void enqueue(long timeUs, SampleBuffer input) {
        PriorityQueue queue = (PriorityQueue) chunkQueue;

        if (this.maxQueueSize == 0) {
            ((ChunkSink) handler).write(timeUs, input);
            return;
        }

        // A full bounded queue passes through a sample older than its head chunk. For example,
        // with a limit of 2 and chunks at 100 and 200, a sample at 50 is written at once.
        if (this.maxQueueSize != -1 && queue.size() >= this.maxQueueSize) {
            if (timeUs < ((ChunkBucket) queue.peek()).timeUs) {
                ((ChunkSink) handler).write(timeUs, input);
                return;
            }
        }

        ArrayDeque<SampleBuffer> freeSampleBufferQueue = (ArrayDeque<SampleBuffer>) this.entryPool;
        SampleBuffer entry;
        if (freeSampleBufferQueue.isEmpty()) {
            entry = new SampleBuffer();
        } else {
            entry = freeSampleBufferQueue.pop();
        }
        entry.reset(input.limit());
        // The queued entry gets its own copy of the bytes, starting at input's position.
        System.arraycopy(input.data, input.position, entry.data, /* destPos= */ 0, entry.limit());
        // Only the most recently added chunk is matched. An equal timestamp after a different one
        // starts a new chunk.
        if (currentChunk != null && timeUs == ((ChunkBucket) currentChunk).timeUs) {
            ((ChunkBucket) currentChunk).packets.add(entry);
            return;
        }

        ArrayDeque<ChunkBucket> freeChunkQueue = (ArrayDeque<ChunkBucket>) chunkPool;
        ChunkBucket chunk;
        if (freeChunkQueue.isEmpty()) {
          chunk = new ChunkBucket();
        } else {
          chunk = freeChunkQueue.pop();
        }
        ArrayList list = chunk.packets;
        Assertions.checkState(timeUs != C.TIME_UNSET);
        // A pooled chunk must come back with its packets cleared.
        Assertions.checkArgument(list.isEmpty());
        chunk.timeUs = timeUs;
        chunk.packets.add(entry);
        queue.add(chunk);
        currentChunk = chunk;
        // Evicting after the add leaves at most maxQueueSize chunks.
        if (this.maxQueueSize != -1) {
            evictUntil(this.maxQueueSize);
        }
    }

    public void evictUntil(int maxQueueSize) {
        PriorityQueue chunkQueue = (PriorityQueue) this.chunkQueue;
        // Each polled chunk writes its packets in insertion order, then its buffers and the chunk
        // itself go back to the pools.
        while (chunkQueue.size() > maxQueueSize) {
            ChunkBucket chunk = (ChunkBucket) chunkQueue.poll();
            for (int i = 0; i < chunk.packets.size(); ++i) {
                ((ChunkSink) handler).write(chunk.timeUs, (SampleBuffer) chunk.packets.get(i));
                ((ArrayDeque) entryPool).push(chunk.packets.get(i));
            }
            chunk.packets.clear();
            // Dropped so that a later sample with this timestamp does not append to a pooled
            // chunk.
            if (currentChunk != null && ((ChunkBucket) currentChunk).timeUs == chunk.timeUs) {
                currentChunk = null;
            }
            ((ArrayDeque) chunkPool).push(chunk);
        }
    }

    /**
     * Posts a {@link Runnable} to the {@linkplain HandlerWrapper wrapped handler}, unless the
     * handler's thread is no longer alive.
     *
     * @param runnable The {@link Runnable} to be posted.
     */
    public void post(Runnable runnable) {
        HandlerWrapper handlerWrapper = (HandlerWrapper) handler;
        // Posts to a handler whose looper thread has ended are dropped silently.
        if (!handlerWrapper.handler.getLooper().getThread().isAlive()) {
            return;   // ignore
        }
        handlerWrapper.post(runnable);
    }

    public void setMaxQueueSize(int maxQueueSize) {
        // -1 is set only by the constructor. Setting 0 flushes the whole queue at once.
        Assertions.checkArgument(maxQueueSize >= 0);
        this.maxQueueSize = maxQueueSize;
        evictUntil(this.maxQueueSize);
    }

    public void onValueChanged(Object newValue) {
        Object oldValue = chunkQueue;
        chunkQueue = newValue;
        // Values are Integers, and an equal value sends nothing. A null initial value would throw
        // here.
        if (!oldValue.equals(newValue)) {
            PlayerEventBus listener = (PlayerEventBus) chunkPool;
            int oldReadingDate = ((Integer) oldValue).intValue();
            int newReadingDate = ((Integer) newValue).intValue();

            PlayerImpl player = listener.player;
            player.checkThread();
            player.setIntParameter(1, 10, Integer.valueOf(newReadingDate));
            player.setIntParameter(2, 10, Integer.valueOf(newReadingDate));

            player.listeners.send(21, new PlayerEventCallback(newReadingDate, 1));
        }
    }

    /* Value-holder form: two handlers on the given loopers and the listener told about changes. */
    public EventBuffer(Object initialValue, Looper looper, Looper looper1, HandlerProvider provider, PlayerEventBus listener) {
        // In this form handler and entryPool hold handlers, chunkPool holds the listener, and
        // chunkQueue holds the current value.
        handler = provider.create(looper, null);
        entryPool = provider.create(looper1, null);
        chunkQueue = initialValue;
        currentChunk = initialValue;
        chunkPool = listener;
    }
}
