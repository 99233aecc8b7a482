/*
 * Typed reflective handle bound to one object and one field, resolved once in the constructor.
 */
package com.velreren.sdk.plugin.util;

import java.lang.reflect.Field;

/**
 * A field of an object, found by name in its class or a superclass, read and written even when
 * it is not public.
 */
public final class ReflectField<T> {
    private final Object target;
    private final Field field;

    public ReflectField(Object target, String name) throws NoSuchFieldException {
        this.target = target;
        // The search starts from the runtime class and moves upward, so a field declared on a
        // subclass shadows a same-named one in a superclass.
        this.field = find(target.getClass(), name);
        // Lifts access checks so private and protected fields can be read and written.
        field.setAccessible(true);
    }

    private static Field find(Class<?> cls, String name) throws NoSuchFieldException {
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                // getDeclaredField sees only fields declared on that exact class, hence the walk.
                // It ends after Object, and then NoSuchFieldException is thrown.
                return cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    public T get() throws IllegalAccessException {
        // The cast is unchecked, so a wrong T fails only where the result is used, with
        // ClassCastException.
        return (T) field.get(target);
    }

    public void set(T value) throws IllegalAccessException {
        field.set(target, value);
    }
}
