/*
 * Round-trip test of CBCDES with a class-wide key. A text is encoded under one key and must decode
 * back unchanged. The output must be split into lines of 76 characters. Once the key is switched,
 * the same ciphertext must no longer decode to the original text.
 */
package gnnt.MEBS.espot.m6.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBCDESRoundTripTest {

    @Test
    public void encodesWrappedBase64AndDecodesBack() {
        String plain = "银行卡号 6222020200112233445 的持卡人，手机 13800138000，地址：某市某区某路 1 号";
        CBCDES.setKeyCode("12345678");
        String cipher = CBCDES.encode(plain);
        // The classic encoder breaks its output after every 76 characters.
        assertEquals('\n', cipher.charAt(76));
        assertEquals(plain, CBCDES.decode(cipher));

        // The key is set through a static call, so it replaces the one used for encoding. Later
        // CBCDES calls in the same run also use it.
        CBCDES.setKeyCode("87654321");
        assertNotEquals(plain, CBCDES.decode(cipher));
    }
}
