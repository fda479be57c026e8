/*
 * Keeps heartbeats in a q_2 store and hands them out as a compressed, encoded JSON payload; g()
 * registers the class as both i_2 and j_2. The store comes from a provider, and the scheduled work
 * runs on the injected executor. l() passes the current time and a value from the info provider to
 * the store, a() reads and encodes the stored entries, and b() returns a single code. Those three
 * paths all lock on this, so access to the store is serialized. When t_2.a(b) is false, a() and
 * l() complete at once without touching the store.
 */
package i6;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.t_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import k6.b_2;

import m5.b0_2;
import m5.c_2;
import m5.e_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f_2 implements i_2, j_2
{
    private final Set<g_2> d;
    private final b_2<q_2> a;
    private final Context b;
    private final Executor e;
    private final b_2<t6.i_2> c;

    /**
     * Components register function.
     *
     * @return the component.
     */

    public static c_2<f_2> g()
    {
        // The same qualifier object is declared as a dependency below and passed to h, so the
        // executor looked up there matches the one declared.
        final b0_2 executorQualifier = b0_2.a(l5.a_2.class, Executor.class);
        return c_2.d(f_2.class, i_2.class, j_2.class)
                .b(m5.r_2.k(Context.class))
                .b(m5.r_2.k(com.google.firebase.f_2.class))
                .b(m5.r_2.o(g_2.class))
                .b(m5.r_2.m(t6.i_2.class))
                .b(m5.r_2.l(executorQualifier))
                .f(container -> h(executorQualifier, container))
                .d();
    }

    private static f_2 h(final b0_2 executorQualifier, e_2 container)
    {
        return new f_2(container.a(Context.class),
                       container.a(com.google.firebase.f_2.class).o(),
                       container.d(g_2.class),
                       container.g(t6.i_2.class),
                       (Executor) container.f(executorQualifier));
    }

    private f_2(
            Context context,
            String applicationId,
            Set<g_2> agents,
            b_2<t6.i_2> heartbeatInfoProvider,
            Executor executor)
    {
        // Wraps store creation in a lambda, so no q_2 is built until the provider's get() is
        // called; each call of the lambda builds a new one.
        this(() -> j(context, applicationId),
             agents,
             executor,
             heartbeatInfoProvider,
             context);
    }

    f_2(
            b_2<q_2> storage,
            Set<g_2> agents,
            Executor executor,
            b_2<t6.i_2> infoProvider,
            Context context)
    {
        this.a = storage;
        this.d = agents;
        this.e = executor;
        this.c = infoProvider;
        this.b = context;
    }

    @Override
    public Task<String> a()
    {
        // Returns an empty string, not an encoded empty payload, when t_2.a(b) is false.
        if (!t_2.a(b))
        {
            return Tasks.forResult("");
        }

        // Base64 payload representation
        return Tasks.call(e, this::i);
    }

    @Override
    public synchronized j_2.a_2 b(String heartbeatTag)
    {
        final long now = System.currentTimeMillis();
        final q_2 storage = this.a.get();

        // There are only two outcomes. When storage.i(now) is true, storage.g() runs and GLOBAL
        // (code 2) is returned; otherwise the result is NONE (code 0).
        if (storage.i(now))
        {
            storage.g();
            return j_2.a_2.GLOBAL;
        }

        return j_2.a_2.NONE;
    }

    public Task<Void> l()
    {
        // With no registered agents, nothing is scheduled and the task completes with null.
        if (d.size() <= 0)
        {
            return Tasks.forResult(null);
        }

        if (!t_2.a(b))
        {
            return Tasks.forResult(null);
        }

        return Tasks.call(e, this::k);
    }

    private Void k()
    {
        synchronized(this)
        {
            final long now = System.currentTimeMillis();
            final q_2 storage = this.a.get();
            storage.k(now, c.get().a());
            return null;
        }
    }

    private String i() throws IOException, JSONException
    {
        synchronized(this)
        {
            final q_2 storage = this.a.get();
            final List<r_2> heartbeats = storage.c();
            // The list is read before storage.b() runs, and both happen under the lock, so no
            // other locked call can act on the store between them.
            storage.b();

            // Build JSON payload
            final JSONArray heartbeatsArray = new JSONArray();
            for (int i = 0; i < heartbeats.size(); i++)
            {
                final r_2 heartbeat = heartbeats.get(i);
                final JSONObject item = new JSONObject();
                item.put("agent", heartbeat.c());
                item.put("dates", new JSONArray(heartbeat.b()));
                heartbeatsArray.put(item);
            }

            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("heartbeats", heartbeatsArray);
            jsonBody.put("version", "2");

            // Compress and Encode payload
            final ByteArrayOutputStream outputBase64 = new ByteArrayOutputStream();
            // The streams nest as gzip into Base64 into a byte buffer. The inner try closes gzip
            // first, which writes its trailer into the Base64 stream before that stream closes and
            // flushes its last bytes, so the buffer is read only after both are closed. The flags
            // produce one unwrapped line, the URL-safe alphabet and no '=' padding.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(
                    outputBase64,
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING))
            {
                try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream))
                {
                    gzipOutputStream.write(jsonBody.toString().getBytes("UTF-8"));
                }
            }

            return outputBase64.toString("UTF-8");
        }
    }

    private static q_2 j(Context context, String applicationId)
    {
        return new q_2(context, applicationId);
    }
}
