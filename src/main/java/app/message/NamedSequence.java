/*
 * Stores a non-null name and a non-null text sequence as a TextBase item; both are set once in the
 * constructor, and only the sequence has a getter here.
 */
package app.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * A named text sequence.
 */
public final class NamedSequence extends TextBase
{
    private final String name;
    private final String sequence;

    public NamedSequence(String name, String sequence)
    {
        super();
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.name = name;
        this.sequence = sequence;
    }

    public final String getSequence()
    {
        return this.sequence;
    }
}
