package com.evdelix.utils;

/**
 * Constants of the dynamic loader; DLConfigs takes the class loader of this class.
 */
public class DLConstants {
}
