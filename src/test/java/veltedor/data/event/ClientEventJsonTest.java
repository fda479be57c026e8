/*
 * Checks client events against the Moshi adapter built from the two EventTypes factories. A plain
 * message must be written with its URN, request id and params and read back equal. A leave event
 * read without client_req_id must get a generated id and keep its URN.
 */
package veltedor.data.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.json.JSONObject;
import org.junit.Test;

import request.ClientRequest;

public class ClientEventJsonTest {

    /**
     * Both factories are added, and the second test relies on reading choosing the concrete class
     * from mk_event_type.
     */
    private final JsonAdapter<ClientRequest> adapter = new Moshi.Builder()
            .add(EventTypes.getAdapterFactory())
            .add(EventTypes.getPolymorphicFactory())
            .build()
            .adapter(ClientRequest.class);

    @Test
    public void messageAddPlainGoesToTheWireWithItsUrnAndReadsBackEqual() throws Exception {
        // Built as MessageActionService builds a plain message.
        Message_AddPlain event = new Message_AddPlain("conv-1", "hello", null, null, 7L, null);

        String json = adapter.toJson(event);
        JSONObject wire = new JSONObject(json);
        assertEquals("urn:veltedor:client:message:add_plain", wire.getString("mk_event_type"));
        assertEquals(event.getClient_req_id(), wire.getString("client_req_id"));
        assertEquals("conv-1", wire.getJSONObject("params").getString("conversation_id"));
        assertEquals("hello", wire.getJSONObject("params").getString("message"));
        assertEquals(7L, wire.getJSONObject("params").getLong("from_message_nr"));

        // Equality after the round trip covers client_req_id too, so the id read back is the one
        // written, not a fresh one.
        assertEquals(event, adapter.fromJson(json));
    }

    @Test
    public void anEventReadWithoutAnIdGetsAFreshOne() throws Exception {
        ClientRequest read = adapter.fromJson("{\"mk_event_type\":\"urn:veltedor:client:conv:leave\","
                + "\"params\":{\"conversation_id\":\"c\"}}");
        assertTrue(read instanceof Conv_Leave);
        // Only the length is checked: 36 characters, the length of a hyphenated UUID string.
        assertEquals(36, read.getClient_req_id().length());
        assertEquals("urn:veltedor:client:conv:leave", read.getUrn());
    }
}
