/*
 * Builds a Moshi instance whose factory supplies adapters for Syntax, Pattern, LineType and
 * LineVariant, and uses it to read a Syntax from a buffered source. The public factory handles
 * Syntax only. When either factory returns null, Moshi falls back to its other adapters for that
 * type.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;
import io.veltedor.android.parser.Syntax;
import io.veltedor.android.parser.SyntaxJsonAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import okio.BufferedSource;
import kotlin.collections.CollectionsKt;

import java.lang.reflect.Type;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class JsonAdapters {
	private static final JsonAdapter.Factory FACTORY = (type, set, moshi) -> createSyntaxAdapter(type, set, moshi);

	/**
	 * Built once at class load and shared by every fromJson call. Moshi caches the adapters this
	 * factory creates, so each type's adapter is built only once.
	 */
	private static final Moshi MOSHI = new Moshi.Builder()
		.add((type, set, moshi) -> createAdapter(type, set, moshi))
		.build();

	private static final JsonAdapter createSyntaxAdapter(final Type type, final Set set, final Moshi moshi) {
		if (Intrinsics.areEqual(type, Syntax.class)) {
			Intrinsics.checkNotNull(moshi);
			return new SyntaxJsonAdapter(moshi);
		}
		return null;
	}

	public static final JsonAdapter.Factory factory() {
		return FACTORY;
	}

	private static final JsonAdapter createAdapter(final Type type, final Set set, final Moshi moshi) {
		if (Intrinsics.areEqual(type, Syntax.class)) {
			Intrinsics.checkNotNull(moshi);
			return new SyntaxJsonAdapter(moshi);
		}
		if (Intrinsics.areEqual(type, Pattern.class)) {
			Intrinsics.checkNotNull(set);
			ArrayList<Object> annotations = new ArrayList<>();
			for (Object annotation : set) {
				if (annotation instanceof Size) {
					annotations.add(annotation);
				}
			}
			// Only the first Size annotation on the property counts. Its value() becomes the flags
			// passed to Pattern.compile, and with no such annotation the flags are 0.
			Size sizeAnnotation = (Size) CollectionsKt.firstOrNull(annotations);
			int flags = sizeAnnotation != null ? sizeAnnotation.value() : 0;
			return new PatternJsonAdapter(flags);
		}
		if (Intrinsics.areEqual(type, LineType.class)) {
			Intrinsics.checkNotNull(moshi);
			return new LineTypeAdapter(moshi);
		}
		if (Intrinsics.areEqual(type, LineVariant.class)) {
			return new LineVariantAdapter();
		}
		return null;
	}

	public static final Syntax fromJson(BufferedSource source) throws IOException {
		Intrinsics.checkNotNullParameter(source, "source");
		// The adapter is looked up on each call, and Moshi's cache hands back the same instance
		// after the first lookup.
		return MOSHI.adapter(Syntax.class).fromJson(source);
	}
}
