/*
 * Stand-in for the hidden platform interface that Fresco 0.8.1 calls and that Android SDK 35 no
 * longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
