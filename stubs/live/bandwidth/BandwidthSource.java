// Stand-in for media3's BandwidthMeter interface.
package bandwidth;

public interface BandwidthSource {
}
