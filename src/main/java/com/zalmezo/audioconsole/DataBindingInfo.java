/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmezo.audioconsole;

public class DataBindingInfo {
}
