/*
 * Invokes a coroutine block directly in the calling thread and turns its immediate outcome into a
 * result. startUndispatched calls the block with a continuation derived from the completion, and
 * resumes that continuation itself when the block returns at once or throws. undispatchedResult
 * calls the block with pCc and passes the outcome through pCc.e0. It returns wa.b_2.c() for either
 * sentinel, rethrows a failure, or returns the value unwrapped by x1_2.h.
 */
package app.coroutines.intrinsics;

import app.coroutines.Continuation;
import coroutines.CoroutineContext;

import eb.p_2;

import fb.x_2;

import pb.x1_2;
import pb.z_2;

import sa.l_2;
import sa.m_2;

import ub.c0_2;
import ub.k0_2;

import xa.h_2;

public final class UndispatchedStarter
{
    public static final <R, T> void startUndispatched(p_2<? super R, ? super Continuation<? super T>, ? extends Object> pBlock,
                                                      R pReceiver, Continuation<? super T> pCompletion)
    {
        // This call is made outside the try, so a failure here propagates to the caller instead of
        // reaching the continuation.
        Continuation ContextCoroutine = h_2.a(pCompletion);
        Object value;
        try
        {
            // Run the block in the current thread with the coroutine's thread context installed
            CoroutineContext Context = pCompletion.getContext();
            Object PrevValue = k0_2.c(Context, null);
            try
            {
                value = ((p_2) x_2.a(pBlock, 2)).k(pReceiver, ContextCoroutine);
            }
            finally
            {
                // This runs before the catch below, so the saved value is restored before the
                // continuation receives any failure.
                k0_2.a(Context, PrevValue);
            }
        }
        catch (Throwable throwable)
        {
            l_2.a_2 companion = l_2.e;
            ContextCoroutine.resumeWith(l_2.a(m_2.a(throwable)));
            // A failure ends here without a rethrow, unlike CancellableStarter; only the
            // continuation receives it.
            return;
        }
        // When the block returns wa.b_2.c(), nothing is resumed now. Any other value, say 5, is
        // resumed as l_2.a(5).
        if (value != wa.b_2.c())
        {
            ContextCoroutine.resumeWith(l_2.a(value));
        }
    }

    public static final <T, R> Object undispatchedResult(c0_2<? super T> pCc,
                                                         R pReceiver, p_2<? super R, ? super Continuation<? super T>, ? extends Object> pBlock)
    {
        Object value;
        try
        {
            value = ((p_2) x_2.a(pBlock, 2)).k(pReceiver, pCc);
        }
        catch (Throwable ex)
        {
            // A thrown exception is wrapped and continues on to pCc.e0 instead of escaping. A
            // fresh z_2 can never be the same object as wa.b_2.c(), so the check below lets it
            // through.
            value = new z_2(ex, false, 2, null);
        }
        if (value == wa.b_2.c())
        {
            return wa.b_2.c();
        }
        Object SxContext = pCc.e0(value);
        if (SxContext == x1_2.b)
        {
            return wa.b_2.c();
        }
        // A z_2 returned by e0 carries a throwable in its a field, which is thrown unchecked.
        if (SxContext instanceof z_2)
        {
            UndispatchedStarter.<RuntimeException>rethrow(((z_2) SxContext).a);
        }
        return x1_2.h(SxContext);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable pThrowable) throws E
    {
        throw (E) pThrowable;
    }
}
