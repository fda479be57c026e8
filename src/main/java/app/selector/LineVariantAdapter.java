package app.selector;

import fb.k_2;
import l7.f_2;
import l7.i_2;
import l7.n_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class LineVariantAdapter extends f_2<LineVariant> {

	// Reads [line_regex_name, "new_state[:change,change,...]"].
	@Override 
	public LineVariant b(i_2 reader) {
		k_2.f(reader, "reader");
		reader.a();
		String lineVariant = reader.Z();
		String newStateName = reader.Z();
		k_2.e(newStateName, "nextString(...)");
		List<String> split = nb.g_2.W(newStateName, new char[]{':'}, false, 2, 2, null);
		// With no colon, the whole string is the state name and the change list is empty.
		if (split.size() == 1) {
			reader.h();
			k_2.c(lineVariant);
			String string = (String) ta.l_2.z(split);
			List<Selector> emptyList = ta.l_2.f();
			return new LineVariant(lineVariant, string, emptyList);
		}
		String str = split.get(0);
		// Each comma-separated part is parsed into a Selector, keeping the order.
		Iterable split2 = nb.g_2.W((String) split.get(1), new char[]{','}, false, 0, 6, null);
		Iterable selectorSplit = split2;
		Collection collection = new ArrayList(ta.l_2.m(selectorSplit, 10));
		Iterator it = selectorSplit.iterator();
		while (it.hasNext()) {
			collection.add(Selector.companion.parse((String) it.next()));
		}
		reader.h();
		k_2.c(lineVariant);
		return new LineVariant(lineVariant, str, (List<Selector>) collection);
	}

	@Override 
	public void g(n_2 writer, LineVariant value) {
		k_2.f(writer, "writer");
		if (value == null) {
			writer.K();
			return;
		}
		writer.a();
		writer.p0(value.getLineRegexName());
		// The colon is written even when there are no changes.
		writer.p0(value.getNewStateName() + ":" + ta.l_2.F(value.getChanges(), ",", null, null, 0, null, null, 62, null));
		writer.t();
	}
}
