/**
 * Writes each message as one line to standard output.
 */
public final class Log {
    public static void log(final String s) {
        System.out.println(s);
    }
}
