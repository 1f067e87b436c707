/*
 * Gson fills the field from the init answer's data object.
 */
package com.brirator.task.bean.response;

/**
 * The data of the server's init answer.
 */
public class InitData {

    // 服务器时间（毫秒）
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
