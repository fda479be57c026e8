package app.selector;

import fb.k_2;
import l7.f_2;
import l7.i_2;
import l7.n_2;
import l7.q_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class LineTypeAdapter extends f_2<LineType> {
	private final f_2<Pattern> patternAdapter;

	public LineTypeAdapter(q_2 moshi) {
		k_2.f(moshi, "moshi");
		f_2<Pattern> jsonAdapter = moshi.c(Pattern.class);
		k_2.c(jsonAdapter);
		this.patternAdapter = jsonAdapter;
	}

	// Reads a [regex, flag bit mask] array.
	@Override 
	public LineType b(i_2 reader) {
		k_2.f(reader, "reader");
		reader.a();
		f_2<Pattern> jsonAdapter = this.patternAdapter;
		Object fromJson = jsonAdapter.b(reader);
		k_2.c(fromJson);
		Pattern pattern =  (Pattern) fromJson;
		// The int is a bit mask; e.g. 5 gives LT_FULL and LT_RAW. Bits that match no mode are
		// ignored.
		int nextInt = reader.K();
		LineMode[] values = LineMode.values();
		Collection collection = new ArrayList();
		for (LineMode lineMode : values) {
			if ((lineMode.getBits() & nextInt) != 0) {
				collection.add(lineMode);
			}
		}
		// EnumSet.copyOf throws on an empty collection, so a zero mask uses noneOf instead.
		EnumSet<LineMode> copyOf = collection.isEmpty() ? EnumSet.noneOf(LineMode.class) : EnumSet.copyOf(collection);
		k_2.c(copyOf);
		LineType parsedLineType = new LineType(pattern, copyOf);
		reader.h();
		return parsedLineType;
	}

	@Override 
	public void g(n_2 writer, LineType linreTypeValue) {
		k_2.f(writer, "writer");
		if (linreTypeValue == null) {
			writer.K();
			return;
		}
		writer.a();
		this.patternAdapter.g(writer, linreTypeValue.getRegex());
		Iterable flags = linreTypeValue.getFlags();
		// ORs the bits back into one mask, the inverse of reading; e.g. {LT_SKIP, LT_RAW} writes
		// 6.
		Number number = 0;
		Iterator iterator = flags.iterator();
		while (iterator.hasNext()) {
			number = Integer.valueOf(number.intValue() | ((LineMode) iterator.next()).getBits());
		}
		writer.l0(number);
		writer.t();
	}
}
