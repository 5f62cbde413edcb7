package cn.k7g.alloy.exception;

/**
 * 消息可直接展示给用户的异常
 */
public class AlloyMessageException extends RuntimeException {
    public AlloyMessageException(String message) {
        super(message);
    }
}
