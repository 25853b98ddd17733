// A stand-in for the app's SOAP server, which can't be had: the account actions (sign-in, sign-out,
// password reset by SMS code, the latest app version).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.StandIn.find;
import static standin.StandIn.text;

class AccountActions {

    private final StandIn s;
    // mobile -> the last SMS code sent to it
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    private AccountActions(StandIn s) {
        this.s = s;
    }

    static void register(StandIn s) {
        final AccountActions a = new AccountActions(s);
        s.register("userLogin", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.login(request);
            }
        });
        s.register("logOut", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessions.remove(text(request, "sessionid"));
                return new JsonPrimitive("");
            }
        });
        s.register("getConfirmation", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.sendCode(text(request, "mobile"));
            }
        });
        s.register("userPwdReset", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) throws StandIn.Refused {
                return a.reset(request);
            }
        });
        s.register("getLatestAppVer", new StandIn.Action() {
            @Override
            public JsonElement run(JsonObject request) {
                a.s.sessionUser(request);
                return a.s.data.get("app").deepCopy();
            }
        });
    }

    private JsonElement login(JsonObject request) throws StandIn.Refused {
        JsonObject user = findUser("login_id", text(request, "login_id"));
        String password = text(request, "password");
        boolean ok = user != null && password != null && (user.has("md5")
                ? user.get("md5").getAsString().equalsIgnoreCase(md5(password))
                : password.equals(text(user, "password")));
        if (!ok) {
            throw new StandIn.Refused("用户名或密码错误");
        }
        String sessionId = UUID.randomUUID().toString();
        s.sessions.put(sessionId, user);
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("md5");
        reply.addProperty("sessionid", sessionId);
        return reply;
    }

    private JsonElement sendCode(String mobile) throws StandIn.Refused {
        if (mobile == null || findUser("mobile", mobile) == null) {
            throw new StandIn.Refused("手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return new JsonPrimitive("验证码已发送");
    }

    // password is the md5 of the new password
    private JsonElement reset(JsonObject request) throws StandIn.Refused {
        String mobile = text(request, "mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(text(request, "code"))) {
            throw new StandIn.Refused("验证码错误");
        }
        JsonObject user = findUser("mobile", mobile);
        user.addProperty("md5", text(request, "password").toLowerCase());
        user.remove("password");
        codes.remove(mobile);
        return new JsonPrimitive("");
    }

    private JsonObject findUser(String key, String value) {
        return find(s.data.getAsJsonArray("users"), key, value);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
