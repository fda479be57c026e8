/*
 * Minimal continuation that exposes its coroutine context and accepts one untyped result object
 * through resumeWith.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T>
{
    public CoroutineContext getContext();

    public void resumeWith(Object result);
}
