/*
 * Singleton dispatcher that sends each block to the shared Dispatchers instance under the fallback
 * task context, and returns itself for parallelism requests at or above the scheduler maximum.
 */
package app.dispatch.task;

import pb.f0_2;

import ub.o_2;

import app.coroutines.g_2;

final class FallbackDispatcher extends f0_2 {
    public static final FallbackDispatcher instance = new FallbackDispatcher();
    private FallbackDispatcher() {}
    @Override
    public void G0(g_2 context, Runnable block) {
        Dispatchers.instance.dispatchTask(block, SchedulerDefaults.fallbackTaskContext, false);
    }

    @Override
    public f0_2 I0(int parallelism) {
        o_2.a(parallelism);
        return parallelism >= SchedulerDefaults.maxParallelism ? this : super.I0(parallelism);
    }
}
