package com.brirator.core.common.event.init;

/**
 * Asks the task module to load the address configuration.
 */
public class InitAddressEvent {
}
