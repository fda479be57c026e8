package app.main;

import android.net.Uri;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

/**
 * Implements every callback with an empty body. A subclass overrides only the events it handles,
 * and an instance can be passed wherever a listener is required but no reaction is wanted. Every
 * method of ChatEventListener must appear here, because this class implements the interface
 * directly.
 */
public class NoOpChatEventListener implements ChatEventListener {
    @Override
    public void onConversationsChanged(List<ConversationItem> items) {

    }

    @Override
    public void onTextA(String value) {

    }

    @Override
    public void onPairA(String first, String second) {

    }

    @Override
    public void onRefreshA() {

    }

    @Override
    public void onMessageItem(MessageKey key) {

    }


    @Override
    public void onQuadStrings(String first, String second, String third, String fourth) {

    }

    @Override
    public void onPairB(String first, String second) {

    }

    @Override
    public void onStringU(String value) {

    }

    @Override
    public void onStringU0(String conversationName) {

    }

    @Override
    public void onStringW0(String conversationName) {

    }

    @Override
    public void onPairX(String first, String second) {

    }

    @Override
    public void onStringX0(String conversationName) {

    }

    @Override
    public void onPairY(String first, String second) {

    }

    @Override
    public void onEventY0() {

    }

    @Override
    public void onStringD1(String value) {

    }

    @Override
    public void onStringG0(String conversationName) {

    }

    @Override
    public void onStringI(String value) {

    }

    @Override
    public void onStringI0(String value) {

    }

    @Override
    public void onStringLong(String conversationName, long localId) {

    }

    @Override
    public void onEventL1() {

    }

    @Override
    public void onStringN(String value) {

    }

    @Override
    public void onEventO() {

    }

    @Override
    public void onStringO1(String value) {

    }

    @Override
    public void onStringP(String value) {

    }


    @Override
    public void onEventP0() {

    }

    @Override
    public void onEventQ0() {

    }

    @Override
    public void onPairQ1(String first, String second) {

    }

    @Override
    public void onStringR(String value) {

    }

    @Override
    public void onStringR0(String value) {

    }

    @Override
    public void onUriBoolean(Uri uri, boolean flag) {

    }

    @Override
    public void onStringU0b(String value) {

    }

    @Override
    public void onPairLocalAction(String first, String second, MessageDao message) {

    }

    @Override
    public void onStringV1(String value) {

    }

    @Override
    public void onStringMembers(String value, List<ConversationInfo> members) {

    }


    @Override
    public void onStringM0(String conversationName) {

    }

    @Override
    public void onStringZ(String value) {

    }

    @Override
    public void onStringZ0(String value) {

    }

}
