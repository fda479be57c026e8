/*
 * A list entry for the new-messages indicator with a visibility flag that starts true.
 */
package app.message2;

import io.veltedor.android.dao.MessageDao;

public class NewMessagesIndicatorMessage extends MessageDao {

    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        // Any two indicators are equal whatever their visibility, so toggling it does not make the
        // entry differ.
        if (o instanceof NewMessagesIndicatorMessage) {
            return true;
        }

        return false;
    }

    @Override
    public String getContentType() {
        return "io.veltedor.android.dao.message.NewMessagesIndicatorMessage.TYPE";
    }
}
