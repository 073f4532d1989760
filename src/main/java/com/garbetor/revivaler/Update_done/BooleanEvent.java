/*
 * Holds a value with a single listener that fires on every setValue, even when the value is
 * unchanged. A later setListener replaces the earlier listener.
 */
package com.garbetor.revivaler.Update_done;

/**
 * A value whose every set runs its listener; screens and services use it to tell each other that
 * something happened.
 */
public class BooleanEvent {
    public interface Listener {
        void onChanged();
    }

    Boolean value = false;
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setValue(Boolean value) {
        this.value = value;
        // The listener runs on the caller's thread, after the value is stored, so getValue already
        // returns the new value.
        if (listener != null) listener.onChanged();
    }

    public Boolean getValue() {
        return value;
    }
}
