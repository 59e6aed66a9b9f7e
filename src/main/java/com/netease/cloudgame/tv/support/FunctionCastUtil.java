/*
 * Checks at run time whether an object is a function type with a given parameter count, and raises
 * a ClassCastException when it is not. The arity comes from the object's function interface.
 * castToFunction and isFunctionOfArity use it, and failures go through throwCastFailure,
 * throwClassCast and rethrowCast. The exception passes through Intrinsics.sanitize with this
 * class's name before it is thrown.
 */
package com.netease.cloudgame.tv.support;

/** Utilities for intrinsics. */
public class FunctionCastUtil {

    /**
     * Returns its argument unchanged when it is null or has the requested arity. For example, a
     * FunctionBase that is also a Function2 passes for arity 2, while for arity 3 it throws with a
     * message ending in "Function2" → "Function3".
     */
    public static Object castToFunction(Object any, int arity) {
        if (any != null && !isFunctionOfArity(any, arity)) {
            throwCastFailure(any, "kotlin.jvm.functions.Function" + arity);
        }
        return any;
    }

    /**
     * ArityFunction is checked first, so its own getArity wins over any marker interface the
     * object also has. Objects that match none of the checks give -1.
     */
    public static int getArity2(final Object f) {
        if (f instanceof ArityFunction) {
            return ((ArityFunction) f).getArity();
        } else if (f instanceof NoArgFunction) {
            return 0;
        } else if (f instanceof Function1) {
            return 1;
        } else if (f instanceof Function2) {
            return 2;
        } else if (f instanceof Function3) {
            return 3;
        } else if (f instanceof QuadFunction) {
            return 4;
        } else if (f instanceof Function5) {
            return 5;
        } else if (f instanceof Function6) {
            return 6;
        } else if (f instanceof Function7) {
            return 7;
        } else if (f instanceof Function8) {
            return 8;
        } else if (f instanceof Function9) {
            return 9;
        } else if (f instanceof Function10) {
            return 10;
        } else if (f instanceof Function11) {
            return 11;
        } else if (f instanceof Function12) {
            return 12;
        } else if (f instanceof Function13) {
            return 13;
        } else if (f instanceof Function14) {
            return 14;
        } else if (f instanceof Function15) {
            return 15;
        } else if (f instanceof Function16) {
            return 16;
        } else if (f instanceof Function17) {
            return 17;
        } else if (f instanceof Function18) {
            return 18;
        } else if (f instanceof Function19) {
            return 19;
        } else if (f instanceof Function20) {
            return 20;
        } else if (f instanceof Function21) {
            return 21;
        } else if (f instanceof Function22) {
            return 22;
        }
        return -1;
    }

    /**
     * Checks that the object is a function with the given parameter count.
     */
    public static boolean isFunctionOfArity(Object f, int expectedArity) {
        // Both tests must hold, so a Function1 that is not a FunctionBase fails. A -1 arity never
        // matches a non-negative expected count.
        return f instanceof FunctionBase && getArity2(f) == expectedArity;
    }

    private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        return Intrinsics.sanitize(throwable, FunctionCastUtil.class.getName());
    }

    /**
     * Never returns normally, because the body throws. The return type lets callers write "throw
     * rethrowCast(e)".
     */
    public static ClassCastException rethrowCast(ClassCastException e) {
        throw sanitizeStackTrace(e);
    }

    public static void throwCastFailure(Object value, String castTo) {
        // A null value is reported as "null" in the message, so no getClass call is made on it.
        String actualType = (value == null) ? "null" : value.getClass().getName();
        String throwClassCastFunctionName = actualType + " cannot be cast to " + castTo;
        throwClassCast(throwClassCastFunctionName);

    }

    /**
     * Throws a [ClassCastException].
     *
     * @param message Message of the [ClassCastException].
     */
    public static void throwClassCast(String message) {
        throw rethrowCast(new ClassCastException(message));
    }
}
