/*
 * Stand-in for ZLoading (com.zyao89.view.zloading), which no registry serves here: the loading styles.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SNAKE_CIRCLE
}
