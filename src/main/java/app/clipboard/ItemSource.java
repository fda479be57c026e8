/*
 * Takes a list of T events, with subtypes allowed, and exposes ItemRecord lists through an RxJava
 * Observable.
 */
package app.clipboard;

import app.chat.json.ItemRecord;

import java.util.List;

import veltedor.data.runtime.RuntimeEvent;

import io.reactivex.Observable;

public interface ItemSource<T extends RuntimeEvent>
{
    public void setItems(List<? extends T> pItems);

    public Observable<List<ItemRecord>> getItems();
}
