/*
 * Static reflection helpers for call adapters and converters. They reduce a generic Type to its
 * raw Class, read the bound of a parameterized type's first argument, and close a resource while
 * swallowing IOException.
 */
package com.talribex.swingers.model.api;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type helpers for the call adapters and converters, as Retrofit's CallAdapter.Factory offers them.
 */
final class ApiUtils {

    /**
     * Private, so the class is never instantiated.
     */
    private ApiUtils() {
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        // A generic array such as List<String>[] gives the class of an empty array of its raw
        // component, here List[].
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(
                    getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        // A type variable has no single class here, so it widens to Object.
        if (type instanceof TypeVariable) return Object.class;
        // Only the first upper bound is used, so ? extends Foo gives Foo.
        if (type instanceof WildcardType) return getRawType(((WildcardType) type).getUpperBounds()[0]);
        throw new IllegalArgumentException("Unexpected type: " + type);
    }

    /** The upper bound of the first type argument, e.g. Foo for Observable<? extends Foo>. */
    static Type getParameterUpperBound(ParameterizedType type) {
        Type argument = type.getActualTypeArguments()[0];
        return argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            // An IOException from close is dropped, so the caller never sees a failed close.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
