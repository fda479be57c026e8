package app.clipboard;

import model.ExistingLinkSpan;

import java.util.List;

import veltedor.data.runtime.RuntimeEvent;

import reactive.Observable;

public interface ItemSource
{
    /**
     * Accepts a list of any RuntimeEvent subtype; results arrive through getItems as an
     * Observable.
     */
    public void setItems(List<? extends RuntimeEvent> pItems);

    public Observable<List<ExistingLinkSpan>> getItems();
}
