package app.main;

import android.net.Uri;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

/**
 * Callbacks for chat events. NoOpChatEventListener implements every method here with an empty
 * body, so a method added to this interface must also be added there, or that class stops
 * compiling.
 */
public interface ChatEventListener {

    void onConversationsChanged(List<ConversationItem> items);

    void onTextA(String value);

    void onPairA(String first, String second);

    void onRefreshA();

    void onMessageItem(MessageKey key);

    void onQuadStrings(String first, String second, String third, String fourth);

    void onPairB(String first, String second);

    void onStringU(String value);

    void onStringU0(String conversationName);

    void onStringW0(String conversationName);

    void onPairX(String first, String second);

    void onStringX0(String conversationName);

    void onPairY(String first, String second);

    void onEventY0();

    void onStringD1(String value);

    void onStringG0(String conversationName);

    void onStringI(String value);

    void onStringI0(String value);

    void onStringLong(String conversationName, long localId);

    void onEventL1();

    void onStringM0(String conversationName);

    void onStringN(String value);

    void onEventO();

    void onStringO1(String value);

    void onStringP(String value);

    void onEventP0();

    void onEventQ0();

    void onPairQ1(String first, String second);

    void onStringR(String value);

    void onStringR0(String value);

    void onUriBoolean(Uri uri, boolean flag);

    void onStringU0b(String value);

    void onPairLocalAction(String first, String second, MessageDao message);

    void onStringV1(String value);

    void onStringMembers(String value, List<ConversationInfo> members);

    void onStringZ(String value);

    void onStringZ0(String value);
}
