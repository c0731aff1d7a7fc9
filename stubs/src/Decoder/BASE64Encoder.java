// Stand-in: the classic BASE64 character encoder the code imports (not served by any registry).
package Decoder;

/**
 * encode(byte[]) writes 57 input bytes (76 characters) per line; every full line ends with a
 * line break, a shorter last line does not.
 */
public class BASE64Encoder {

    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int off = 0; off < bytes.length; off += BYTES_PER_LINE) {
            int len = Math.min(BYTES_PER_LINE, bytes.length - off);
            sb.append(android.util.Base64.encodeToString(bytes, off, len, android.util.Base64.NO_WRAP));
            if (len == BYTES_PER_LINE)
                sb.append('\n');
        }
        return sb.toString();
    }
}
