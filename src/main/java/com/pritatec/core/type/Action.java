/*
 * A callback that takes no arguments and returns nothing, run through act.
 */
package com.pritatec.core.type;

public interface Action {
    void act();
}
