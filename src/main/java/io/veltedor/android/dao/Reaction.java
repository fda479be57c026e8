package io.veltedor.android.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a message record's "reactions" list: the reaction emoji and the accounts that gave
 * it. Stored as the JSON of the list in the message table's reactions column.
 */
public class Reaction {

    @SerializedName("reaction")
    private String emoji;

    @SerializedName("account_ids")
    private List<String> accountIds;

    public Reaction(String emoji, List<String> accountIds) {
        this.emoji = emoji;
        this.accountIds = accountIds;
    }

    public String getEmoji() {
        return emoji;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }
}
