package com.common;

/**
 * Marks the classes that share the app's global values; it holds none of its own yet.
 */
public interface GlobalVariables {
}
