/*
 * Reads and writes a Conv_Create.Params as a JSON object of ten members: two strings, two string
 * lists and six booleans. The constructor gets one adapter per value type from Moshi, and each
 * adapter is shared by every member of that type. fromJson has no required-member check, so any
 * absent key leaves its field null. toJson writes all ten names in a fixed order.
 */
package veltedor.data.event;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;

public final class Conv_Create_ParamsJsonAdapter extends JsonAdapter<Conv_Create.Params> {
    /**
     * Shared by account_ids and team_ids. It is built from a parameterized List<String> type so
     * that the element type is kept.
     */
    private final JsonAdapter<List<String>> listAdapter;
    /**
     * The key order here fixes the index that selectName returns, and the switch in fromJson
     * depends on it: 0 is topic, 8 is mk_conv_type and 9 is is_business.
     */
    private final JsonReader.Options options;
    /**
     * A boxed Boolean serves all six flags. The locals it fills start as null, so an absent flag
     * stays null.
     */
    private final JsonAdapter<Boolean> booleanAdapter;
    private final JsonAdapter<String> stringAdapter;

    public Conv_Create_ParamsJsonAdapter(Moshi moshi) {
        JsonReader.Options of = JsonReader.Options.of(new String[]{"topic", "account_ids", "team_ids", "is_autojoin", "is_disclose", "is_invite", "is_list", "is_managed", "mk_conv_type", "is_business"});
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "topic");
        this.stringAdapter = adapter;
        JsonAdapter<List<String>> adapter2 = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "account_ids");
        this.listAdapter = adapter2;
        JsonAdapter<Boolean> adapter3 = moshi.adapter(Boolean.class, SetsKt.emptySet(), "is_autojoin");
        this.booleanAdapter = adapter3;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Conv_Create.Params fromJson(JsonReader reader) throws IOException {
        List<String> list = null;
        reader.beginObject();
        String str = null;
        String str2 = null;
        // list holds account_ids (index 1) and list2 holds team_ids (index 2).
        List<String> list2 = null;
        // bool holds is_business (index 9). bool2 through bool6 hold indices 3 to 7, that is
        // is_autojoin through is_managed.
        Boolean bool = null;
        Boolean bool2 = null;
        Boolean bool3 = null;
        Boolean bool4 = null;
        Boolean bool5 = null;
        Boolean bool6 = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case -1:
                    reader.skipName();
                    // Unknown keys are skipped with their values. A repeated known key overwrites
                    // the earlier value.
                    reader.skipValue();
                    break;
                case 0:
                    str = this.stringAdapter.fromJson(reader);
                    break;
                case 1:
                    list = this.listAdapter.fromJson(reader);
                    break;
                case 2:
                    list2 = this.listAdapter.fromJson(reader);
                    break;
                case 3:
                    bool2 = this.booleanAdapter.fromJson(reader);
                    break;
                case 4:
                    bool3 = this.booleanAdapter.fromJson(reader);
                    break;
                case 5:
                    bool4 = this.booleanAdapter.fromJson(reader);
                    break;
                case 6:
                    bool5 = this.booleanAdapter.fromJson(reader);
                    break;
                case 7:
                    bool6 = this.booleanAdapter.fromJson(reader);
                    break;
                case 8:
                    str2 = this.stringAdapter.fromJson(reader);
                    break;
                case 9:
                    bool = this.booleanAdapter.fromJson(reader);
                    break;
                default:
                    break;
            }
        }
        reader.endObject();
        // bool, read from is_business, is passed last even though it is declared first. For
        // example, {"topic":"x","is_business":true} yields topic "x", is_business true and the
        // other eight null.
        return new Conv_Create.Params(str, list, list2, bool2, bool3, bool4, bool5, bool6, str2, bool);
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Conv_Create.Params params) throws IOException {
        if (params != null) {
            writer.beginObject();
            writer.name("topic");
            this.stringAdapter.toJson(writer, params.getTopic());
            writer.name("account_ids");
            this.listAdapter.toJson(writer, params.getAccount_ids());
            writer.name("team_ids");
            this.listAdapter.toJson(writer, params.getTeam_ids());
            writer.name("is_autojoin");
            this.booleanAdapter.toJson(writer, params.is_autojoin());
            writer.name("is_disclose");
            this.booleanAdapter.toJson(writer, params.is_disclose());
            writer.name("is_invite");
            this.booleanAdapter.toJson(writer, params.is_invite());
            writer.name("is_list");
            this.booleanAdapter.toJson(writer, params.is_list());
            writer.name("is_managed");
            this.booleanAdapter.toJson(writer, params.is_managed());
            writer.name("mk_conv_type");
            this.stringAdapter.toJson(writer, params.getMk_conv_type());
            writer.name("is_business");
            this.booleanAdapter.toJson(writer, params.is_business());
            writer.endObject();
            return;
        }
        // A null Params is refused; wrap the adapter with nullSafe() to write JSON null.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 40 = 21 for the prefix + 18 for the type name + 1 for ')'.
        StringBuilder sb = new StringBuilder(40);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Conv_Create.Params");
        sb.append(')');
        String sb2 = sb.toString();
        return sb2;
    }
}
