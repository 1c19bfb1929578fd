package com.gardenia.ulity;

/**
 * The type of the workout screens' unused "detector" fields; nothing creates or calls one.
 */
public class SimpleGestureFilter {
}
