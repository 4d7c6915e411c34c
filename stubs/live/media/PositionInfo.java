// Stand-in for media3's Player.PositionInfo: only the position in ms.
package media;

public final class PositionInfo {
    public final long positionMs;

    public PositionInfo(long positionMs) {
        this.positionMs = positionMs;
    }
}
