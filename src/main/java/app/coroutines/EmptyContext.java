/*
 * Singleton coroutine context with no elements. get yields null for every key, fold returns the
 * initial value without calling the operation, plus returns the other context unchanged, and
 * minusKey returns itself. The private constructor leaves EMPTY as the instance that callers
 * share.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable
{
    public static final EmptyContext EMPTY = new EmptyContext();

    private EmptyContext()
    {
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> pKey)
    {
        Intrinsics.checkNotNullParameter(pKey, "key");
        return null;
    }

    @Override
    public <R> R fold(R pInitial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> pOperation)
    {
        Intrinsics.checkNotNullParameter(pOperation, "operation");
        return pInitial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext pContext)
    {
        Intrinsics.checkNotNullParameter(pContext, "context");
        return pContext;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> pKey)
    {
        Intrinsics.checkNotNullParameter(pKey, "key");
        return this;
    }

    @Override
    public int hashCode()
    {
        // A constant hash suits a context that holds nothing. equals is inherited, so instances
        // compare by identity.
        return 0;
    }

    @Override
    public String toString()
    {
        return "EmptyCoroutineContext";
    }
}
