/*
 * Mutable single-value box for a Holdable: setValue replaces the value, clearValue empties it, and
 * getValue returns null until a value is set or after it is cleared.
 */
package com.sysaria.sdk.external.holder;

public class Holder<T extends Holdable> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public void clearValue() {
        this.value = null;
    }

    public T getValue() {
        return this.value;
    }
}
