// A stand-in for the app's SOAP server, which can't be had: the actions of training (catalogue, courses, quizzes, exams, monthly reading, learning record).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static standin.StandIn.text;

class TrainingActions {

    private static final String[] TRAIN_FIELDS = {"examination_train_id", "title", "training_date",
            "training_html_url", "preview_begin_date", "preview_end_date", "examin_begin_date", "examin_end_date",
            "feedback_begin_date", "feedback_end_date"};

    /** How one kind of question walk names its bank, ids, answers and window. */
    private static class Kind {
        final String name, bankField, idField, requestId, requestAnswer, map, window, outside;

        Kind(String name, String bankField, String idField, String requestId, String requestAnswer, String map,
                String window, String outside) {
            this.name = name;
            this.bankField = bankField;
            this.idField = idField;
            this.requestId = requestId;
            this.requestAnswer = requestAnswer;
            this.map = map;
            this.window = window;
            this.outside = outside;
        }
    }

    private static final Kind PREVIEW = new Kind("preview", "preview_bank", "preview_question_id",
            "preview_question_id", "preview_question_answer", "previewMap", "preview", "当前不在课前预习时间内");
    private static final Kind EXAM = new Kind("exam", "exam_bank", "question_id", "detail_id", "question_answer",
            "detailMap", "examin", "当前不在考试时间内");
    private static final Kind FEEDBACK = new Kind("feedback", "feedback_bank", "feedback_question_id",
            "feedback_question_id", "feedback_question_answer", "feedbackMap", "feedback", "当前不在培训反馈时间内");
    private static final Kind MONTHLY = new Kind("monthly", "exam_bank", "question_id", "detail_id",
            "question_answer", "detailMap", "examin", "当前不在考试时间内");

    private final StandIn s;

    private TrainingActions(StandIn s) {
        this.s = s;
    }

