// Stand-in for the AVOS Cloud SDK's AVException: an error of the cloud with its code.
package com.avos.avoscloud;

public class AVException extends Exception {
    /** No object with the given id (or none to delete or update) is in the cloud's store. */
    public static final int OBJECT_NOT_FOUND = 101;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
