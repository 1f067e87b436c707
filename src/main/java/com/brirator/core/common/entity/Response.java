/*
 * Immutable pair of a code and a message. For example, toString gives Response{code=0,
 * msg='success'} for logging.
 */
package com.brirator.core.common.entity;

/**
 * A result code with its message.
 */
public class Response {
    private final int code;
    private final String msg;

    public Response(int code, String msg) {
        this.code = code;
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
        return "Response{code=" + code + ", msg='" + msg + "'}";
    }
}
