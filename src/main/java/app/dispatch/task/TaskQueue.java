/*
 * Lock-free queue of Task2 items, created with the single-consumer flag set to false.
 */
package app.dispatch.task;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class TaskQueue extends LockFreeTaskQueue<Task2> {
    public TaskQueue() {
        super(false);
    }
}
