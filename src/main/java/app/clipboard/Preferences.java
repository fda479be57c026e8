/*
 * Contract that exposes names and optional string entries as RxJava Observables, a Status editor
 * that can be set and read, a string lookup by name, and a flush call.
 */
package app.clipboard;

import app.chat.json.Option;
import app.chat.json.Status;

import java.util.List;

import io.reactivex.Observable;

public interface Preferences
{
    public Observable<List<String>> getNames();

    public void setEditor(Status status);

    public String lookupValue(String name);

    public Status getEditor();

    public Observable<Option<String>> getEntries();

    public void flush();
}
