/*
 * Holds the binding resource id constants; the only one here is _all, with value 0.
 */
package com.dradanex.screenrecorder;

public class BR {
  public static final int _all = 0;
}
