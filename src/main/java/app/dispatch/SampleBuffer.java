package app.dispatch;

/** Bytes of one sample: {@code limit()} bytes of {@code data} from {@code position} on. */
public final class SampleBuffer {
    public byte[] data = new byte[0];
    public int position;
    public int end;

    /** Makes room for {@code limit} bytes and reads them from the start. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        position = 0;
        end = limit;
    }

    public int limit() {
        return end - position;
    }
}
