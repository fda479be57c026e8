/*
 * A message whose getContentType() returns its own TYPE constant.
 */
package io.veltedor.android.dao;

public class SubscriptionLimitMessage extends MessageDao {
    public static final String TYPE = "io.veltedor.android.dao.SubscriptionLimitMessage.TYPE";

    @Override
    public String getContentType() {
        return TYPE;
    }
}
