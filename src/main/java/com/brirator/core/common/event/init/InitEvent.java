/*
 * Empty marker request. The Builder only creates a fresh InitEvent on each build call.
 */
package com.brirator.core.common.event.init;

/**
 * Asks the task module to initialise with the SDK server.
 */
public class InitEvent {

    public static class Builder {
        public InitEvent build() {
            return new InitEvent();
        }
    }
}
