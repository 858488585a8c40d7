package com.pelveren.lercenker.excption;

/**
 * A failed Link call: the code the SDK answered with, or the message of the error that broke the
 * call (its code is then -1).
 */
public class LinkSdkException extends Exception {
    private final int code;
    private final String msg;

    public LinkSdkException(int code) {
        super("link sdk error " + code);
        this.code = code;
        // getMessage() is the text just passed to super, so getMsg() gives "link sdk error " plus
        // the code and is never null here.
        this.msg = getMessage();
    }

    public LinkSdkException(String msg) {
        super(msg);
        // -1 marks an error that carries no SDK code.
        this.code = -1;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "LinkSdkException{code=" + code + ", msg='" + msg + "'}";
    }
}
