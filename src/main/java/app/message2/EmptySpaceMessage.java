/*
 * A spacer entry placed between two messages, recording each neighbour and whether it is visible.
 * Two spacers are equal when both neighbours are equal and both visibility flags match.
 */
package app.message2;

import io.veltedor.android.dao.MessageDao;

public class EmptySpaceMessage extends MessageDao {

    private MessageDao previousMessage;
    private MessageDao nextMessage;
    private boolean previousVisible;
    private boolean nextVisible;

    public EmptySpaceMessage(MessageDao previousMessage,
                            boolean previousVisible,
                            MessageDao nextMessage,
                            boolean nextVisible) {
        this.previousMessage = previousMessage;
        this.nextMessage = nextMessage;
        this.previousVisible = previousVisible;
        this.nextVisible = nextVisible;
    }

    public MessageDao getPreviousMessage() {
        return previousMessage;
    }

    public MessageDao getNextMessage() {
        return nextMessage;
    }

    public boolean isPreviousVisible() {
        return previousVisible;
    }

    public boolean isNextVisible() {
        return nextVisible;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmptySpaceMessage) {
            EmptySpaceMessage objMessage = (EmptySpaceMessage) o;
            // Neighbours are compared with equals, not identity, so a spacer rebuilt around equal
            // messages matches the old one.
            if (getPreviousMessage().equals(objMessage.getPreviousMessage()) &&
                    getNextMessage().equals(objMessage.getNextMessage()) &&
                    isPreviousVisible() == objMessage.isPreviousVisible() &&
                    isNextVisible() == objMessage.isNextVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getContentType() {
        return "io.veltedor.android.dao.message.EmptySpaceMessage.TYPE";
    }
}
