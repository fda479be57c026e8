/*
 * A MessageDao whose content type is always TYPE, which ConversationItemDao turns into a
 * TYPE_EMPTY_SPACE item; it carries two messages set at construction and replaceable through
 * setMsg1 and setMsg2.
 */
package io.veltedor.android.dao;

public class EmptySpaceMessage extends MessageDao {

    public static final String TYPE = "io.veltedor.android.dao.EmptySpaceMessage.TYPE";

    private MessageDao msg1;
    private MessageDao msg2;

    @Override
    public String getContentType() {
        return TYPE;
    }

    public EmptySpaceMessage(MessageDao msg1, MessageDao msg2) {
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public MessageDao getMsg1() {
        return msg1;
    }

    public void setMsg1(MessageDao msg1) {
        this.msg1 = msg1;
    }

    public MessageDao getMsg2() {
        return msg2;
    }

    public void setMsg2(MessageDao msg2) {
        this.msg2 = msg2;
    }
}
