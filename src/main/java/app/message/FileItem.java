/*
 * Carries one non-null FileRecord together with an inline flag as a TextBase item; both are fixed
 * at construction and exposed only through getters.
 */
package app.message;

import kotlin.jvm.internal.Intrinsics;

import io.veltedor.android.dao.FileRecord;

public final class FileItem extends TextBase
{
    private final FileRecord file;
    private final boolean inline;

    public FileItem(FileRecord file, boolean inline)
    {
        super();
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.inline = inline;
    }

    public final FileRecord getFile()
    {
        return this.file;
    }

    public final boolean isInline()
    {
        return this.inline;
    }
}
