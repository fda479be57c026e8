package app.coroutines;

import eb.p_2;

import fb.k_2;

import java.io.Serializable;

/**
 * Shared through EMPTY only, since the constructor is private. Combining with it is an identity
 * operation.
 */
public final class EmptyContext implements CoroutineContext, Serializable
{
    public static final EmptyContext EMPTY = new EmptyContext();

    private EmptyContext()
    {
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> pKey)
    {
        k_2.f(pKey, "key");
        // Always null: this context holds no elements.
        return null;
    }

    @Override
    public <R> R fold(R pInitial, p_2<? super R, ? super CoroutineContext.Element, ? extends R> pOperation)
    {
        k_2.f(pOperation, "operation");
        // The operation is never called; the initial value comes back unchanged.
        return pInitial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext pContext)
    {
        k_2.f(pContext, "context");
        // EMPTY.plus(c) returns c itself, not a copy.
        return pContext;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> pKey)
    {
        k_2.f(pKey, "key");
        return this;
    }

    @Override
    public int hashCode()
    {
        // Constant 0 fits Object.equals, which matches only the same instance.
        return 0;
    }

    @Override
    public String toString()
    {
        return "EmptyCoroutineContext";
    }
}
