/*
 * Pairs each media kind with a request code, and fromTypeCode maps a code back by a linear search
 * over values(); the codes must stay distinct so that a result code finds exactly one type.
 */
package com.brirator.core.common.util.media;

/**
 * Media kinds that MediaPicker opens; the code is also the activity request code of the pick.
 */
public enum MediaType {
    MIME_IMAGE(5101),
    MIME_VIDEO(5102);

    private final int code;

    MediaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for a code that is no media type.
     */
    public static MediaType fromTypeCode(int code) {
        for (MediaType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
