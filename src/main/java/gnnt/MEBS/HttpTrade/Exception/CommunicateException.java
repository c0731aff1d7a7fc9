/*
 * Unchecked exception that carries only a message, so communication failures can pass up the stack
 * without throws clauses.
 */
package gnnt.MEBS.HttpTrade.Exception;

/**
 * 通讯异常（非受检异常）
 */
public class CommunicateException extends RuntimeException {

    public CommunicateException(String message) {
        super(message);
    }
}
