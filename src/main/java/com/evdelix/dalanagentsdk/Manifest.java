/*
 * Declares the application's custom RECEIVE permission name as a string constant.
 */
package com.evdelix.dalanagentsdk;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE = "com.evdelix.wjtzd.toutiao.permission.sofire.RECEIVE";
    }
}
