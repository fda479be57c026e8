/*
 * Describes the app's own processes through a single shared instance. listProcesses asks
 * ActivityManager for running processes, keeps those with the app's uid, and marks the one named
 * after applicationInfo.processName as the default. findCurrentProcess picks the entry for the
 * current pid out of that list. If the pid is missing, it builds a substitute from
 * currentProcessName, which tries the newest available platform API first and falls back to a
 * helper from the Google Play services library.
 */
package process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.google.android.gms.common.util.ProcessUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ProcessFinder {

    private final ProcessDetails createDetails(String name, int pid, int importance, boolean isDefault) {
        return new ProcessDetails(name, pid, importance, isDefault);
    }

    public List<ProcessDetails> listProcesses(Context context) {
        int applicationId = context.getApplicationInfo().uid;
        String defaultProcessName = context.getApplicationInfo().processName;
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may return something other than an ActivityManager, or null; both cases
        // become null here, and the result is an empty list rather than an exception.
        if (!(object instanceof ActivityManager)) {
            object = null;
        }
        ActivityManager activityManager = (ActivityManager) object;
        // getRunningAppProcesses can return null. The null is replaced by an empty list below, and
        // filterNotNull also drops any null entries inside a non-null list.
        List<ActivityManager.RunningAppProcessInfo> rawList = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        Iterable appProcesses = (Iterable) kotlin.collections.CollectionsKt.filterNotNull((Iterable) (rawList == null ? kotlin.collections.CollectionsKt.emptyList() : rawList));
        ArrayList<ActivityManager.RunningAppProcessInfo> filteredAppProcesses = new ArrayList<>();
        for (Object element : appProcesses) {
            // The filter is by uid, so every process running under the app's uid is kept, whatever
            // its name.
            if (((ActivityManager.RunningAppProcessInfo) element).uid == applicationId) {
                filteredAppProcesses.add((ActivityManager.RunningAppProcessInfo) element);
            }
        }
        // collectionSizeOrDefault returns the filtered list's size, because an ArrayList is a
        // Collection. The 10 is used only for a non-collection iterable, and it merely pre-sizes
        // the result.
        List<ProcessDetails> details = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filteredAppProcesses, 10));
        for (ActivityManager.RunningAppProcessInfo appProcess : filteredAppProcesses) {
            // isDefaultProcess is true only when the process name equals
            // applicationInfo.processName. Example: a process named with a colon suffix after the
            // package name is kept by the uid filter but marked false.
            details.add(new ProcessDetails(
                    appProcess.processName,
                    appProcess.pid,
                    appProcess.importance,
                    Intrinsics.areEqual(appProcess.processName, defaultProcessName)));
        }
        return details;
    }


    public ProcessDetails findCurrentProcess(Context context) {
        int myPid = Process.myPid();
        Iterable processes = (Iterable) listProcesses(context);
        Object result = null;
        for (Object processDetails : processes) {
            if (((ProcessDetails) processDetails).getPid() == myPid) {
                result = processDetails;
                break;
            }
        }
        ProcessDetails details = (ProcessDetails) result;
        // The substitute uses importance 0 and isDefault false even when the current process is
        // the default one, so callers cannot rely on that flag in the fallback case.
        return details == null ? createDetails(currentProcessName(), myPid, 0, false) : details;
    }

    public String currentProcessName() {
        // Android 13 and later expose Process.myProcessName. The Intrinsics check throws if it
        // ever returns null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String myProcessName = Process.myProcessName();
            Intrinsics.checkNotNullExpressionValue(myProcessName, "myProcessName()");
            return myProcessName;
        }
        // On Android 9 through 12, Application.getProcessName is tried. A null result falls
        // through to the library helper instead of being returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null) {
                return processName;
            }
        }
        // This is the last resort on every API level where the earlier branches do not return. A
        // null from it becomes an empty string, so the method never returns null.
        String processName = ProcessUtils.getMyProcessName();
        return processName != null ? processName : "";
    }

    /**
     * Eagerly created singleton. The private constructor below keeps it the only instance.
     */
    public static final ProcessFinder instance = new ProcessFinder();

    private ProcessFinder() {}

}
