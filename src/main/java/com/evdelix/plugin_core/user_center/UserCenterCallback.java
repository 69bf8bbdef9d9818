/*
 * A static bridge that forwards user-center calls to
 * com.evdelix.user_center.UserCenterCallbackInner, loaded through a DexClassLoader supplied at run
 * time. Each method looks the class up by name, finds the public static method with a matching
 * signature and invokes it with a null receiver. An Exception only prints a stack trace, and
 * methods that return a value then return null.
 */
package com.evdelix.plugin_core.user_center;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public class UserCenterCallback {
    /**
     * Must be set through setDexClassLoader before any other call; with a null loader,
     * Class.forName searches the bootstrap loader and the lookup fails.
     */
    private static DexClassLoader mDexClassLoader;

    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }

    /**
     * 退出登录
     */
    public static void logout(Context context, String gamePlayerId) {
        try {
            // Passing true runs the inner class's static initializers on the first call that loads
            // it.
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            // getMethod finds only public methods whose parameter types match exactly, here
            // Context and String.
            Method method = clazz.getMethod("logout", Context.class, String.class);
            // The null receiver means the target method must be static.
            method.invoke(null, context, gamePlayerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回至登录界面，并提示消息
     */
    public static void backToLogin(Context context, String msg) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("backToLogin", Context.class, String.class);
            method.invoke(null, context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置轮询定时器
     */
    public static void resetLoop(int intervalMillis) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            // int.class is distinct from Integer.class for getMethod; invoke unboxes the autoboxed
            // argument.
            Method method = clazz.getMethod("resetLoop", int.class);
            method.invoke(null, intervalMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入网页访问
     */
    public static void jumpToBrowser(Context context, String url) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("jumpToBrowser", Context.class, String.class);
            method.invoke(null, context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用实名
     */
    public static void invokeRealName(Context context) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("invokeRealName", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名返回
     */
    public static void realNameCallback(Context context, int realNameStatus) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("realNameCallback", Context.class, int.class);
            method.invoke(null, context, realNameStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    public static String getUnionUserInfo() {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("getUnionUserInfo");
            // A result that is not a String throws ClassCastException, which is caught, so null is
            // returned.
            return (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取调试信息
     */
    public static String getDebugInfo() {
        try {
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("getDebugInfo");
            return (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取硬件信息
     */
    public static HashMap getDeviceInfo(){
        try{
            Class<?> clazz = Class.forName("com.evdelix.user_center.UserCenterCallbackInner", true, mDexClassLoader);
            Method method = clazz.getMethod("getDeviceInfo");
            // The raw HashMap comes straight from the inner class; a non-HashMap result is caught
            // the same way and gives null.
            return (HashMap) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