    static void register(StandIn s) {
        final TrainingActions t = new TrainingActions(s);
        s.register("queryProduct", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                t.s.sessionUser(request);
                String parent = text(request, "cat_parent_id");
                JsonArray children = new JsonArray();
                for (JsonElement c : t.s.data.getAsJsonArray("training_categories")) {
                    if ((parent == null ? "" : parent).equals(text(c.getAsJsonObject(), "cat_parent_id"))) {
                        children.add(c.deepCopy());
                    }
                }
                return children;
            }
        });
        s.register("queryAppuserTraining", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                t.s.sessionUser(request);
                JsonArray courses = new JsonArray();
                for (JsonElement c : t.s.data.getAsJsonArray("training_courses")) {
                    if (text(c.getAsJsonObject(), "cat_id").equals(text(request, "cat_parent_id"))) {
                        courses.add(trainInfo(c.getAsJsonObject()));
                    }
                }
                return courses;
            }
        });
        s.register("queryMonthlyTraining", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                t.s.sessionUser(request);
                JsonArray readings = new JsonArray();
                for (JsonElement r : t.s.data.getAsJsonArray("monthly_readings")) {
                    readings.add(trainInfo(r.getAsJsonObject()));
                }
                return readings;
            }
        });
        s.register("savePointByExaminationPreview", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject course = t.find("training_courses", text(request, "examination_train_id"));
                t.award(t.s.sessionUser(request), course.get("preview_points").getAsInt(), "course",
                        "培训课程：" + text(course, "title"));
                return new JsonPrimitive("ok");
            }
        });
        s.register("saveMonthlyPreviewPoint", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject reading = t.find("monthly_readings", text(request, "examination_train_id"));
                t.award(t.s.sessionUser(request), reading.get("read_points").getAsInt(), "reading",
                        "每月一读：" + text(reading, "title"));
                return new JsonPrimitive("ok");
            }
        });
        t.walk("queryTrainingPreview", "saveTrainingPreview", PREVIEW);
        t.walk("queryExamination", "saveExaminationDetail", EXAM);
        t.walk("queryTrainingFeedback", "saveTrainingFeedback", FEEDBACK);
        t.walk("queryMonthlyExamination", "saveMonthlyExaminationDetail", MONTHLY);
        s.register("finishExamination", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = t.s.sessionUser(request);
                JsonObject course = t.find("training_courses", text(request, "examination_train_id"));
                JsonObject done = t.result(user, course, EXAM);
                return t.doneReply(user, course, EXAM, done != null ? done : t.finish(user, course, EXAM, true));
            }
        });
        s.register("queryTrainingExaminationList", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                String user = text(t.s.sessionUser(request), "user_id");
                String content = text(request, "content");
                JsonArray list = new JsonArray();
                for (JsonElement e : t.s.data.getAsJsonArray("training_results")) {
                    JsonObject r = e.getAsJsonObject();
                    if (user.equals(text(r, "user_id")) && !"preview".equals(text(r, "kind"))
                            && !"feedback".equals(text(r, "kind"))
                            && (content == null || text(r, "title").contains(content))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("title", text(r, "title"));
                        row.addProperty("examination_score", text(r, "score"));
                        list.add(row);
                    }
                }
                return list;
            }
        });
    }

    // The query and save actions of one walk: one question at a time, then the result.
    private void walk(String query, String save, final Kind kind) {
        final String table = kind == MONTHLY ? "monthly_readings" : "training_courses";
        s.register(query, new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject course = find(table, text(request, "examination_train_id"));
                JsonObject done = result(user, course, kind);
                if (done != null) {
                    return doneReply(user, course, kind, done);
                }
                if (!open(course, kind.window)) {
                    throw new StandIn.Refused(kind.outside);
                }
                JsonObject reply = next(user, course, kind);
                if (kind == EXAM || kind == MONTHLY) {
                    JsonObject bank = bank(course, kind);
                    reply.addProperty("examination_id", "EX-" + text(course, "examination_train_id"));
                    reply.addProperty("qty_num", String.valueOf(bank.getAsJsonArray("questions").size()));
                    if (bank.has("examination_period")) {
                        reply.addProperty("examination_period", text(bank, "examination_period"));
                    }
                }
                return reply;
            }
        });
        s.register(save, new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject course = find(table, text(request, "examination_train_id"));
                JsonObject done = result(user, course, kind);
                if (done != null) {
                    return doneReply(user, course, kind, done);
                }
                JsonObject question = null;
                for (JsonElement q : bank(course, kind).getAsJsonArray("questions")) {
                    if (text(q.getAsJsonObject(), kind.idField).equals(text(request, kind.requestId))) {
                        question = q.getAsJsonObject();
                    }
                }
                if (question == null) {
                    throw new StandIn.Refused("题目不存在");
                }
                String sent = text(request, kind.requestAnswer);
                JsonArray answer = sent == null ? new JsonArray() : JsonParser.parseString(sent).getAsJsonArray();
                if (answer.size() == 0) {
                    throw new StandIn.Refused("请选择答案");
                }
                JsonObject record = answerOf(user, course, kind, text(question, kind.idField));
                if (record == null) {
                    record = new JsonObject();
                    record.addProperty("user_id", text(user, "user_id"));
                    record.addProperty("examination_train_id", text(course, "examination_train_id"));
                    record.addProperty("kind", kind.name);
                    record.addProperty("question_id", text(question, kind.idField));
                    s.data.getAsJsonArray("training_answers").add(record);
                }
                record.add("answer", answer);
                JsonObject reply = next(user, course, kind);
                return reply != null ? reply : doneReply(user, course, kind, finish(user, course, kind, false));
            }
        });
    }

    // type "1" with the user's first unanswered question, or null when all are answered
    private JsonObject next(JsonObject user, JsonObject course, Kind kind) {
        JsonArray questions = bank(course, kind).getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject().deepCopy();
            if (answerOf(user, course, kind, text(q, kind.idField)) == null) {
                q.remove("key");
                q.remove("score");
                String number = String.valueOf(i + 1);
                if (kind == PREVIEW) {
                    q.addProperty("preview_id", text(bank(course, kind), "bank_id"));
                    q.addProperty("preview_question_code", number);
                    q.addProperty("user_id", text(user, "user_id"));
                } else if (kind == FEEDBACK) {
                    q.addProperty("feedback_id", text(bank(course, kind), "bank_id"));
                    q.addProperty("feedback_question_code", number);
                    q.addProperty("user_id", text(user, "user_id"));
                } else {
                    q.addProperty("detail_id", text(q, "question_id"));
                    q.addProperty("cq_num", number);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("type", "1");
                reply.add(kind.map, q);
                return reply;
            }
        }
        return null;
    }

    // Scores the user's answers against the keys, keeps the result and awards an exam's points.
    private JsonObject finish(JsonObject user, JsonObject course, Kind kind, boolean timeUp) {
        JsonObject bank = bank(course, kind);
        int right = 0, keyed = 0, score = 0;
        for (JsonElement e : bank.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("key")) {
                keyed++;
                JsonObject a = answerOf(user, course, kind, text(q, kind.idField));
                if (a != null && codes(a.getAsJsonArray("answer")).equals(codes(q.getAsJsonArray("key")))) {
                    right++;
                    score += q.has("score") ? q.get("score").getAsInt() : 0;
                }
            }
        }
        String title = text(course, "title");
        JsonObject r = new JsonObject();
        r.addProperty("user_id", text(user, "user_id"));
        r.addProperty("kind", kind.name);
        r.addProperty("examination_train_id", text(course, "examination_train_id"));
        if (kind == PREVIEW) {
            r.addProperty("title", title + "-课前预习");
            r.addProperty("message", "预习完成，答对 " + right + "/" + keyed + " 题");
        } else if (kind == FEEDBACK) {
            r.addProperty("title", title + "-培训反馈");
            r.addProperty("message", "感谢您的培训反馈");
        } else {
            r.addProperty("title", kind == EXAM ? title + "-课堂考试" : title);
            r.addProperty("score", String.valueOf(score));
            r.addProperty("message", (timeUp ? "考试时间到，得分 " : "考试完成，得分 ") + score + " 分");
            if (score >= bank.get("pass_score").getAsInt()) {
                award(user, bank.get("points").getAsInt(), "exam", (kind == EXAM ? "课堂考试：" : "每月一读考试：") + title);
            }
        }
        r.addProperty("date", LocalDate.now().toString());
        s.data.getAsJsonArray("training_results").add(r);
        return r;
    }

    private JsonObject doneReply(JsonObject user, JsonObject course, Kind kind, JsonObject done) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "2");
        reply.addProperty("examinationResultMessage", text(done, "message"));
        reply.addProperty("exam_name", text(course, "title"));
        reply.addProperty("examination_train_id", text(course, "examination_train_id"));
        if (kind == EXAM || kind == MONTHLY) {
            reply.addProperty("examination_id", "EX-" + text(course, "examination_train_id"));
            reply.addProperty("feedback_flag",
                    kind == EXAM && result(user, course, FEEDBACK) == null ? "1" : "0");
        }
        return reply;
    }

    // One points record a user earns once for each description.
    private void award(JsonObject user, int points, String type, String description) {
        if (!s.data.has("points")) {
            s.data.add("points", new JsonArray());
        }
        for (JsonElement e : s.data.getAsJsonArray("points")) {
            if (text(user, "user_id").equals(text(e.getAsJsonObject(), "user_id"))
                    && description.equals(text(e.getAsJsonObject(), "description"))) {
                return;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("user_id", text(user, "user_id"));
        p.addProperty("points", points);
        p.addProperty("date", LocalDate.now().toString());
        p.addProperty("type", type);
        p.addProperty("description", description);
        s.data.getAsJsonArray("points").add(p);
    }

    private JsonObject find(String table, String trainId) throws StandIn.Refused {
        JsonObject record = StandIn.find(s.data.getAsJsonArray(table), "examination_train_id", trainId);
        if (record == null) {
            throw new StandIn.Refused("培训不存在");
        }
        return record;
    }

    private JsonObject bank(JsonObject course, Kind kind) {
        for (JsonElement e : s.data.getAsJsonArray("training_question_banks")) {
            if (text(e.getAsJsonObject(), "bank_id").equals(text(course, kind.bankField))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no bank for " + text(course, "examination_train_id"));
    }

    private JsonObject result(JsonObject user, JsonObject course, Kind kind) {
        return first("training_results", user, course, kind, null);
    }

    private JsonObject answerOf(JsonObject user, JsonObject course, Kind kind, String questionId) {
        return first("training_answers", user, course, kind, questionId);
    }

    private JsonObject first(String table, JsonObject user, JsonObject course, Kind kind, String questionId) {
        for (JsonElement e : s.data.getAsJsonArray(table)) {
            JsonObject r = e.getAsJsonObject();
            if (text(user, "user_id").equals(text(r, "user_id")) && kind.name.equals(text(r, "kind"))
                    && text(course, "examination_train_id").equals(text(r, "examination_train_id"))
                    && (questionId == null || questionId.equals(text(r, "question_id")))) {
                return r;
            }
        }
        return null;
    }

    // now strictly inside the record's <window>_begin_date .. <window>_end_date
    private static boolean open(JsonObject course, String window) {
        String begin = text(course, window + "_begin_date"), end = text(course, window + "_end_date");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = new Date();
            return begin != null && end != null && now.after(f.parse(begin)) && now.before(f.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    private static Set<String> codes(JsonArray a) {
        Set<String> set = new HashSet<String>();
        for (JsonElement e : a) {
            set.add(e.getAsString());
        }
        return set;
    }

    private static JsonObject trainInfo(JsonObject record) {
        JsonObject info = new JsonObject();
        for (String f : TRAIN_FIELDS) {
            if (record.has(f)) {
                info.add(f, record.get(f).deepCopy());
            }
        }
        return info;
    }
}
