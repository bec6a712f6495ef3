/*
 * Enumerates seven animation kinds, one of them NONE, for callers to choose from.
 */
package com.dradanex.screenrecorder.base;

public enum TypeAnim {
   NONE,
    LTR,
    RTL,
    FADE_IN,
    FADE_OUT,
    BTT,
    TTB
}
