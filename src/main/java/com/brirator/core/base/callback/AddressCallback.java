package com.brirator.core.base.callback;

/**
 * Listener for initAddress.
 */
public interface AddressCallback {
}
