/*
 * Reflective handle for one no-argument method of one object; the method is resolved and made
 * accessible once, then invoked on demand.
 */
package com.velreren.sdk.plugin.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method without arguments of an object, found by name in its class or a superclass, called
 * even when it is not public. A missing method or a failure inside it comes out unchecked.
 */
public final class ReflectMethod {
    private final Object target;
    private final Method method;

    public ReflectMethod(Object target, String name) {
        this.target = target;
        // Only parameterless methods match, since getDeclaredMethod is given no parameter types.
        this.method = find(target.getClass(), name);
        method.setAccessible(true);
    }

    private static Method find(Class<?> cls, String name) {
        // A separate loop variable keeps cls unchanged, so the error message names the class the
        // search started from.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + cls);
    }

    public Object invoke() throws IllegalAccessException {
        try {
            return method.invoke(target);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the method's own exception becomes the cause. For
            // example, an IOException thrown inside the method comes out as a RuntimeException
            // with that IOException as its cause.
            throw new RuntimeException(e.getCause());
        }
    }
}
