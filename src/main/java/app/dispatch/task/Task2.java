/*
 * Base runnable task with a mutable submission time and task context; the no-argument constructor
 * uses time 0 and NonBlockingContext.
 */
package app.dispatch.task;

import kotlinx.coroutines.scheduling.TaskContext;

public abstract class Task2 implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public Task2(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public Task2() {
        this(0, kotlinx.coroutines.scheduling.TasksKt.NonBlockingContext);
    }
}
