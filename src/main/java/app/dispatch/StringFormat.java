package app.dispatch;

public final class StringFormat {

    /** The prefix followed by the port, such as "http://127.0.0.1:8765". */
    public static String withPort(int port, String prefix) {
        return prefix + port;
    }
}
