package app.loader;

import app.compare.KeyedComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Calculates the weighted median of the samples added to the object. Once the total weight grows
 * too large, the oldest samples are dropped or reduced.
 */
public final class SlidingPercentile {
    /** Max sum of the weights of all the samples in the {@link SlidingPercentile} used to keep it small. */
    private static final int MAX_WEIGHT = 2000;

    /** Num of objects that can be reused. */
    private static final int MAX_RECYCLED = 5;

    /** Comparator that sorts by the sample index. */
    public static final KeyedComparator BY_INDEX_COMPARATOR =
            new KeyedComparator(13);

    /** Comparator that sorts by the sample value. */
    public static final KeyedComparator BY_VALUE_COMPARATOR =
            new KeyedComparator(14);


    public int totalWeight;


    public int nextIndex;

    /** The number of samples that can be reused. */
    public int recycledCount;

    public final Sample[] recycledSamples =  new Sample[MAX_RECYCLED];
    /** Current state of the sorting that has been done. */
    public int sortMode;
    /** Current list of samples. */
    public final ArrayList samples;

    public SlidingPercentile() {
        this.samples = new ArrayList();
        this.sortMode = -1;
    }

    /** Adds the given value to the sliding percentile. */
    public final void addSample(float value, int weight) {
        // Samples must be in index order so that position 0 is the oldest when trimming below.
        if (sortMode != 1) {
            Collections.sort(samples, BY_INDEX_COMPARATOR);
            sortMode = 1;
        }

        Sample sample;
        // Reuses a sample dropped earlier instead of allocating a new one.
        if (recycledCount > 0) {
            Sample[] samples = recycledSamples;
            int recycledCount = this.recycledCount - 1;
            this.recycledCount = recycledCount;
            sample = samples[recycledCount];
        } else {
            sample = new Sample();
        }

        sample.index = nextIndex++;
        sample.weight = weight;
        sample.value = value;
        samples.add(sample);
        totalWeight += weight;

        // Trims the oldest samples until totalWeight is at most MAX_WEIGHT. Example: total 2030
        // with an oldest weight of 50 gives excess 30, so that sample keeps 20 and the total
        // becomes 2000.
        for (; ; ) {
            int excessWeight = totalWeight - MAX_WEIGHT;
            if (excessWeight <= 0) {
                break;
            }
            Sample minSample = (Sample) this.samples.get(0);
            if (minSample.weight <= excessWeight) {
                // This sample can be dropped.
                totalWeight -= minSample.weight;
                this.samples.remove(0);
                // At most MAX_RECYCLED samples are kept for reuse; the rest are left to the
                // garbage collector.
                if (recycledCount < MAX_RECYCLED) {
                    recycledSamples[recycledCount++] = minSample;
                }
            } else {
                // Reduce the weight of this sample
                minSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    /** Gets the weighted median, or NaN when there are no samples. */
    public final float getPercentile() {
        // Sorting by value breaks the index order; addSample restores it before trimming.
        if (sortMode != 0) {
            Collections.sort(samples, BY_VALUE_COMPARATOR);
            sortMode = 0;
        }
        // Example: sorted weights 1, 2, 3 give a total of 6 and a target of 3.0. The running sums
        // are 1, then 3, so the second sample's value is returned.
        float desiredWeight = 0.5f * totalWeight;
        int weight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = (Sample) samples.get(i);
            weight += sample.weight;
            if (weight >= desiredWeight) {
                return sample.value;
            }
        }
        // An empty list gives NaN here.
        return samples.isEmpty()
        ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }
}
