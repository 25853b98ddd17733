// A stand-in for the app's SOAP server, which can't be had: the actions of material requests, cart, orders and deliveries.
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

class MaterialsActions {

    private final StandIn s;
    private int nextId = 1;

    private MaterialsActions(StandIn s) {
        this.s = s;
    }

    static void register(StandIn s) {
        final MaterialsActions a = new MaterialsActions(s);
        s.register("queryMateriel", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                return a.s.data.get("materiel_classes").deepCopy();
            }
        });
        s.register("addMaterielToCart", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.addToCart(a.s.sessionUser(request), request);
            }
        });
        s.register("queryMaterielCart", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                return a.mine("materiel_carts", a.s.sessionUser(request), false);
            }
        });
        s.register("deleteMaterielToCart", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                String user = text(a.s.sessionUser(request), "user_id");
                JsonArray cart = a.s.data.getAsJsonArray("materiel_carts");
                for (int i = 0; i < cart.size(); i++) {
                    JsonObject line = cart.get(i).getAsJsonObject();
                    if (user.equals(text(line, "user_id"))
                            && line.get("cart_detail_id").getAsString().equals(text(request, "cart_detail_id"))) {
                        cart.remove(i);
                        return new JsonPrimitive("");
                    }
                }
                throw new StandIn.Refused("购物车中没有该物料");
            }
        });
        s.register("queryReceiptAddress", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                // the app's form starts blank on this first entry
                JsonObject blank = new JsonObject();
                for (String k : new String[] {"contact", "mobile", "address_id"}) {
                    blank.addProperty(k, "");
                }
                blank.addProperty("province_code", "00");
                blank.addProperty("city_code", "0000");
                blank.addProperty("region_code", "000000");
                blank.addProperty("address", "请选择或填写新地址");
                blank.addProperty("isdefault", "0");
                JsonArray list = new JsonArray();
                list.add(blank);
                list.addAll(a.mine("receipt_addresses", a.s.sessionUser(request), false));
                return list;
            }
        });
        s.register("saveMaterielOrder", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.saveOrder(a.s.sessionUser(request), request);
            }
        });
        s.register("queryMaterielOrder", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                return a.mine("materiel_orders", a.s.sessionUser(request), true);
            }
        });
        s.register("queryPassMaterielOrder", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                JsonArray passed = new JsonArray();
                JsonArray orders = a.s.data.getAsJsonArray("materiel_orders");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    String status = text(orders.get(i).getAsJsonObject(), "check_status");
                    if ("审核通过".equals(status) || "已发货".equals(status)) {
                        passed.add(orders.get(i));
                    }
                }
                return passed;
            }
        });
        s.register("saveMaterielDelivery", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                a.s.sessionUser(request);
                return a.saveDelivery(request);
            }
        });
        s.register("queryMaterielDelivery", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                a.s.sessionUser(request);
                String orderId = text(request, "order_id");
                a.order(orderId);
                JsonArray trace = new JsonArray();
                for (JsonElement d : a.s.data.getAsJsonArray("materiel_deliveries")) {
                    if (orderId.equals(text(d.getAsJsonObject(), "order_id"))) {
                        trace.addAll(d.getAsJsonObject().getAsJsonArray("trace"));
                    }
                }
                return trace;
            }
        });
    }

    // The reply is the user's new number of cart lines, which the app shows in its badge.
    private JsonElement addToCart(JsonObject user, JsonObject request) throws StandIn.Refused {
        JsonObject item = null;
        for (JsonElement c : s.data.getAsJsonArray("materiel_classes")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("list")) {
                if (m.getAsJsonObject().get("materiel_id").getAsString().equals(text(request, "materiel_id"))) {
                    item = m.getAsJsonObject();
                }
            }
        }
        if (item == null) {
            throw new StandIn.Refused("物料不存在");
        }
        String name = text(item, "materiel_name");
        int stock = item.get("stock").getAsInt();
        if ("1".equals(text(item, "is_size"))) {
            JsonObject size = null;
            for (JsonElement z : item.getAsJsonArray("size_list")) {
                if (z.getAsJsonObject().get("size_id").getAsString().equals(text(request, "size_id"))) {
                    size = z.getAsJsonObject();
                }
            }
            if (size == null) {
                throw new StandIn.Refused("请选择尺码");
            }
            name += "（" + text(size, "size_name") + "）";
            stock = size.get("stock").getAsInt();
        }
        String reason = text(request, "reason");
        if ("1".equals(text(item, "flag")) && (reason == null || reason.isEmpty())) {
            throw new StandIn.Refused("请选择申请原因");
        }
        int qty;
        try {
            qty = Integer.parseInt(text(request, "qty"));
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (qty <= 0) {
            throw new StandIn.Refused("申请数量有误");
        }
        if (qty > stock) {
            throw new StandIn.Refused("库存不足");
        }
        // the cart and order rows show assign_guider_id as the staff member's name
        String guiderId = text(request, "assign_guider_id");
        JsonObject staff = find(s.data.getAsJsonArray("users"), "user_id", guiderId);
        String guider = staff == null ? "" : text(staff, "user_name");
        JsonObject line = new JsonObject();
        line.addProperty("cart_detail_id", "CD" + nextId++);
        line.addProperty("user_id", text(user, "user_id"));
        line.addProperty("materiel_id", text(item, "materiel_id"));
        line.addProperty("materiel_name", name);
        line.addProperty("size_id", text(request, "size_id"));
        line.addProperty("qty", String.valueOf(qty));
        line.addProperty("unit", text(item, "unit"));
        line.addProperty("resaon", reason == null ? "" : reason);
        line.addProperty("guider_user_id", guiderId);
        line.addProperty("assign_guider_id", guider);
        line.addProperty("image_url", text(item, "image_url"));
        line.addProperty("check_status", "");
        line.addProperty("check_memo", "");
        s.data.getAsJsonArray("materiel_carts").add(line);
        return new JsonPrimitive(String.valueOf(mine("materiel_carts", user, false).size()));
    }

    private JsonElement saveOrder(JsonObject user, JsonObject request) throws StandIn.Refused {
        String userId = text(user, "user_id");
        JsonArray lines = mine("materiel_carts", user, false);
        if (lines.size() == 0) {
            throw new StandIn.Refused("购物车为空");
        }
        String[] keys = {"contact", "mobile", "province_code", "city_code", "region_code", "address"};
        for (String k : new String[] {"contact", "mobile", "address"}) {
            if (text(request, k) == null || text(request, k).isEmpty()) {
                throw new StandIn.Refused("收货信息不完整");
            }
        }
        if (text(request, "province_code") == null || text(request, "province_code").matches("0*")
                || text(request, "city_code") == null || text(request, "city_code").matches("0*")) {
            throw new StandIn.Refused("请选择省市");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JsonArray orders = s.data.getAsJsonArray("materiel_orders");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "O" + date.substring(0, 10).replace("-", "")
                + String.format("%03d", orders.size() + 1));
        order.addProperty("user_id", userId);
        order.addProperty("create_date", date);
        order.addProperty("check_status", "待审核");
        order.addProperty("countername", counterName(user, lines));
        for (String k : keys) {
            order.addProperty(k, text(request, k) == null ? "" : text(request, k));
        }
        order.addProperty("memo", text(request, "memo") == null ? "" : text(request, "memo"));
        order.add("delivery_no", new JsonArray());
        for (JsonElement l : lines) {
            l.getAsJsonObject().addProperty("check_status", "待审核");
        }
        order.add("list", lines);
        orders.add(order);
        JsonArray cart = s.data.getAsJsonArray("materiel_carts");
        for (int i = cart.size() - 1; i >= 0; i--) {
            if (userId.equals(text(cart.get(i).getAsJsonObject(), "user_id"))) {
                cart.remove(i);
            }
        }
        rememberAddress(userId, order, keys);
        return new JsonPrimitive(text(order, "order_id"));
    }

    // The order's counter: that of the first staff member named in it, else the user's default store.
    private String counterName(JsonObject user, JsonArray lines) {
        String storeId = null;
        for (JsonElement l : lines) {
            for (JsonElement u : s.data.getAsJsonArray("users")) {
                if (storeId == null && text(u.getAsJsonObject(), "user_id")
                        .equals(text(l.getAsJsonObject(), "guider_user_id"))) {
                    storeId = text(u.getAsJsonObject().getAsJsonArray("store").get(0).getAsJsonObject(), "store_id");
                }
            }
        }
        String storeName = "";
        for (JsonElement st : user.getAsJsonArray("store")) {
            if (storeId == null && "1".equals(text(st.getAsJsonObject(), "is_default"))) {
                storeId = text(st.getAsJsonObject(), "store_id");
                storeName = text(st.getAsJsonObject(), "store_name");
            }
        }
        for (JsonElement c : s.data.getAsJsonArray("counters")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(storeId)) {
                return text(c.getAsJsonObject(), "value");
            }
        }
        return storeName;
    }

    private void rememberAddress(String userId, JsonObject order, String[] keys) {
        JsonArray saved = s.data.getAsJsonArray("receipt_addresses");
        for (JsonElement e : saved) {
            boolean same = userId.equals(text(e.getAsJsonObject(), "user_id"));
            for (String k : keys) {
                same &= text(order, k).equals(text(e.getAsJsonObject(), k));
            }
            if (same) {
                return;
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("address_id", "A" + (saved.size() + 1) + "-" + nextId++);
        address.addProperty("user_id", userId);
        for (String k : keys) {
            address.addProperty(k, text(order, k));
        }
        address.addProperty("isdefault", "0");
        saved.add(address);
    }

    // delivery_no arrives as a text holding a JSON array of numbers
    private JsonElement saveDelivery(JsonObject request) throws StandIn.Refused {
        JsonObject order = order(text(request, "order_id"));
        String status = text(order, "check_status");
        if (!"审核通过".equals(status) && !"已发货".equals(status)) {
            throw new StandIn.Refused("订单未通过审核");
        }
        JsonArray numbers;
        try {
            numbers = JsonParser.parseString(text(request, "delivery_no")).getAsJsonArray();
        } catch (RuntimeException e) {
            numbers = new JsonArray();
        }
        if (numbers.size() == 0) {
            throw new StandIn.Refused("请输入快递单号");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement n : numbers) {
            order.getAsJsonArray("delivery_no").add(n.getAsString());
            JsonObject line = new JsonObject();
            line.addProperty("time", time);
            line.addProperty("content", "快递单号" + n.getAsString() + "已录入，等待揽收");
            JsonArray trace = new JsonArray();
            trace.add(line);
            JsonObject delivery = new JsonObject();
            delivery.addProperty("order_id", text(order, "order_id"));
            delivery.addProperty("delivery_no", n.getAsString());
            delivery.add("trace", trace);
            s.data.getAsJsonArray("materiel_deliveries").add(delivery);
        }
        order.addProperty("check_status", "已发货");
        return new JsonPrimitive("");
    }

    private JsonObject order(String orderId) throws StandIn.Refused {
        JsonObject order = find(s.data.getAsJsonArray("materiel_orders"), "order_id", orderId);
        if (order == null) {
            throw new StandIn.Refused("订单不存在");
        }
        return order;
    }

    // Copies of the user's records under key; newest first when asked.
    private JsonArray mine(String key, JsonObject user, boolean newestFirst) {
        String userId = text(user, "user_id");
        JsonArray all = s.data.getAsJsonArray(key);
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonElement e = all.get(newestFirst ? all.size() - 1 - i : i);
            if (userId.equals(text(e.getAsJsonObject(), "user_id"))) {
                list.add(e.deepCopy());
            }
        }
        return list;
    }
}
