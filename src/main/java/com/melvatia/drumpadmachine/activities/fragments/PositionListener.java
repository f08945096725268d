/*
 * Single-method callback that receives an int position from its caller.
 */
package com.melvatia.drumpadmachine.activities.fragments;

public interface PositionListener {
    void onPositionChanged(int position);
}
