/*
 * Starts or resumes coroutines through j_2 and routes any failure to a completion continuation.
 * startCancellable builds its continuation the same way StartKt does and resumes it with an
 * optional cancellation handler. resumeCancellable resumes an existing continuation, and the
 * $default bridge fills in a handler that was left out. On any throwable, resumeWithException
 * first resumes the completion with the failure and then rethrows it, so callers still see the
 * exception.
 */
package app.coroutines.intrinsics;

import app.coroutines.Continuation;

import eb.p_2;

import sa.l_2;
import sa.m_2;
import sa.s_2;

import ub.j_2;

public final class CancellableStarter
{
    /**
     * Order matters: the completion receives the failure before the throw, so resumeWith has been
     * called even though the exception then leaves the caller.
     */
    private static void resumeWithException(Continuation<?> pCompletion,
                                            Throwable pException)
    {
        l_2.a_2 companion = l_2.e;
        pCompletion.resumeWith(l_2.a(m_2.a(pException)));
        CancellableStarter.<RuntimeException>rethrow(pException);
    }

    public static final <R, T> void startCancellable(p_2<? super R, ? super Continuation<? super T>, ? extends Object> pBlock,
                                                     R pReceiver, Continuation<? super T> pCompletion, eb.l_2<? super Throwable, s_2> pOnCancellation)
    {
        try
        {
            Continuation ContextCoroutine = wa.b_2.b(wa.b_2.a(pBlock, pReceiver, pCompletion));
            l_2.a_2 companion = l_2.e;
            j_2.b(ContextCoroutine, l_2.a(s_2.a), pOnCancellation);
        }
        catch (Throwable ex)
        {
            resumeWithException(pCompletion, ex);
        }
    }

    /**
     * pCompletion is used only when wrapping or resuming pContext throws; on success only pContext
     * is resumed.
     */
    public static final void resumeCancellable(Continuation<? super s_2> pContext, Continuation<?> pCompletion)
    {
        try
        {
            Continuation CxContext = wa.b_2.b(pContext);
            l_2.a_2 companion = l_2.e;
            j_2.c(CxContext, l_2.a(s_2.a), null, 2, null);
        }
        catch (Throwable ex)
        {
            resumeWithException(pCompletion, ex);
        }
    }

    public static /* synthetic */ void startCancellable$default(p_2 block, Object receiver, Continuation pCompletion, eb.l_2 onCancellation, int $completion_offset, Object obj)
    {
        // Bit 4 of the mask means the cancellation handler was left out
        if ((($completion_offset & 4) != 0))
        {
            onCancellation = null;
        }
        startCancellable(block, receiver, pCompletion, onCancellation);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable pThrowable) throws E
    {
        // E is erased at runtime, so the cast never fails and a checked exception escapes
        // unchanged.
        throw (E) pThrowable;
    }
}
