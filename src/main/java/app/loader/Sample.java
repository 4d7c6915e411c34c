/*
 * Holds one weighted value together with the index at which it was added.
 */
package app.loader;

public final class Sample {
    public int index;
    public int weight;
    public float value;
}
