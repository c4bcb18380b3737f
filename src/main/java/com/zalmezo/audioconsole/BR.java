/*
 * Holds one constant, _all, with the value 0.
 */
package com.zalmezo.audioconsole;

public class BR {
  public static final int _all = 0;
}
