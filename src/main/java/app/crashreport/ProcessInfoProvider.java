/*
 * Builds process-description records for crash data. Each record gets a process name, pid,
 * importance and a default-process flag through a builder chain. getSameUidProcesses lists the
 * running processes that share the app's uid and flags the one whose name equals the application's
 * process name. getCurrentProcess picks the entry whose c() equals the current pid. If none
 * matches, it builds a fallback record through newProcessInfo with a name from
 * getCurrentProcessName. newProcessInfo takes a bit mask that overrides selected arguments with
 * defaults before delegating to buildProcessInfo.
 */
package app.crashreport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import fb.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import u5.f0_2;

public final class ProcessInfoProvider {

  public static final ProcessInfoProvider instance = new ProcessInfoProvider();

  private ProcessInfoProvider() {}

  public final f0_2.e_2.d_2.a_2.c_2 createProcessInfo(String processName, int pid, int importance) {
    // Mask 8 forces isDefaultProcess to false. The literal false passed alongside already has that
    // value.
    return newProcessInfo(this, processName, pid, importance, false, 8, null);
  }

  // Bits 2, 4 and 8 of defaultsMask replace pid, importance and isDefaultProcess by their defaults.
  public static /* synthetic */ f0_2.e_2.d_2.a_2.c_2 newProcessInfo(
      ProcessInfoProvider processInfoProvider,
      String processName,
      int pid,
      int importance,
      boolean isDefaultProcess,
      int defaultsMask,
      Object unused) {
    // Example: mask 12 is 4|8, so importance becomes 0 and isDefaultProcess becomes false, while
    // pid is kept as passed.
    if ((defaultsMask & 2) != 0) {
      pid = 0;
    }
    int resolvedPid = pid;
    if ((defaultsMask & 4) != 0) {
      importance = 0;
    }
    int resolvedImportance = importance;
    if ((defaultsMask & 8) != 0) {
      isDefaultProcess = false;
    }
    return processInfoProvider.buildProcessInfo(processName, resolvedPid, resolvedImportance, isDefaultProcess);
  }

  public final f0_2.e_2.d_2.a_2.c_2 buildProcessInfo(
      String processName, int pid, int importance, boolean isDefaultProcess) {

    f0_2.e_2.d_2.a_2.c_2 processDetails = f0_2.e_2.d_2.a_2.c_2.a().e(processName).d(pid).c(importance).b(isDefaultProcess).a();
    return processDetails;
  }

  public final List<f0_2.e_2.d_2.a_2.c_2> getSameUidProcesses(Context context) {
    int uid = context.getApplicationInfo().uid;
    String processName = context.getApplicationInfo().processName;
    // "activity" is the value of Context.ACTIVITY_SERVICE. A non-ActivityManager result is treated
    // the same as having no manager.
    Object systemService = context.getSystemService("activity");
    ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
    List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager != null ? activityManager.getRunningAppProcesses() : null;
    // With no manager, or a null process list, ta.l_2.f() supplies the list used instead, so the
    // later loops never see null.
    if (runningAppProcessInfo == null) {
      runningAppProcessInfo = ta.l_2.f();
    }
    Iterable list = (Iterable) ta.l_2.w(runningAppProcessInfo);
    ArrayList<ActivityManager.RunningAppProcessInfo> arrayList = new ArrayList<>();
    for (Object obj : list) {
      // Keeps only processes whose uid equals the application's uid.
      if (((ActivityManager.RunningAppProcessInfo) obj).uid == uid) {
          arrayList.add((ActivityManager.RunningAppProcessInfo) obj);
      }
    }
    ArrayList<f0_2.e_2.d_2.a_2.c_2> arrayList2 = new ArrayList<>(ta.l_2.m(arrayList, 10));
    for (ActivityManager.RunningAppProcessInfo info : arrayList) {
        // The last builder argument compares each process name with the application's process
        // name, so only an entry with that name is marked as the default process.
        arrayList2.add(f0_2.e_2.d_2.a_2.c_2.a().e(info.processName).d(info.pid).c(info.importance).b(Intrinsics.a(info.processName, processName)).a());
    }
    return arrayList2;
  }

  public final f0_2.e_2.d_2.a_2.c_2 getCurrentProcess(Context context) {
    Object obj;
    int myPid = android.os.Process.myPid();
    Iterator<f0_2.e_2.d_2.a_2.c_2> it = getSameUidProcesses(context).iterator();
    // The loop stops at the first record whose c() equals myPid. If the iterator runs out first,
    // obj stays null.
    do {
      obj = null;
      if (!it.hasNext()) {
            break;
      }
      obj = it.next();
    } while (((f0_2.e_2.d_2.a_2.c_2) obj).c() != myPid);
      f0_2.e_2.d_2.a_2.c_2 currentProcess = (f0_2.e_2.d_2.a_2.c_2) obj;

    // Mask 12 replaces the importance and default flag with 0 and false, so the fallback record
    // carries only the name and the real pid.
    return currentProcess == null ? newProcessInfo(this, getCurrentProcessName(), myPid, 0, false, 12, null) : currentProcess;
  }

  private String getCurrentProcessName() {
    String processName;
    // API 33 and later use Process.myProcessName. API 28–32 use Application.getProcessName when it
    // is non-null. Every other case falls back to an empty name.
    if (Build.VERSION.SDK_INT >= 33) {
      processName = android.os.Process.myProcessName();
    } else {
      if (Build.VERSION.SDK_INT >= 28 && (processName = Application.getProcessName()) != null) {
        return processName;
      }
      processName = "";
    }
    return processName;
  }
}
