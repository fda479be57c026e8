/*
 * Starts a coroutine from a two-argument block, a receiver and a completion. It builds a
 * continuation through wa.b_2.a and then wa.b_2.b, and resumes it once with l_2.a(s_2.a).
 */
package app.coroutines;

import eb.p_2;

import fb.k_2;

import sa.l_2;
import sa.s_2;

public final class StartKt
{
    public static final <R, T> void startCoroutine(p_2<? super R, ? super Continuation<? super T>, ? extends Object> pBlock,
                                                   R pReceiver, Continuation<? super T> pCompletion)
    {
        k_2.f(pBlock, "<this>");
        k_2.f(pCompletion, "completion");
        Continuation ContextCoroutine = wa.b_2.b(wa.b_2.a(pBlock, pReceiver, pCompletion));
        l_2.a_2 companion = l_2.e;
        ContextCoroutine.resumeWith(l_2.a(s_2.a));
    }
}
