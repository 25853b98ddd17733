// A stand-in for the app's SOAP server, which can't be had: the actions of the home tab (notices).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static standin.StandIn.text;

class HomeActions {

    static void register(final StandIn s) {
        // the session user's notices, newest first; status "0" unread, "1" read
        s.register("getNoticeList", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                String user = text(s.sessionUser(request), "user_id");
                JsonArray list = new JsonArray();
                for (JsonElement n : s.data.getAsJsonArray("notices")) {
                    JsonObject notice = n.getAsJsonObject();
                    if (user.equals(text(notice, "user_id"))) {
                        JsonObject one = notice.deepCopy();
                        one.remove("user_id");
                        list.add(one);
                    }
                }
                JsonArray newestFirst = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    newestFirst.add(list.get(i));
                }
                return newestFirst;
            }
        });
        s.register("updateNoticeStatus", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                String user = text(s.sessionUser(request), "user_id");
                String id = text(request, "notice_id");
                for (JsonElement n : s.data.getAsJsonArray("notices")) {
                    JsonObject notice = n.getAsJsonObject();
                    if (user.equals(text(notice, "user_id")) && id != null && id.equals(text(notice, "notice_id"))) {
                        notice.addProperty("status", "1");
                        return new JsonPrimitive("");
                    }
                }
                throw new StandIn.Refused("没有该通知");
            }
        });
    }
}
