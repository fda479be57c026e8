package app.message;

import fb.Intrinsics;

/**
 * A named text sequence.
 */
public final class NamedSequence extends TextBase
{
    private final String name;
    private final String sequence;

    /**
     * Both arguments go through the non-null check. Only sequence has a getter here.
     */
    public NamedSequence(String name, String sequence)
    {
        super(null);
        Intrinsics.f(name, "name");
        Intrinsics.f(sequence, "sequence");
        this.name = name;
        this.sequence = sequence;
    }

    public final String getSequence()
    {
        return this.sequence;
    }
}
