/* Stand-in for the LeanCloud SDK's error (see AVOSCloud). */
package com.avos.avoscloud;

public class AVException extends Exception {
    /**
     * Unlike the SDK's AVException, which offers getCode, this stub keeps the code but has no
     * getter for it.
     */
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }
}
