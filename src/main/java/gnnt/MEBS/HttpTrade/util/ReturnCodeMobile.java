package gnnt.MEBS.HttpTrade.util;

/**
 * The return-code message files (zheshang.txt, zyhjiami.txt, ...) are hidden resources of the
 * product: the asset files stay absent here and no working decoder is written. decode always
 * fails, so HttpCommunicateMemoryData.init ends in an exception and the message map stays empty.
 */
public class ReturnCodeMobile {

    public static String decode(String text) throws Exception {
        throw new UnsupportedOperationException("return-code messages are not available");
    }
}
