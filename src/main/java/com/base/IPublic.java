package com.base;

/**
 * Marker for the library's public types (kept by name when the library is shrunk).
 */
public interface IPublic {
}
