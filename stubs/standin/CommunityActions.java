// A stand-in for the app's SOAP server, which can't be had: the actions of the community (feeds, posts, likes, votes, marking, comments).
// Communities are data.communities (marker_ids: who marks its posts, passed_ids: who gave up marking); posts are
// data.community_posts, in posting order, each keeping who liked (thumb_ids), who voted (vote_ids) and the marks by user.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import static standin.StandIn.text;

class CommunityActions {

    private static final int PAGE_SIZE = 10;

    private final StandIn s;

    private CommunityActions(StandIn s) {
        this.s = s;
    }

    static void register(final StandIn s) {
        final CommunityActions a = new CommunityActions(s);
        s.register("queryCommunity", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                s.sessionUser(request);
                JsonArray list = new JsonArray();
                for (JsonElement e : s.data.getAsJsonArray("communities")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject one = new JsonObject();
                    for (String key : new String[]{"community_id", "title", "description", "community_url",
                            "marking_flag", "vote_flag"}) {
                        one.add(key, c.get(key));
                    }
                    list.add(one);
                }
                return list;
            }
        });
        s.register("queryCommunityDetailNew", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject community = a.community(text(request, "community_id"));
                String search = text(request, "content");
                JsonArray posts = new JsonArray();
                for (JsonObject p : a.newestFirst()) {
                    if (community.get("community_id").equals(p.get("community_id")) && (search == null
                            || text(p, "content").contains(search) || a.userName(p).contains(search))) {
                        posts.add(p);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("role_status", a.isMarker(community, user) ? "1" : "0");
                reply.add("detail_list", a.page(posts, request, user));
                return reply;
            }
        });
        s.register("queryMyCommunityDetail", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonArray posts = new JsonArray();
                for (JsonObject p : a.newestFirst()) {
                    if (user.get("user_id").equals(p.get("user_id"))) {
                        posts.add(p);
                    }
                }
                return a.page(posts, request, user);
            }
        });
        s.register("saveCommunityPhotoList", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.publish(s.sessionUser(request), request);
            }
        });
        s.register("insertCommunityComment", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject post = a.post(request);
                String comment = text(request, "comment");
                if (comment == null || comment.trim().isEmpty()) {
                    throw new StandIn.Refused("请输入评论内容");
                }
                JsonObject one = new JsonObject();
                one.addProperty("comment", comment);
                one.addProperty("create_time", now());
                one.add("promoter_id", user.get("user_id"));
                one.add("user_name", user.get("user_name"));
                post.getAsJsonArray("comment_list").add(one);
                return new JsonPrimitive("评论成功");
            }
        });
        s.register("saveCommunityThumb", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonElement id = s.sessionUser(request).get("user_id");
                JsonArray thumbs = a.post(request).getAsJsonArray("thumb_ids");
                if (thumbs.remove(id)) {
                    return new JsonPrimitive("已取消点赞");
                }
                thumbs.add(id);
                return new JsonPrimitive("点赞成功");
            }
        });
        s.register("saveCommunityVote", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonElement id = s.sessionUser(request).get("user_id");
                JsonObject post = a.post(request);
                if (a.community(text(post, "community_id")).get("vote_flag").getAsInt() != 1) {
                    throw new StandIn.Refused("该社区不能投票");
                }
                if (post.getAsJsonArray("vote_ids").contains(id)) {
                    throw new StandIn.Refused("您已经投过票了");
                }
                post.getAsJsonArray("vote_ids").add(id);
                return new JsonPrimitive("投票成功");
            }
        });
        s.register("queryCommunityMarkingRole", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                a.mayMark(s.sessionUser(request), a.post(request));
                return new JsonPrimitive("1");
            }
        });
        s.register("saveCommunityMarking", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject post = a.post(request);
                a.mayMark(user, post);
                int mark;
                try {
                    mark = Integer.parseInt(text(request, "mark"));
                } catch (NumberFormatException e) {
                    mark = -1;
                }
                if (mark < 0 || mark > 100) {
                    throw new StandIn.Refused("请输入0到100的分数");
                }
                post.getAsJsonObject("marks").addProperty(text(user, "user_id"), String.valueOf(mark));
                return new JsonPrimitive(String.valueOf(mark));
            }
        });
        s.register("queryCommunityPassRole", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject community = a.community(text(request, "community_id"));
                JsonObject reply = new JsonObject();
                reply.addProperty("status", a.isMarker(community, user)
                        && !community.getAsJsonArray("passed_ids").contains(user.get("user_id")) ? "1" : "0");
                return reply;
            }
        });
        s.register("saveCommunityPassRole", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                JsonObject user = s.sessionUser(request);
                JsonObject community = a.community(text(request, "community_id"));
                if (!a.isMarker(community, user)) {
                    throw new StandIn.Refused("您没有评分权限");
                }
                if (!community.getAsJsonArray("passed_ids").contains(user.get("user_id"))) {
                    community.getAsJsonArray("passed_ids").add(user.get("user_id"));
                }
                return new JsonPrimitive("放弃打分成功");
            }
        });
    }

    private JsonObject community(String id) throws StandIn.Refused {
        JsonObject community = StandIn.find(s.data.getAsJsonArray("communities"), "community_id", id);
        if (community == null) {
            throw new StandIn.Refused("该社区不存在");
        }
        return community;
    }

    // the post of request.community_detail_id
    private JsonObject post(JsonObject request) throws StandIn.Refused {
        String id = text(request, "community_detail_id");
        for (JsonElement e : s.data.getAsJsonArray("community_posts")) {
            if (e.getAsJsonObject().get("community_detail_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandIn.Refused("该帖子不存在");
    }

    private boolean isMarker(JsonObject community, JsonObject user) {
        return community.getAsJsonArray("marker_ids").contains(user.get("user_id"));
    }

    private void mayMark(JsonObject user, JsonObject post) throws StandIn.Refused {
        JsonObject community = community(text(post, "community_id"));
        if (community.get("marking_flag").getAsInt() != 1 || !isMarker(community, user)) {
            throw new StandIn.Refused("您没有评分权限");
        }
        if (community.getAsJsonArray("passed_ids").contains(user.get("user_id"))) {
            throw new StandIn.Refused("您已放弃打分");
        }
        if (post.getAsJsonObject("marks").has(text(user, "user_id"))) {
            throw new StandIn.Refused("您已评过分");
        }
    }

    private JsonObject[] newestFirst() {
        JsonArray posts = s.data.getAsJsonArray("community_posts");
        JsonObject[] list = new JsonObject[posts.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = posts.get(list.length - 1 - i).getAsJsonObject();
        }
        return list;
    }

    private JsonObject author(JsonObject post) {
        for (JsonElement u : s.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user_id").equals(post.get("user_id"))) {
                return u.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private String userName(JsonObject post) {
        String name = text(author(post), "user_name");
        return name == null ? "" : name;
    }

    // Page request.page (from 1) of the posts as the viewer sees them; past the end it is empty.
    private JsonArray page(JsonArray posts, JsonObject request, JsonObject viewer) throws StandIn.Refused {
        int page;
        try {
            page = Integer.parseInt(text(request, "page"));
        } catch (NumberFormatException e) {
            throw new StandIn.Refused("页码错误");
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < posts.size() && list.size() < PAGE_SIZE; i++) {
            list.add(shown(posts.get(i).getAsJsonObject(), viewer));
        }
        return list;
    }

    private JsonObject shown(JsonObject post, JsonObject viewer) {
        JsonElement id = viewer.get("user_id");
        JsonObject author = author(post);
        JsonObject one = new JsonObject();
        for (String key : new String[]{"community_detail_id", "create_time", "content"}) {
            one.add(key, post.get(key));
        }
        one.addProperty("user_name", text(author, "user_name"));
        one.addProperty("head_url", text(author, "head_url"));
        one.addProperty("is_thumb", post.getAsJsonArray("thumb_ids").contains(id) ? "1" : "0");
        one.addProperty("thumb_count", String.valueOf(post.getAsJsonArray("thumb_ids").size()));
        one.addProperty("vote_count", String.valueOf(post.getAsJsonArray("vote_ids").size()));
        if (post.getAsJsonObject("marks").has(id.getAsString())) {
            JsonObject marking = new JsonObject();
            marking.add("mark", post.getAsJsonObject("marks").get(id.getAsString()));
            one.add("marking", marking);
        }
        one.add("photo_list", post.get("photo_list").deepCopy());
        one.add("comment_list", post.get("comment_list").deepCopy());
        return one;
    }

    // A new post: the text and the photos (a JSON array text of Base64 images), each photo stored as a file.
    private JsonElement publish(JsonObject user, JsonObject request) throws StandIn.Refused {
        JsonObject community = community(text(request, "community_id"));
        String content = text(request, "content");
        String photos = text(request, "photolist");
        JsonElement images = photos == null ? null : JsonParser.parseString(photos);
        JsonArray list = images == null || images.isJsonNull() ? new JsonArray() : images.getAsJsonArray();
        if ((content == null || content.trim().isEmpty()) && list.size() == 0) {
            throw new StandIn.Refused("发布内容不能为空");
        }
        int next = 1;
        for (JsonElement e : s.data.getAsJsonArray("community_posts")) {
            next = Math.max(next, Integer.parseInt(text(e.getAsJsonObject(), "community_detail_id")) + 1);
        }
        String id = String.valueOf(next);
        JsonArray photoList = new JsonArray();
        byte[][] bytes = new byte[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            try {
                bytes[i] = Base64.getMimeDecoder().decode(list.get(i).getAsString());
            } catch (IllegalArgumentException e) {
                bytes[i] = new byte[0];
            }
            boolean jpeg = bytes[i].length > 2 && (bytes[i][0] & 0xff) == 0xff && (bytes[i][1] & 0xff) == 0xd8;
            boolean png = bytes[i].length > 4 && (bytes[i][0] & 0xff) == 0x89 && bytes[i][1] == 'P';
            if (!jpeg && !png) {
                throw new StandIn.Refused("图片格式错误");
            }
        }
        for (int i = 0; i < bytes.length; i++) {
            boolean jpeg = (bytes[i][0] & 0xff) == 0xff;
            String name = "post_" + id + "_" + (i + 1) + (jpeg ? ".jpg" : ".png");
            s.putFile(name, bytes[i], jpeg ? "image/jpeg" : "image/png");
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_img", s.baseUrl() + "/files/" + name);
            photo.addProperty("photo_name", name);
            photoList.add(photo);
        }
        JsonObject post = new JsonObject();
        post.addProperty("community_detail_id", id);
        post.add("community_id", community.get("community_id"));
        post.add("user_id", user.get("user_id"));
        post.addProperty("create_time", now());
        post.addProperty("content", content == null ? "" : content.trim());
        post.add("photo_list", photoList);
        post.add("comment_list", new JsonArray());
        post.add("thumb_ids", new JsonArray());
        post.add("vote_ids", new JsonArray());
        post.add("marks", new JsonObject());
        s.data.getAsJsonArray("community_posts").add(post);
        return new JsonPrimitive("发布成功");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
