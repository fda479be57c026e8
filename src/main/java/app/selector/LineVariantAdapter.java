/*
 * Moshi adapter that stores a LineVariant as a JSON array of two strings: the line regex name,
 * then the new state name, optionally followed by a colon and comma-separated Selector changes.
 * Reading splits that second string and parses each change with Selector.Companion.parse, and
 * writing joins the changes' text forms back.
 */
package app.selector;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class LineVariantAdapter extends JsonAdapter<LineVariant> {

	// Reads [line_regex_name, "new_state[:change,change,...]"].
	@Override 
	public LineVariant fromJson(JsonReader reader) throws IOException {
		Intrinsics.checkNotNullParameter(reader, "reader");
		reader.beginArray();
		String lineVariant = reader.nextString();
		String newStateName = reader.nextString();
		Intrinsics.checkNotNullExpressionValue(newStateName, "nextString(...)");
		// A limit of 2 splits at the first colon only, so "s:a:b" gives "s" and "a:b".
		List<String> split = kotlin.text.StringsKt.split(newStateName, new char[]{':'}, false, 2);
		// With no colon, or nothing after it, the first part is the state name and the change list is empty.
		if (split.size() == 1 || split.get(1).isEmpty()) {
			// The array is closed on both return paths before the value is built.
			reader.endArray();
			Intrinsics.checkNotNull(lineVariant);
			String string = kotlin.collections.CollectionsKt.first(split);
			List<Selector> emptyList = kotlin.collections.CollectionsKt.emptyList();
			return new LineVariant(lineVariant, string, emptyList);
		}
		String str = split.get(0);
		// Limit 0 means no limit, and empty pieces are kept, so "s:a,,b" passes an empty string to
		// parse.
		Iterable split2 = kotlin.text.StringsKt.split(split.get(1), new char[]{','}, false, 0);
		Iterable selectorSplit = split2;
		Collection collection = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectorSplit, 10));
		Iterator it = selectorSplit.iterator();
		while (it.hasNext()) {
			collection.add(Selector.Companion.parse((String) it.next()));
		}
		reader.endArray();
		Intrinsics.checkNotNull(lineVariant);
		return new LineVariant(lineVariant, str, (List<Selector>) collection);
	}

	@Override 
	public void toJson(JsonWriter writer, LineVariant value) throws IOException {
		Intrinsics.checkNotNullParameter(writer, "writer");
		if (value == null) {
			writer.nullValue();
			return;
		}
		writer.beginArray();
		writer.value(value.getLineRegexName());
		// A colon is always written, so an empty list gives "s:", which reading maps back to an
		// empty list.
		writer.value(value.getNewStateName() + ":" + kotlin.collections.CollectionsKt.joinToString(value.getChanges(), ",", "", "", -1, "...", null));
		writer.endArray();
	}
}
