// Stand-in for the Sybase utility library's ReflectionProxy: calls public methods by name on an object made from a class name or given.
package com.sybase.util;

public class ReflectionProxy {
    private final Object _target;

    /** Makes an instance of the named class with its no-argument constructor. */
    public ReflectionProxy(String className) throws ReflectionProxyException {
        try {
            _target = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ReflectionProxyException(e);
        }
    }

    public ReflectionProxy(Object target) {
        _target = target;
    }

    /** Calls the named public method; paramTypes/args null mean none. */
    protected Object invokeMethod(String name, Class[] paramTypes, Object[] args) throws ReflectionProxyException {
        try {
            return _target.getClass().getMethod(name, paramTypes).invoke(_target, args);
        } catch (ReflectiveOperationException e) {
            throw new ReflectionProxyException(e);
        }
    }
}
