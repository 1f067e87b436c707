/*
 * Mutable carrier with no type checks. The sender sets data and typeName, and a subscriber casts
 * getData after matching typeName.
 */
package com.brirator.core.common.event;

/**
 * Carries one value; typeName tells subscribers what the value is, since T is erased.
 */
public class ValueEvent<T> {
    private T data;
    private String typeName;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
