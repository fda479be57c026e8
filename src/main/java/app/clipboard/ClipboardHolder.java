/*
 * Converts Android ClipData into a Clip and keeps one current Clip that can be set and read back.
 */
package app.clipboard;

import android.content.ClipData;

import app.chat.json.Clip;

public interface ClipboardHolder
{
    public Clip parseClip(ClipData data);

    public void setCurrent(Clip clip);

    public Clip getCurrent();
}
