/*
 * DST modes that EventSlot.dstFromCode maps from codes 0 to 3.
 */
package com.samsung.techwin.schedule;

public enum DstMode {
    Normal, DST, DST1, DST2
}
