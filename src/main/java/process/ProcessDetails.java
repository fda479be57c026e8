/*
 * An immutable value describing one process: its name, pid, importance and whether it is the app's
 * default process. ProcessFinder fills the fields from the system's running-process list, or from
 * fallbacks when the current pid is not listed. Equality and hashing cover all four fields, so two
 * snapshots of the same process compare equal only if its importance is also unchanged.
 */
package process;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessDetails {

    private final String processName;

    private final int pid;

    private final int importance;

    private final boolean isDefaultProcess;

    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    public final int getImportance() {
        return importance;
    }

    public final int getPid() {
        return pid;
    }

    public final String getProcessName() {
        return processName;
    }

    public final boolean isDefaultProcess() {
        return isDefaultProcess;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProcessDetails)) return false;

        ProcessDetails that = (ProcessDetails) o;

        // The name is compared through Intrinsics.areEqual, which treats two nulls as equal. The
        // primitive fields are then compared directly.
        if (!Intrinsics.areEqual(processName, that.processName)) return false;
        if (pid != that.pid) return false;
        if (importance != that.importance) return false;
        return isDefaultProcess == that.isDefaultProcess;
    }

    @Override
    public int hashCode() {
        // A standard 31-multiplier fold. Example: with name hash h, pid 100, importance 100 and
        // default true, the result is ((h*31+100)*31+100)*31+1, with int overflow wrapping
        // silently.
        int result = processName.hashCode();
        result = 31 * result + pid;
        result = 31 * result + importance;
        result = 31 * result + (isDefaultProcess ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProcessDetails(" +
        "processName=" + processName +
        ", pid=" + pid +
        ", importance=" + importance +
        ", isDefaultProcess=" + isDefaultProcess +
        ")" ;
    }
}
