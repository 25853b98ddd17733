// A stand-in for the app's SOAP server, which can't be had: the actions of the profile (avatar, points, account adjustment, FAQ and feedback).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandIn.text;

class ProfileActions {

    /** Rows per page of the feedback lists, as the app expects. */
    static final int PAGE = 15;

    private final StandIn s;
    private int uploads;

    private ProfileActions(StandIn s) {
        this.s = s;
    }

    static void register(StandIn s) {
        final ProfileActions a = new ProfileActions(s);
        s.register("saveUserInfo", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.saveAvatar(a.s.sessionUser(request), text(request, "img"));
            }
        });
        s.register("queryPointDetail", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                return a.points(text(a.s.sessionUser(request), "user_id"));
            }
        });
        s.register("queryLuckdrawCampaign", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                return a.campaign();
            }
        });
        s.register("queryArea", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                JsonArray areas = new JsonArray();
                for (JsonElement e : a.s.data.getAsJsonArray("areas")) {
                    areas.add(a.pick(e.getAsJsonObject(), "area"));
                }
                return areas;
            }
        });
        s.register("queryCity", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                JsonArray cities = new JsonArray();
                for (JsonElement e : a.s.data.getAsJsonArray("areas")) {
                    if (e.getAsJsonObject().get("area").getAsString().equals(text(request, "area"))) {
                        for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                            cities.add(a.pick(c.getAsJsonObject(), "city"));
                        }
                    }
                }
                return cities;
            }
        });
        s.register("queryCounter", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                JsonObject city = a.city(text(request, "city"));
                return city == null ? new JsonArray() : city.getAsJsonArray("counters").deepCopy();
            }
        });
        s.register("saveAccountAdjust", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.adjust(a.s.sessionUser(request), request);
            }
        });
        s.register("getFeedbackClass", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                return a.s.data.getAsJsonArray("feedback_classes").deepCopy();
            }
        });
        s.register("getAllFeedbackListNow", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                return a.feedbacks(request, null);
            }
        });
        s.register("getFeedbackList", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                return a.feedbacks(request, text(a.s.sessionUser(request), "user_id"));
            }
        });
        s.register("saveFeedbackNow", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.saveFeedback(a.s.sessionUser(request), request);
            }
        });
    }

    // The picture becomes a served file under a new name each time, so the app never shows a cached old one.
    private JsonElement saveAvatar(JsonObject user, String img) throws StandIn.Refused {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img == null ? "" : img);
        } catch (IllegalArgumentException e) {
            throw new StandIn.Refused("头像数据无效");
        }
        boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        boolean jpeg = bytes.length > 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        if (!png && !jpeg) {
            throw new StandIn.Refused("头像数据无效");
        }
        String name = "head_" + text(user, "user_id") + "_" + (++uploads) + (png ? ".png" : ".jpg");
        s.putFile(name, bytes, png ? "image/png" : "image/jpeg");
        user.addProperty("head_url", s.baseUrl() + "/files/" + name);
        return user.get("head_url");
    }

    // Totals of this year and month, and every month with points, newest first, from the "points" records.
    private JsonElement points(String userId) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int yearTotal = 0;
        int monthTotal = 0;
        Map<String, List<JsonObject>> months = new TreeMap<String, List<JsonObject>>(Collections.<String>reverseOrder());
        for (JsonElement e : s.data.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            String date = text(p, "date");
            if (!userId.equals(text(p, "user_id")) || date == null || date.length() < 7) {
                continue;
            }
            int points = p.get("points").getAsInt();
            yearTotal += date.startsWith(month.substring(0, 5)) ? points : 0;
            monthTotal += date.startsWith(month) ? points : 0;
            if (!months.containsKey(date.substring(0, 7))) {
                months.put(date.substring(0, 7), new ArrayList<JsonObject>());
            }
            months.get(date.substring(0, 7)).add(p);
        }
        JsonArray monthList = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> m : months.entrySet()) {
            List<JsonObject> records = m.getValue();
            Collections.reverse(records);
            Collections.sort(records, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return text(y, "date").compareTo(text(x, "date"));
                }
            });
            JsonArray details = new JsonArray();
            for (JsonObject p : records) {
                JsonObject d = new JsonObject();
                d.addProperty("action_type", text(p, "description"));
                d.addProperty("earn_point", text(p, "points"));
                d.addProperty("earn_point_time", text(p, "date"));
                details.add(d);
            }
            JsonObject one = new JsonObject();
            one.addProperty("earn_point_month", m.getKey().substring(0, 4) + "年" + m.getKey().substring(5) + "月");
            one.add("detail_list", details);
            monthList.add(one);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("year_point", String.valueOf(yearTotal));
        reply.addProperty("month_point", String.valueOf(monthTotal));
        reply.addProperty("point_rule_html", text(s.data, "point_rule_html"));
        reply.add("months", monthList);
        return reply;
    }

    // On from its start date to its end date (yyyy-MM-dd, both included).
    private JsonElement campaign() {
        JsonObject c = s.data.getAsJsonObject("luckdraw_campaign");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean on = c != null && today.compareTo(text(c, "start_date")) >= 0 && today.compareTo(text(c, "end_date")) <= 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("luckdraw_flag", on ? 1 : 0);
        reply.addProperty("title", on ? text(c, "title") : "");
        reply.addProperty("luckdraw_url", on ? text(c, "luckdraw_url") : "");
        return reply;
    }

    private JsonObject pick(JsonObject o, String key) {
        JsonObject one = new JsonObject();
        one.add(key, o.get(key));
        return one;
    }

    private JsonObject city(String name) {
        for (JsonElement e : s.data.getAsJsonArray("areas")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("city").getAsString().equals(name)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static final String[][] ADJUST_FIELDS = {{"baid", "请输入BA工号"}, {"ba_name", "请输入BA姓名"},
            {"ba_mobile", "请输入BA手机号"}, {"hiredate", "请选择入职时间"}, {"manager_name", "请输入店长姓名"}};

    private JsonElement adjust(JsonObject user, JsonObject request) throws StandIn.Refused {
        if (!"1".equals(text(user, "role"))) {
            throw new StandIn.Refused("没有账号调整权限");
        }
        String type = text(request, "adjust_type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            throw new StandIn.Refused("调整类型无效");
        }
        String counter = text(request, "counter_id");
        boolean known = false;
        for (JsonElement e : s.data.getAsJsonArray("areas")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("counters")) {
                    known |= k.getAsJsonObject().get("counterid").getAsString().equals(counter);
                }
            }
        }
        if (!known) {
            throw new StandIn.Refused("请选择柜台");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "A" + (s.data.getAsJsonArray("account_adjusts").size() + 1));
        record.addProperty("user_id", text(user, "user_id"));
        record.addProperty("adjust_type", type);
        record.addProperty("counter_id", counter);
        for (String[] field : ADJUST_FIELDS) {
            String value = text(request, field[0]);
            if (value == null || value.trim().isEmpty()) {
                throw new StandIn.Refused(field[1]);
            }
            record.addProperty(field[0], value.trim());
        }
        record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.data.getAsJsonArray("account_adjusts").add(record);
        return new JsonPrimitive("提交成功");
    }

    // One page of the feedback matching the text and type levels (any level may be left out), newest first.
    private JsonElement feedbacks(JsonObject request, String userId) {
        String content = text(request, "content");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        JsonArray all = s.data.getAsJsonArray("feedbacks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            if ((userId == null || userId.equals(text(f, "user_id")))
                    && (content == null || text(f, "content").contains(content))
                    && matches(request, f, "class") && matches(request, f, "class_sub")
                    && matches(request, f, "class_grandson")) {
                rows.add(f);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return text(y, "create_time").compareTo(text(x, "create_time"));
            }
        });
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(text(request, "page")));
        } catch (NumberFormatException e) {
            // the first page
        }
        JsonArray reply = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"promoter_name", "create_time", "status", "typeval", "content",
                    "solve_time", "solution"}) {
                row.addProperty(key, text(rows.get(i), key) == null ? "" : text(rows.get(i), key));
            }
            reply.add(row);
        }
        return reply;
    }

    private static boolean matches(JsonObject request, JsonObject feedback, String level) {
        return text(request, level) == null || text(request, level).equals(text(feedback, level));
    }

    private JsonElement saveFeedback(JsonObject user, JsonObject request) throws StandIn.Refused {
        String content = text(request, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new StandIn.Refused("请输入问题描述！");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "F" + (s.data.getAsJsonArray("feedbacks").size() + 1));
        record.addProperty("user_id", text(user, "user_id"));
        record.addProperty("promoter_name", text(user, "user_name"));
        record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        record.addProperty("status", "0");
        StringBuilder typeval = new StringBuilder();
        for (String level : new String[]{"class", "class_sub", "class_grandson"}) {
            String id = text(request, level);
            String name = id == null ? null : typeName(s.data.getAsJsonArray("feedback_classes"), id);
            if (name != null) {
                record.addProperty(level, id);
                typeval.append(typeval.length() > 0 ? "-" : "").append(name);
            }
        }
        record.addProperty("typeval", typeval.length() > 0 ? typeval.toString() : "其他");
        record.addProperty("content", content);
        record.addProperty("solve_time", "");
        record.addProperty("solution", "");
        s.data.getAsJsonArray("feedbacks").add(record);
        return new JsonPrimitive("保存成功");
    }

    // The name of the type with that id anywhere in the tree; null if none.
    private static String typeName(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            String name = id.equals(text(node, "id")) ? text(node, "name") : typeName(node.getAsJsonArray("item"), id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
