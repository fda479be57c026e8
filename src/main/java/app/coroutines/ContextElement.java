/*
 * Abstract base for Kotlin coroutine context elements that stores a fixed key and hands get, fold,
 * plus and minusKey to Kotlin's default Element implementations. Those defaults treat the element
 * as a one-entry context. get returns this element only when the requested key equals getKey().
 * fold applies the operation once to the initial value and this element. minusKey drops the
 * element only for its own key. Subclasses only supply the key at construction.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements CoroutineContext.Element
{
    private final CoroutineContext.Key<?> key;

    public ContextElement(CoroutineContext.Key<?> pKey)
    {
        // A null key is rejected here, and the field is final, so getKey() never returns null.
        Intrinsics.checkNotNullParameter(pKey, "key");
        key = pKey;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> pKey)
    {
        return CoroutineContext.Element.DefaultImpls.get(this, pKey);
    }

    @Override
    public <R> R fold(R pInitial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> pOperation)
    {
        return CoroutineContext.Element.DefaultImpls.fold(this, pInitial, pOperation);
    }

    @Override
    public CoroutineContext.Key<?> getKey ()
    {
        return key;
    }

    @Override
    public CoroutineContext plus(CoroutineContext pContext)
    {
        return CoroutineContext.Element.DefaultImpls.plus(this, pContext);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> pKey)
    {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, pKey);
    }
}
