/*
 * Key that lets a subtype element be matched under a base key. isKeyOf accepts either this key or
 * its stored base key, and tryCast passes the element to the supplied safeCast function. Because
 * the constructor flattens chains, a key built on key A, where A was itself built on base K,
 * stores K. It therefore matches K and itself, but not A.
 */
package app.coroutines;

import eb.l_2;

import fb.k_2;

public abstract class ContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E>
{
    private final CoroutineContext.Key<?> baseKey;
    private final l_2<CoroutineContext.Element, E> safeCast;

    public ContextKey(CoroutineContext.Key<B> pBaseKey, l_2<? super CoroutineContext.Element, ? extends E> pSafeCast)
    {
        k_2.f(pBaseKey, "baseKey");
        k_2.f(pSafeCast, "safeCast");
        // Chained keys all resolve to the topmost base key
        baseKey = (pBaseKey instanceof ContextKey) ? ((ContextKey) pBaseKey).baseKey : pBaseKey;
        safeCast = (l_2) pSafeCast;
    }

    public final boolean isKeyOf(CoroutineContext.Key<?> pKey)
    {
        k_2.f(pKey, "key");
        return (pKey == this) || (baseKey == pKey);
    }

    public final E tryCast(CoroutineContext.Element pElement)
    {
        k_2.f(pElement, "element");
        return safeCast.m(pElement);
    }
}
