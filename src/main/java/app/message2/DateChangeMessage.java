/*
 * A list entry marking a date change; it equals another such entry with the same timestamp and
 * reports its own content type string.
 */
package app.message2;

import io.veltedor.android.dao.MessageDao;

public class DateChangeMessage extends MessageDao {

    private long timestamp;

    public DateChangeMessage(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DateChangeMessage) {
            if (this.timestamp == (((DateChangeMessage) o).timestamp)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getContentType() {
        return "io.veltedor.android.dao.message.DateChangeMessage.TYPE";
    }
}
