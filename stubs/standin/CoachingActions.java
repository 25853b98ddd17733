// A stand-in for the app's SOAP server, which can't be had: the actions of counter coaching records.
// A trainer starts a record (counter, staff member, ticked guidance types, date), answers one page per
// ticked type (pages in data.guidance_pages) and writes the summary; the record (data.guidance_records)
// then waits for feedback: step 1 the staff member, step 2 the counter's director (a user whose
// director_stores holds the counter), step 3 the trainer; step 4 is ended. Step 0 is still being filled.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandIn.find;
import static standin.StandIn.text;

class CoachingActions {

    private static final String[] FLAGS = {"填写中", "待导购确认", "待主管确认", "待培训师确认", "已结束"};
    // the result fields of the staff member (step 1), the director (2) and the trainer (3)
    private static final String[] BLOCKS = {"", "director_", "trainer_"};

    private final StandIn s;

    private CoachingActions(StandIn s) {
        this.s = s;
    }

    static void register(StandIn s) {
        final CoachingActions a = new CoachingActions(s);
        s.register("saveGuidanceBa", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.start(request);
            }
        });
        s.register("saveGuidanceBaDetail", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.savePage(request);
            }
        });
        s.register("saveGuidanceBaSummary", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.saveSummary(request);
            }
        });
        s.register("queryGuidanceBa", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                return a.records(request);
            }
        });
        s.register("queryGuidanceBaDetail", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.detail(request);
            }
        });
        s.register("saveGuidanceBaFeedback", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.feedback(request);
            }
        });
    }

    private JsonElement start(JsonObject request) throws StandIn.Refused {
        String trainer = text(s.sessionUser(request), "user_id");
        String store = text(request, "store_id");
        String staff = text(request, "promoter_id");
        JsonObject counter = find(s.data.getAsJsonArray("counters"), "id", store);
        if (counter == null || !trainer.equals(text(counter, "trainer_id"))) {
            throw new StandIn.Refused("请选择专柜");
        }
        if (!worksAt(find(s.data.getAsJsonArray("users"), "user_id", staff), store)) {
            throw new StandIn.Refused("请选择辅导人员");
        }
        String date = text(request, "guidance_date");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new StandIn.Refused("请选择辅导日期");
        }
        JsonArray types = new JsonArray();
        String ticked = text(request, "guidance_type");
        JsonElement ids = JsonParser.parseString(ticked == null ? "null" : ticked);
        if (ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (page(id.getAsString()) == null) {
                    throw new StandIn.Refused("没有该辅导类型");
                }
                if (!types.contains(id)) {
                    types.add(id);
                }
            }
        }
        if (types.size() == 0) {
            throw new StandIn.Refused("请选择辅导类型");
        }
        JsonArray records = s.data.getAsJsonArray("guidance_records");
        int n = records.size() + 1;
        while (find(records, "g_id", "G" + n) != null) {
            n++;
        }
        JsonObject record = new JsonObject();
        record.addProperty("g_id", "G" + n);
        record.addProperty("trainer_id", trainer);
        record.addProperty("store_id", store);
        record.addProperty("user_id", staff);
        record.addProperty("guidance_date", date);
        record.add("guidance_type", types);
        record.add("answers", new JsonObject());
        record.add("summary", new JsonArray());
        record.addProperty("step", "0");
        for (String block : BLOCKS) {
            record.addProperty(block + "type", "");
            record.addProperty(block + "content", "");
        }
        records.add(record);
        return pageReply(record, page(types.get(0).getAsString()));
    }

    // Stores one page's answers; replies the next ticked type's page, or the summary page after the last.
    private JsonElement savePage(JsonObject request) throws StandIn.Refused {
        JsonObject record = ownRecord(request);
        JsonArray types = record.getAsJsonArray("guidance_type");
        String gcId = text(request, "gc_id");
        for (int i = 0; i < types.size(); i++) {
            JsonObject page = page(types.get(i).getAsString());
            if (text(page, "gc_id").equals(gcId)) {
                JsonObject answers = new JsonObject();
                answers.addProperty("problem", text(request, "problem"));
                answers.addProperty("suggest", text(request, "suggest"));
                answers.add("list", list(request));
                record.getAsJsonObject("answers").add(gcId, answers);
                if (i + 1 < types.size()) {
                    return pageReply(record, page(types.get(i + 1).getAsString()));
                }
                JsonObject summary = s.data.getAsJsonObject("guidance_pages").getAsJsonObject("summary").deepCopy();
                summary.addProperty("g_id", text(record, "g_id"));
                summary.addProperty("gc_id", "");
                summary.addProperty("type", "0");
                summary.addProperty("result_type", "2");
                return summary;
            }
        }
        throw new StandIn.Refused("没有该辅导题目");
    }

    // Ends the filling: stores the summary and hands the record to the staff member with a notice.
    private JsonElement saveSummary(JsonObject request) throws StandIn.Refused {
        JsonObject record = ownRecord(request);
        JsonArray answers = list(request);
        JsonArray summary = new JsonArray();
        for (JsonElement e : s.data.getAsJsonObject("guidance_pages").getAsJsonObject("summary").getAsJsonArray("list")) {
            JsonObject one = new JsonObject();
            one.addProperty("title", text(e.getAsJsonObject(), "title"));
            one.addProperty("comment", answer(answers, text(e.getAsJsonObject(), "gcd_id"), "comment"));
            summary.add(one);
        }
        record.add("summary", summary);
        record.addProperty("step", "1");
        if (!s.data.has("notices")) {
            s.data.add("notices", new JsonArray());
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_id", "N" + text(record, "g_id"));
        notice.addProperty("user_id", text(record, "user_id"));
        notice.addProperty("title", "柜台辅导记录待确认（" + text(record, "guidance_date") + "）");
        notice.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice.addProperty("status", "0");
        notice.addProperty("url", text(record, "g_id"));
        notice.addProperty("url_type", "4");
        s.data.getAsJsonArray("notices").add(notice);
        return new JsonPrimitive("提交成功");
    }

    // The records the user takes part in, filtered by counter and staff member when given.
    private JsonElement records(JsonObject request) {
        String user = text(s.sessionUser(request), "user_id");
        String store = text(request, "store_id");
        String staff = text(request, "promoter_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("guidance_records")) {
            JsonObject r = e.getAsJsonObject();
            boolean mine = user.equals(text(r, "trainer_id")) || user.equals(text(r, "user_id"))
                    || user.equals(actor(r, 2));
            if (mine && (store == null || store.equals(text(r, "store_id")))
                    && (staff == null || staff.equals(text(r, "user_id")))) {
                JsonObject one = new JsonObject();
                one.addProperty("g_id", text(r, "g_id"));
                one.addProperty("baname", text(find(s.data.getAsJsonArray("users"), "user_id", text(r, "user_id")), "user_name"));
                one.addProperty("countername", text(find(s.data.getAsJsonArray("counters"), "id", text(r, "store_id")), "value"));
                one.addProperty("guidance_date", text(r, "guidance_date"));
                one.addProperty("feedback_flag", FLAGS[Integer.parseInt(text(r, "step"))]);
                list.add(one);
            }
        }
        return list;
    }

    private JsonElement detail(JsonObject request) throws StandIn.Refused {
        String user = text(s.sessionUser(request), "user_id");
        JsonObject r = record(request);
        JsonObject d = new JsonObject();
        d.addProperty("g_id", text(r, "g_id"));
        d.addProperty("countername", text(find(s.data.getAsJsonArray("counters"), "id", text(r, "store_id")), "value"));
        d.addProperty("baname", text(find(s.data.getAsJsonArray("users"), "user_id", text(r, "user_id")), "user_name"));
        d.addProperty("guidance_date", text(r, "guidance_date"));
        StringBuilder names = new StringBuilder();
        JsonArray subject = new JsonArray();
        double sum = 0;
        int scores = 0;
        for (JsonElement type : r.getAsJsonArray("guidance_type")) {
            JsonObject page = page(type.getAsString());
            names.append(names.length() > 0 ? "," : "").append(text(page, "gc_name"));
            JsonObject answers = r.getAsJsonObject("answers").getAsJsonObject(text(page, "gc_id"));
            if (answers == null) {
                continue;
            }
            JsonObject one = new JsonObject();
            one.addProperty("title", text(page, "gc_name"));
            one.addProperty("type", text(page, "type"));
            one.addProperty("problem", text(answers, "problem"));
            one.addProperty("suggest", text(answers, "suggest"));
            JsonArray items = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("list")) {
                String gcd = text(e.getAsJsonObject(), "gcd_id");
                JsonObject item = new JsonObject();
                item.addProperty("title", text(e.getAsJsonObject(), "title"));
                item.addProperty("type", text(e.getAsJsonObject(), "type"));
                String score = answer(answers.getAsJsonArray("list"), gcd, "score");
                item.addProperty("score", score);
                item.addProperty("choice", answer(answers.getAsJsonArray("list"), gcd, "choice"));
                item.addProperty("comment", answer(answers.getAsJsonArray("list"), gcd, "comment"));
                if (score != null && score.matches("\\d+(\\.\\d+)?")) {
                    sum += Double.parseDouble(score);
                    scores++;
                }
                items.add(item);
            }
            one.add("list", items);
            subject.add(one);
        }
        d.addProperty("guidance_type", names.toString());
        d.addProperty("average_points", scores == 0 ? "" : String.valueOf(Math.round(sum * 10 / scores) / 10.0)
                .replaceAll("\\.0$", ""));
        d.add("subject", subject);
        d.add("summary", r.getAsJsonArray("summary").deepCopy());
        int step = Integer.parseInt(text(r, "step"));
        d.addProperty("step", text(r, "step"));
        d.addProperty("update_flag", user.equals(actor(r, step)) ? "1" : "0");
        for (String block : BLOCKS) {
            d.addProperty(block + "type", text(r, block + "type"));
            d.addProperty(block + "content", text(r, block + "content"));
        }
        return d;
    }

    // The actor of the record's step stores a confirm ("1") or an objection with text ("2"); the step moves on.
    private JsonElement feedback(JsonObject request) throws StandIn.Refused {
        String user = text(s.sessionUser(request), "user_id");
        JsonObject r = record(request);
        int step = Integer.parseInt(text(r, "step"));
        if (!text(r, "step").equals(text(request, "step"))) {
            throw new StandIn.Refused("该记录已被处理，请刷新");
        }
        if (!user.equals(actor(r, step))) {
            throw new StandIn.Refused("当前无需您处理该记录");
        }
        String type = text(request, "type");
        String content = text(request, "content");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new StandIn.Refused("反馈类型错误");
        }
        if ("2".equals(type) && (content == null || content.trim().isEmpty())) {
            throw new StandIn.Refused("请填写内容");
        }
        r.addProperty(BLOCKS[step - 1] + "type", type);
        r.addProperty(BLOCKS[step - 1] + "content", content == null ? "" : content);
        r.addProperty("step", String.valueOf(step + 1));
        return new JsonPrimitive("提交成功");
    }

    // Who acts at a step: 1 the staff member, 2 the counter's director, 3 the trainer; nobody otherwise.
    private String actor(JsonObject r, int step) {
        if (step == 1) {
            return text(r, "user_id");
        }
        if (step == 3) {
            return text(r, "trainer_id");
        }
        if (step == 2) {
            for (JsonElement u : s.data.getAsJsonArray("users")) {
                JsonArray stores = u.getAsJsonObject().getAsJsonArray("director_stores");
                if (stores != null && stores.contains(new JsonPrimitive(text(r, "store_id")))) {
                    return text(u.getAsJsonObject(), "user_id");
                }
            }
        }
        return null;
    }

    private JsonObject record(JsonObject request) throws StandIn.Refused {
        JsonObject r = find(s.data.getAsJsonArray("guidance_records"), "g_id", text(request, "g_id"));
        if (r == null) {
            throw new StandIn.Refused("没有该辅导记录");
        }
        return r;
    }

    // A record its trainer is still filling in.
    private JsonObject ownRecord(JsonObject request) throws StandIn.Refused {
        String user = text(s.sessionUser(request), "user_id");
        JsonObject r = record(request);
        if (!user.equals(text(r, "trainer_id")) || !"0".equals(text(r, "step"))) {
            throw new StandIn.Refused("该辅导记录已提交");
        }
        return r;
    }

    private JsonObject page(String type) {
        return find(s.data.getAsJsonObject("guidance_pages").getAsJsonArray("pages"), "guidance_type", type);
    }

    private static JsonObject pageReply(JsonObject record, JsonObject page) {
        JsonObject reply = page.deepCopy();
        reply.remove("guidance_type");
        reply.addProperty("g_id", text(record, "g_id"));
        reply.addProperty("result_type", "1");
        reply.addProperty("tips", "");
        return reply;
    }

    // The request's "list": JSON text of an array of answers.
    private static JsonArray list(JsonObject request) {
        String list = text(request, "list");
        JsonElement e = JsonParser.parseString(list == null ? "null" : list);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String answer(JsonArray answers, String gcdId, String key) {
        JsonObject a = find(answers, "gcd_id", gcdId);
        return a == null ? null : text(a, key);
    }

    private static boolean worksAt(JsonObject user, String store) {
        if (user != null) {
            for (JsonElement st : user.getAsJsonArray("store")) {
                if (store.equals(text(st.getAsJsonObject(), "store_id"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
