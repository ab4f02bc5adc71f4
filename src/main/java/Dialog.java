/*
 * Decodes data as UTF-8 and splits it at each '\n' into entries, dropping a trailing '\r' so CRLF
 * lines come out the same; size is the number of lines.
 */
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The UTF-8 text of a data resource, one entry a line.
 */
public final class Dialog {
    public String[] entries;
    public int size;

    public Dialog(final byte[] data) {
        String text;
        try {
            text = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            // If the runtime lacks UTF-8, the platform's default encoding is used instead.
            text = new String(data);
        }
        final Vector vector = new Vector();
        int start = 0;
        // A newline at the very end adds no empty entry, because start then equals the length;
        // empty data gives size 0. For example, "a\r\nb\n" yields "a" and "b".
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            vector.addElement(line);
            start = end + 1;
        }
        this.size = vector.size();
        this.entries = new String[this.size];
        vector.copyInto(this.entries);
    }
}
