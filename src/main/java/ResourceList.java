import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the text resource "/" + name + ".txt" into a Vector of Strings. Tokens are separated by
 * ',' or line breaks and trimmed; empty tokens are skipped, so blank lines and a final newline add
 * nothing.
 */
public final class ResourceList {
    private String name;

    public ResourceList(String name) {
        this.name = name;
    }

    /**
     * Reads byte by byte, since CLDC has no BufferedReader. Bytes are taken as ASCII characters. On
     * a read error the list holds the tokens read so far.
     */
    public final Vector load() {
        Vector list = new Vector();
        StringBuffer token = new StringBuffer();
        InputStream in = getClass().getResourceAsStream("/" + name + ".txt");
        try {
            int c;
            do {
                c = in.read();
                // The end of the file (-1) also ends the last token.
                if (c == ',' || c == '\r' || c == '\n' || c == -1) {
                    String s = token.toString().trim();
                    if (s.length() > 0) {
                        list.addElement(s);
                    }
                    token.setLength(0);
                } else {
                    token.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
