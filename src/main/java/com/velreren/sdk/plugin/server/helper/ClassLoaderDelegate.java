/*
 * Chains two class loaders so that one name lookup can reach both.
 */
package com.velreren.sdk.plugin.server.helper;

/**
 * Loads a class through the original loader first and, when that does not have it, through the
 * plugin's loader.
 */
public final class ClassLoaderDelegate extends ClassLoader {
    private final ClassLoader pluginLoader;

    public ClassLoaderDelegate(ClassLoader original, ClassLoader plugin) {
        // Makes the original loader the parent. The inherited loadClass asks the parent first and
        // calls findClass only when the parent fails, so when both loaders define a name, the
        // original loader's class wins.
        super(original);
        pluginLoader = plugin;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return pluginLoader.loadClass(name);
    }
}
