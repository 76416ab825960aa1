/*
 * Completion-only callback: no result, status or data is passed.
 */
package com.milerix.plugin;

/**
 * Told when the check for unconsumed orders has finished.
 */
public interface AoneQueryNoListener {
	void finish();
}
