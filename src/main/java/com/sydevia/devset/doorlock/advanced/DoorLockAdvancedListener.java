/*
 * Receiver of a door lock's advanced configs (DevConfigListener.onAdvancedConfig).
 */
package com.sydevia.devset.doorlock.advanced;

public interface DoorLockAdvancedListener {
}
