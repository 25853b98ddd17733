// A stand-in for the app's SOAP server, which can't be had: the lookups that coaching and material
// requests share (a trainer's counters, a counter's staff, the dictionaries).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandIn.text;

class CounterActions {

    static void register(final StandIn s) {
        s.register("queryCounterByTrainer", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                String trainer = text(s.sessionUser(request), "user_id");
                JsonArray counters = new JsonArray();
                for (JsonElement c : s.data.getAsJsonArray("counters")) {
                    if (trainer.equals(text(c.getAsJsonObject(), "trainer_id"))) {
                        counters.add(c);
                    }
                }
                return counters;
            }
        });
        s.register("queryStaffByCounter", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                s.sessionUser(request);
                String store = text(request, "store_id");
                JsonArray staff = new JsonArray();
                for (JsonElement u : s.data.getAsJsonArray("users")) {
                    for (JsonElement st : u.getAsJsonObject().getAsJsonArray("store")) {
                        if (store != null && store.equals(text(st.getAsJsonObject(), "store_id"))) {
                            JsonObject one = new JsonObject();
                            one.addProperty("id", text(u.getAsJsonObject(), "user_id"));
                            one.addProperty("value", text(u.getAsJsonObject(), "user_name"));
                            staff.add(one);
                        }
                    }
                }
                return staff;
            }
        });
        s.register("getDictionary", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                s.sessionUser(request);
                JsonElement entries = s.data.getAsJsonObject("dictionary").get(text(request, "type"));
                if (entries == null) {
                    throw new StandIn.Refused("没有该字典");
                }
                return entries;
            }
        });
    }
}
