package app.dispatch.task;

import ub.s_2;

public final class TaskQueue extends s_2<Task2> {
    public TaskQueue() {
        // Every queue holds Task2 elements and passes the same fixed false flag.
        super(false);
    }
}
