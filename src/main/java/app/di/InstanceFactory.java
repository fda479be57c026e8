package app.di;

import dagger.internal.Preconditions;

/**
 * A {@link SimpleProvider} that holds a single instance and hands it out every time it is requested.
 */
public final class InstanceFactory<T> implements SimpleProvider<T> {
	  private static final InstanceFactory<Object> NULL_INSTANCE =
	      new InstanceFactory<>(null);

	  private final T value;

	  private InstanceFactory(T obj) {
		    value = obj;
		  }

	  
	  /**
	   * Returns a provider that always returns the given instance.
	   */
	  public static <T> SimpleProvider<T> of(T obj) {
	    // Null is rejected here, so every factory built through of returns a non-null value.
	    return new InstanceFactory<>(
	        Preconditions.checkNotNull(obj, "instance cannot be null"));
	  }

	  @Override 
	  public T get() {
	    return value;
	  }
	  
	}
