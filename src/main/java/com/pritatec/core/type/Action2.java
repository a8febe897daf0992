/*
 * A callback that receives two values, of types T1 and T2, through act.
 */
package com.pritatec.core.type;

public interface Action2<T1, T2> {
    void act(T1 value1, T2 value2);
}
