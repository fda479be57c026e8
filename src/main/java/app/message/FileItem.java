package app.message;

import fb.Intrinsics;

import io.veltedor.android.dao.FileRecord;

public final class FileItem extends TextBase
{
    private final FileRecord file;
    private final boolean inline;

    /**
     * file goes through the non-null check. inline is stored as given and read back by isInline().
     */
    public FileItem(FileRecord file, boolean inline)
    {
        super(null);
        Intrinsics.f(file, "file");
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
