/*
 * Callback carrying a primitive success flag together with an integer count.
 */
package com.welromex.dealsgroup.Interface;

public interface AsyncResponseInt {
    void processFinish(boolean output, int count);
}
