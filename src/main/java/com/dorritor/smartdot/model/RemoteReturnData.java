/*
 * Wraps any answer payload with a status code and a message. The class has only getters, so
 * nothing in it changes the fields once they are filled.
 */
package com.dorritor.smartdot.model;

/**
 * The update server's answer envelope; code 1 means success and data holds the answer.
 */
public class RemoteReturnData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
