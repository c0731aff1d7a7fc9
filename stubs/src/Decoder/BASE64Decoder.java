// Stand-in: the classic BASE64 character decoder the code imports (not served by any registry).
package Decoder;

import java.io.IOException;

/**
 * decodeBuffer skips line breaks and other white space; malformed text is an IOException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String str) throws IOException {
        try {
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
