package app.db;

// Holds a single value, which may be null.
public class ValueHolder<T> {
    /**
     * A holder wrapping null differs from having no holder at all.
     */
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
