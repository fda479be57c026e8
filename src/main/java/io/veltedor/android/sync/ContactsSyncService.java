/*
 * Creates a single ContactsSyncAdapter, shared by every instance of this service, the first time
 * any instance starts. Each bind returns that adapter's sync binder.
 */
package io.veltedor.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the one ContactsSyncAdapter of the process (android.content.SyncAdapter,
 * res/xml/syncadapter.xml).
 */
public class ContactsSyncService extends Service {

    private static final Object lock = new Object();

    private static ContactsSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null)
                syncAdapter = new ContactsSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android always runs onCreate before onBind, so syncAdapter is set by the time this reads
        // it.
        return syncAdapter.getSyncAdapterBinder();
    }
}
