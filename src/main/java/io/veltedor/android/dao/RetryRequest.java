/*
 * Pairs one of the TYPE_ codes with a string payload. Both values are fixed at construction and
 * can only be read afterwards.
 */
package io.veltedor.android.dao;

public class RetryRequest {
    public static final int TYPE_CONFIGURE_PROFILE = 4;
    public static final int TYPE_DELETE_AVATAR = 7;
    public static final int TYPE_DELETE_CONTACT_DIALOG = 8;

    private int type;
    private String stringData;

    public RetryRequest(int type, String stringData) {
        this.type = type;
        this.stringData = stringData;
    }

    public int getType() {
        return type;
    }

    public String getStringData() {
        return stringData;
    }
}
