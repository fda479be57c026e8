/*
 * Carries the conversation id, message number and message id of the target message across Parcel
 * boundaries. writeToParcel flattens the three fields. CREATOR rebuilds the request through the
 * Parcel constructor, so a dialog gets back the same values the caller gave it.
 */
package io.veltedor.android.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The message a reaction is being picked for, carried through the emoji picker dialog and back.
 */
public class AddReactionRequest implements Parcelable {

    private final String conversationId;
    private final long messageNr;
    private final String messageId;

    public AddReactionRequest(String conversationId, long messageNr, String messageId) {
        this.conversationId = conversationId;
        this.messageNr = messageNr;
        this.messageId = messageId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, long, string. Changing one side
     * without the other would scramble the values.
     */
    protected AddReactionRequest(Parcel in) {
        conversationId = in.readString();
        messageNr = in.readLong();
        messageId = in.readString();
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getMessageNr() {
        return messageNr;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeLong(messageNr);
        dest.writeString(messageId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks this field up by name to unparcel the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AddReactionRequest> CREATOR = new Creator<AddReactionRequest>() {
        @Override
        public AddReactionRequest createFromParcel(Parcel in) {
            return new AddReactionRequest(in);
        }

        @Override
        public AddReactionRequest[] newArray(int size) {
            return new AddReactionRequest[size];
        }
    };
}
