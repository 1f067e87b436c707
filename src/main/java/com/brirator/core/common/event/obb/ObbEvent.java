/*
 * Message passed between the launch activity and the OBB downloader, tagged by an ObbEventType and
 * carrying an untyped key-value map. It is built through ObbEventBuilder, which fills one instance
 * created with the builder and returns it from build.
 */
package com.brirator.core.common.event.obb;

import android.content.Context;

import java.util.Map;

/**
 * Talk between the launch activity and the OBB downloader.
 */
public class ObbEvent {
    private Context context;
    /**
     * Values are typed Object, so sender and receiver must agree, for each event type, on the keys
     * and value classes. The map is kept as passed.
     */
    private Map<String, Object> data;
    private ObbEventType obbEventType;

    public enum ObbEventType {
        OBB_DOWNLOAD_START,
        OBB_DOWNLOAD_CONTINUE,
        OBB_DISCONNECT,
        OBB_CLOSEDIALOG,
        OBB_PROGRESSUPDATE
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    public static class ObbEventBuilder {
        private final ObbEvent event = new ObbEvent();

        public ObbEventBuilder context(Context context) {
            event.context = context;
            return this;
        }

        public ObbEventBuilder data(Map<String, Object> data) {
            event.data = data;
            return this;
        }

        public ObbEventBuilder obbEventType(ObbEventType obbEventType) {
            event.obbEventType = obbEventType;
            return this;
        }

        public ObbEvent build() {
            return event;
        }
    }
}
