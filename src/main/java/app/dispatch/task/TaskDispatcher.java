/*
 * Owns one Scheduler, built from the pool sizes, idle time and name given to the constructor, and
 * routes work into it. G0 hands a block to Scheduler.dispatch$default and leaves the other
 * arguments to that helper, while dispatchTask passes a caller-chosen TaskContext and boolean
 * straight to dispatch.
 */
package app.dispatch.task;

import pb.g1_2;

import app.coroutines.g_2;

public class TaskDispatcher extends g1_2 {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTimeNanos;
    private final String schedulerName;
    private Scheduler scheduler;

    public TaskDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields above, so they must be assigned before this call.
        scheduler = createScheduler();
    }
    private final Scheduler createScheduler() {
        return new Scheduler(corePoolSize, maxPoolSize, idleTimeNanos, schedulerName);
    }

    @Override
    public void G0(g_2 context, Runnable block) {
        Scheduler.dispatch$default(scheduler, block, null, false, 6, null);
    }

    public final void dispatchTask(Runnable block, TaskContext context, boolean b) {
        scheduler.dispatch(block, context, b);
    }
}
