/*
 * Lets list code tell title rows from entry rows by calling isSection.
 */
package com.solletor.barcindia.android.ekometer.models;

/**
 * A row of the log lists: either a section title or a log entry.
 */
public interface Item {
    boolean isSection();
}
