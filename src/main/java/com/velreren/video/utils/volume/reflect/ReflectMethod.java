/*
 * Looks the method up once at construction and remembers a failure as a null method. Every later
 * invoke of a missing method then returns null without looking again.
 */
package com.velreren.video.utils.volume.reflect;

import com.velreren.video.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Calls a (possibly hidden) method of an object by reflection. A method that is not found, or that
 * throws, gives null.
 */
public final class ReflectMethod implements MethodInvoker {
    private static final String TAG = "ReflectMethod";

    private final Object target;
    private Method method;

    /**
     * @param isStatic whether the method is static, so that it is called without the target
     */
    public ReflectMethod(Object target, boolean isStatic, String name, Class<?>... parameterTypes) {
        this.target = isStatic ? null : target;
        try {
            // getMethod finds public methods only, inherited ones included, and the parameter
            // types must match exactly. A null target throws here and is caught like a missing
            // method.
            method = target.getClass().getMethod(name, parameterTypes);
        } catch (Exception e) {
            LogUtils.w(TAG, "no method " + name + ": " + e);
        }
    }

    @Override
    public Object invoke(Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // For a static method the target is null, which Method.invoke ignores. A void method
            // also returns null, so null alone does not mean failure.
            return method.invoke(target, args);
        } catch (Exception e) {
            LogUtils.w(TAG, "invoke " + method.getName() + ": " + e);
            return null;
        }
    }
}
