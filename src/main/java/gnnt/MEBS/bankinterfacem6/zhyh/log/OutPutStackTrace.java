/*
 * Turns a throwable's printed stack trace, causes included, into a string by printing it into a
 * StringWriter.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 将异常堆栈输出为字符串
 */
public class OutPutStackTrace {
    public static String outPutStackTraceString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
