// Stand-in backend: a small working replacement of the app's REST server, which can't be had.
// Accounts: anonymous start, SMS code, register, log in (password or SSO), person info, reconnection.
package backend;

import com.google.gson.JsonObject;

import static backend.Store.empty;
import static backend.Store.map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("POST", "/user/v2/login/anonymous", r -> {
            String device = r.field("deviceId");
            if (empty(device)) return Reply.status(400, map("httpCode", 400));
            String id = s.anonymousIds.get(device);
            if (id == null) {
                Store.User u = s.newUser();
                u.deviceId = device;
                id = u.userId;
                s.anonymousIds.put(device, id);
            }
            return map("userId", id, "httpCode", 200);
        });

        b.route("GET", "/user/v1/sms/code/{phone}", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}")) return map("success", 0, "error", "请填写有效的手机号码");
            String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
            s.smsCodes.put(phone, code);
            // The six-digit code is only printed to this process's console and kept in smsCodes
            // until the check route consumes it; no text message goes to the phone, where a real
            // SMS code endpoint would deliver the code to that number.
            System.out.println("backend: SMS code for " + phone + " is " + code);
            return map("success", 1);
        });

        b.route("GET", "/user/v1/sms/check/{phone}/{code}", r -> {
            String phone = r.param("phone");
            if (!r.param("code").equals(s.smsCodes.get(phone))) return map("success", 0, "error", "验证码错误");
            s.smsCodes.remove(phone);
            s.verifiedPhones.add(phone);
            return map("success", 1);
        });

        b.route("POST", "/user/v3/register", r -> {
            String phone = r.field("phone"), nickname = r.field("nickname"), password = r.field("password");
            if (!s.verifiedPhones.contains(phone)) return failed("phone", "手机号未验证");
            if (s.find(u -> phone.equals(u.phone)) != null) return failed("phone", "该手机号已注册");
            if (empty(nickname) || s.find(u -> nickname.equals(u.nickname)) != null) return failed("nickname", "昵称已被使用");
            if (empty(password)) return failed("password", "请输入密码");
            Store.User u = s.newUser();
            u.phone = phone;
            u.password = password;
            u.nickname = nickname;
            u.pwd = Store.token();
            u.from = "local";
            u.iconUrl = r.field("iconUrl");
            u.company = r.field("company");
            u.title = r.field("title");
            u.deviceId = r.field("deviceId");
            u.location = "";
            s.verifiedPhones.remove(phone);
            java.util.Map<String, Object> result = s.account(u);
            result.put("httpCode", 200);
            return result;
        });

        b.route("POST", "/user/v3/login/local", r -> {
            Store.User u = s.byAccount(r.field("account"));
            if (u == null) return map("success", 0, "error", "账号不存在");
            if (!u.password.equals(r.field("password"))) return map("success", 0, "error", "密码错误");
            u.deviceId = r.field("deviceId");
            return s.account(u);
        });

        b.route("POST", "/user/v2/login/sso", r -> {
            String from = r.field("from"), ssoId = r.field("ssoId");
            if (empty(from) || empty(ssoId)) return map("success", 0, "error", "授权信息不完整");
            Store.User u = s.find(x -> from.equals(x.from) && ssoId.equals(x.ssoId));
            if (u == null) {
                u = s.newUser();
                u.from = from;
                u.ssoId = ssoId;
                u.nickname = r.field("nickname");
                u.iconUrl = r.field("ssoIconUrl");
                u.pwd = Store.token();
                u.location = "";
            }
            u.deviceId = r.field("deviceId");
            return s.account(u);
        });

        Backend.Handler personInfo = r -> {
            Store.User u = s.user(r.param("userId"));
            return u == null ? Store.notFound("用户") : s.personInfo(u);
        };
        b.route("GET", "/user/v2/sidebar/count/{userId}", personInfo);
        b.route("GET", "/user/setting/{userId}", personInfo);

        b.route("POST", "/user/v1/setting/update/password", r -> {
            String phone = r.field("phone"), password = r.field("password");
            Store.User u = s.find(x -> x.phone != null && x.phone.equals(phone));
            if (u == null || empty(password) || !s.verifiedPhones.remove(phone)) return map("success", 0, "httpCode", 200);
            u.password = password;
            return map("success", 1, "httpCode", 200);
        });

        b.route("GET", "/service/v1/check/phone/{phone}", r -> {
            Store.User u = s.find(x -> r.param("phone").equals(x.phone));
            return map("isExisted", u == null ? 0 : 1, "source", u == null ? null : u.from);
        });

        b.route("POST", "/user/v1/reconnection", r -> {
            JsonObject body = r.json();
            Store.User u = s.user(r.field("userId"));
            if (u == null) return map("success", 0);
            s.connections.put(u.userId, body);
            return map("success", 1);
        });
    }

    private static Object failed(String type, String error) {
        return map("success", 0, "type", type, "error", error, "httpCode", 200);
    }
}
