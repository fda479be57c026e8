/*
 * A list entry for the loading-more indicator whose only state is the loading flag. Two entries
 * are equal exactly when that flag matches, so toggling it makes the entry compare as changed.
 */
package app.message2;

import io.veltedor.android.dao.MessageDao;

public class LoadingMoreProgressMessage extends MessageDao {

    private boolean loading;

    public LoadingMoreProgressMessage(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadingMoreProgressMessage) {
            if (((LoadingMoreProgressMessage) o).loading == this.loading) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getContentType() {
        return "io.veltedor.android.dao.message.LoadingMoreProgressMessage.TYPE";
    }
}
