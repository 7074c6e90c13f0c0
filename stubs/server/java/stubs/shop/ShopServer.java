// Stand-in for the shop's REST server (base URL in Global.getBase_url()), which can't be had here.
// A loopback HTTP server with in-memory state: accounts and tokens, an SMS gateway that prints,
// the catalogue seeded from stubs/server/data/shop-data.json, addresses, favourites, orders,
// promo codes, reviews; every endpoint answers in the shape its caller in the app parses.
// Business errors answer HTTP 200 with a failing Status, since the app logs
// the user out on any HTTP error.
package stubs.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ShopServer {

    private static final List<String> STATUSES =
            Arrays.asList("waiting", "process", "shipping", "driver_arrived", "closed", "refuse");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final File dataDir;
    private final HttpServer server;

    // catalogue (from the data file)
    private final JsonObject data;
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> productShop = new HashMap<>();
    private final Map<String, JsonObject> productCat = new HashMap<>();
    private final Map<String, JsonObject> sizes = new HashMap<>();
    private final Map<String, JsonObject> additions = new HashMap<>();

    // state
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextAddressId = 1;
    private int nextUpload = 1;

    static final class User {
        String id, username, email, mobile, password, photo = "", pushToken = "";
        boolean verified;
        String code;          // pending registration code
        String changeCode;    // pending code of a number change
        String newMobile;     // number asked for by /change/mobile
        boolean changeChecked; // /verification/check passed, PUT /number allowed
        final List<Map<String, String>> addresses = new ArrayList<>();
        final List<String> favourites = new ArrayList<>();
    }

    static final class Order {
        String id, userId, shopId, status = "waiting", rated = "0", paymentMethodId, paymentType, paymentStatus = "unpaid";
        String driverId = "0", driverName = "", driverMobile = "";
        String address, lat, lng, comment, codeId, timeDelivery, createdAt, cancelReason = "";
        double before, after, delivery, tax, service;
        final List<Map<String, Object>> products = new ArrayList<>();
    }

    private ShopServer(int port) throws IOException {
        dataDir = new File(System.getProperty("shop.data", "stubs/server/data"));
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, "shop-data.json").toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            shops.put(s(shop, "shop_id"), shop);
            for (JsonElement c : shop.getAsJsonArray("categories")) {
                JsonObject cat = c.getAsJsonObject();
                for (JsonElement p : cat.getAsJsonArray("products")) {
                    JsonObject product = p.getAsJsonObject();
                    String id = s(product, "product_id");
                    products.put(id, product);
                    productShop.put(id, shop);
                    productCat.put(id, cat);
                    for (JsonElement z : product.getAsJsonArray("product_prices")) {
                        sizes.put(s(z.getAsJsonObject(), "product_price_id"), z.getAsJsonObject());
                    }
                    JsonObject adds = product.getAsJsonObject("additions");
                    for (String kind : new String[]{"price", "free"}) {
                        for (JsonElement a : adds.getAsJsonArray(kind)) {
                            additions.put(s(a.getAsJsonObject(), "product_addition_id"), a.getAsJsonObject());
                        }
                    }
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.id = s(u, "user_id");
            user.username = s(u, "username");
            user.email = s(u, "email");
            user.mobile = s(u, "mobile_number");
            user.password = s(u, "password");
            user.photo = s(u, "profile_path");
            user.verified = true;
            for (JsonElement f : u.getAsJsonArray("favourites")) user.favourites.add(f.getAsString());
            for (JsonElement a : u.getAsJsonArray("addresses")) {
                Map<String, String> address = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> en : a.getAsJsonObject().entrySet()) {
                    address.put(en.getKey(), en.getValue().getAsString());
                }
                nextAddressId = Math.max(nextAddressId, Integer.parseInt(address.get("address_id")) + 1);
                user.addresses.add(address);
            }
            users.add(user);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- API for tests and start

    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("shop stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSms(String mobile) {
        return smsSent.get(mobile);
    }

    /** The push token the app registered for this number (POST /update/token), or null. */
    public synchronized String pushToken(String mobile) {
        User u = userByMobile(mobile);
        return u == null ? null : u.pushToken;
    }

    public synchronized void setOrderStatus(String orderId, String status) {
        Order o = order(orderId);
        if (o == null || !STATUSES.contains(status)) {
            throw new IllegalArgumentException("no order " + orderId + " or bad status " + status);
        }
        o.status = status;
        if (status.equals("closed") && o.paymentType.equals("cash")) o.paymentStatus = "paid";
    }

    public synchronized void assignDriver(String orderId, String id, String name, String mobile) {
        Order o = order(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.driverId = id;
        o.driverName = name;
        o.driverMobile = mobile;
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String[] seg = r.path.replaceAll("^/+|/+$", "").split("/");
            String m = r.method;
            String first = seg[0];
            if (first.equals("images") || first.equals("uploads")) {
                file(ex, r.path.substring(1));
                return;
            }
            if (first.equals("pay") && seg.length == 3) {
                payPage(ex, seg[2]);
                return;
            }
            if (first.equals("api.php")) {
                legacy(ex, r);
                return;
            }
            Object answer = route(r, m, seg);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no route " + m + " " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(Req r, String m, String[] seg) {
        String path = String.join("/", seg);
        switch (m + " " + path) {
            case "POST login": return login(r);
            case "POST update/token": return updateToken(r);
            case "POST register": return register(r);
            case "POST verification": return verify(r);
            case "GET verification": return sendChangeCode(r);
            case "POST verification/check": return checkChangeCode(r);
            case "PUT number": return changeNumber(r);
            case "POST change/mobile": return askNewNumber(r);
            case "PUT check/temp/verification/code": return checkNewNumber(r);
            case "GET profile": return profile(r);
            case "POST profile": return updateProfile(r);
            case "POST logout": return logout(r);
            case "GET city_district": return ok("", data.get("cities"));
            case "GET address": return addresses(r);
            case "POST address": return addAddress(r);
            case "GET shops": return shopList(r);
            case "GET tags": return ok("", data.get("tags"));
            case "GET offers": return ok("", offers(null));
            case "POST promo": return promo(r);
            case "POST orders": return placeOrder(r);
            case "GET orders": return orderList(r);
            case "POST review": return review(r);
            default: break;
        }
        if (m.equals("DELETE") && seg.length == 2 && seg[0].equals("address")) return deleteAddress(r, seg[1]);
        if (m.equals("GET") && seg.length == 2 && seg[0].equals("order")) return orderDetails(r, seg[1]);
        if (m.equals("GET") && seg.length == 2 && seg[0].equals("pages")) return page(seg[1]);
        if (m.equals("GET") && seg.length == 4 && seg[0].equals("resend") && seg[1].equals("code")) return resendCode(seg[2]);
        if (m.equals("GET") && seg.length == 4 && seg[0].equals("password") && seg[1].equals("forget")) return forgetPassword(seg[2]);
        if (m.equals("POST") && seg.length == 3 && seg[0].equals("shop-side") && seg[1].equals("order")) return shopSide(r, seg[2]);
        if (m.equals("GET") && seg.length >= 2 && seg[0].equals("shop")) {
            JsonObject shop = shops.get(seg[1]);
            if (shop == null) return fail("المتجر غير موجود");
            if (seg.length == 2) return ok("", shopDetails(shop));
            if (seg.length == 3 && seg[2].equals("profile")) return ok("", shopProfile(shop));
            if (seg.length == 3 && seg[2].equals("offers")) return ok("", offers(shop));
            if (seg.length == 4 && seg[2].equals("category")) return categoryProducts(shop, seg[3]);
            if (seg.length == 4 && seg[2].equals("product")) return productDetails(shop, seg[3]);
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Req r) {
        User u = userByMobile(r.p("number"));
        if (u == null || !u.password.equals(r.p("password"))) {
            return fail("رقم الجوال أو كلمة المرور غير صحيحة", "Code", "401");
        }
        if (!u.verified) return fail("يرجى تفعيل رقم الجوال أولا", "Code", "402");
        if (!r.p("token_mobile_push").isEmpty()) u.pushToken = r.p("token_mobile_push");
        return ok("تم تسجيل الدخول بنجاح", session(u));
    }

    private Object updateToken(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        u.pushToken = r.p("token_mobile_push");
        return ok("تم حفظ رمز الإشعارات", null);
    }

    private Object register(Req r) {
        List<String> errors = new ArrayList<>();
        if (r.p("username").isEmpty()) errors.add("الاسم مطلوب");
        if (r.p("mobile_number").isEmpty()) errors.add("رقم الجوال مطلوب");
        if (r.p("password").isEmpty()) errors.add("كلمة المرور مطلوبة");
        if (userByMobile(r.p("mobile_number")) != null) errors.add("رقم الجوال مسجل من قبل");
        if (!errors.isEmpty()) return failErrors(errors);
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.username = r.p("username");
        u.email = r.p("email");
        u.mobile = r.p("mobile_number");
        u.password = r.p("password");
        u.code = code();
        users.add(u);
        sms(u.mobile, "كود التفعيل: " + u.code);
        // The code travels only by SMS; Data.code is read by the app but never used.
        return ok("تم التسجيل، تم إرسال كود التفعيل إلى جوالك", map("user_id", u.id, "code", ""));
    }

    private Object verify(Req r) {
        User u = userByMobile(r.p("mobile_number"));
        if (u == null || u.code == null || !u.code.equals(r.p("number_verify"))) {
            return failErrors(Collections.singletonList("كود التفعيل غير صحيح"));
        }
        u.verified = true;
        u.code = null;
        return ok("تم تفعيل الحساب بنجاح", session(u));
    }

    private Object resendCode(String mobile) {
        User u = userByMobile(mobile);
        if (u == null) return fail("رقم الجوال غير مسجل");
        if (u.verified) return fail("الحساب مفعل من قبل");
        u.code = code();
        sms(u.mobile, "كود التفعيل: " + u.code);
        return ok("تم إرسال الكود مرة أخرى", null);
    }

    private Object forgetPassword(String mobile) {
        User u = userByMobile(mobile);
        if (u == null) return map("Status", "Error", "message", "رقم الجوال غير مسجل", "Message", "رقم الجوال غير مسجل");
        u.password = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms(u.mobile, "كلمة المرور الجديدة: " + u.password);
        String msg = "تم إرسال كلمة مرور جديدة إلى جوالك";
        return map("Status", "success", "message", msg, "Message", msg);
    }

    private Object profile(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        return ok("", userMap(u));
    }

    private Object updateProfile(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        if (!u.password.equals(r.p("old_password"))) return fail("كلمة المرور الحالية غير صحيحة");
        if (!r.p("username").isEmpty()) u.username = r.p("username");
        if (!r.p("email").isEmpty()) u.email = r.p("email");
        if (!r.p("password").isEmpty()) u.password = r.p("password");
        byte[] photo = r.files.get("profile");
        if (photo != null && photo.length > 0) {
            String name = r.fileNames.get("profile");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : ".jpg";
            u.photo = "uploads/user" + u.id + "-" + (nextUpload++) + ext;
            uploads.put(u.photo, photo);
        }
        return ok("تم تحديث البيانات بنجاح", userMap(u));
    }

    /** GET /verification: a code to the user's current number, before a number change. */
    private Object sendChangeCode(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        u.changeCode = code();
        u.newMobile = null;
        u.changeChecked = false;
        sms(u.mobile, "كود التحقق: " + u.changeCode);
        return ok("تم إرسال كود التحقق إلى جوالك", null);
    }

    private Object checkChangeCode(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        if (u.changeCode == null || !u.changeCode.equals(r.p("number_verify"))) return fail("كود التحقق غير صحيح");
        u.changeCode = null;
        u.changeChecked = true;
        return ok("تم التحقق بنجاح", null);
    }

    private Object changeNumber(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        if (!u.changeChecked) return fail("يرجى التحقق من الكود أولا");
        String mobile = r.p("mobile_number");
        if (mobile.isEmpty()) return fail("رقم الجوال مطلوب");
        User other = userByMobile(mobile);
        if (other != null && other != u) return fail("رقم الجوال مسجل من قبل");
        u.mobile = mobile;
        u.changeChecked = false;
        tokens.remove(r.token());
        Map<String, Object> answer = map("Status", "success", "Message", "تم تغيير رقم الجوال بنجاح");
        answer.put("Data", session(u));
        return answer;
    }

    /** POST /change/mobile (Change_mop): a code to the new number. */
    private Object askNewNumber(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        String mobile = r.p("mobile_number");
        if (mobile.isEmpty()) return fail("رقم الجوال مطلوب");
        if (userByMobile(mobile) != null) return fail("رقم الجوال مسجل من قبل");
        u.newMobile = mobile;
        u.changeCode = code();
        sms(mobile, "كود التحقق: " + u.changeCode);
        return ok("تم إرسال كود التحقق إلى الرقم الجديد", map("number_verify", ""));
    }

    /** PUT /check/temp/verification/code (confirm_mobile in change_mop mode). */
    private Object checkNewNumber(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        if (u.newMobile == null || u.changeCode == null || !u.changeCode.equals(r.p("number_verify"))) {
            return failErrors(Collections.singletonList("كود التحقق غير صحيح"));
        }
        u.mobile = u.newMobile;
        u.newMobile = null;
        u.changeCode = null;
        return ok("تم تغيير رقم الجوال بنجاح", null);
    }

    private Object logout(Req r) {
        tokens.remove(r.token());
        return map("Status", "success", "message", "تم تسجيل الخروج", "Message", "تم تسجيل الخروج");
    }

    // ---------------------------------------------------------------- addresses

    private Object addresses(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        return ok("", u.addresses);
    }

    private Object addAddress(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        JsonObject city = null;
        JsonObject district = null;
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (s(c.getAsJsonObject(), "id").equals(r.p("city_id"))) city = c.getAsJsonObject();
        }
        if (city != null) {
            for (JsonElement d : city.getAsJsonArray("districts")) {
                if (s(d.getAsJsonObject(), "id").equals(r.p("district_id"))) district = d.getAsJsonObject();
            }
        }
        if (city == null || district == null) return failErrors(Collections.singletonList("يرجى اختيار المدينة والحي"));
        Map<String, String> a = new LinkedHashMap<>();
        a.put("address_id", String.valueOf(nextAddressId++));
        for (String k : new String[]{"address_title", "city_id", "district_id", "address_name", "build_name", "floor",
                "flat", "addition_info", "addition_note", "lat", "lng"}) {
            a.put(k, r.p(k));
        }
        u.addresses.add(a);
        return ok("تم إضافة العنوان بنجاح", a);
    }

    private Object deleteAddress(Req r, String id) {
        User u = user(r);
        if (u == null) return needLogin();
        for (Map<String, String> a : u.addresses) {
            if (a.get("address_id").equals(id)) {
                u.addresses.remove(a);
                return ok("تم حذف العنوان", null);
            }
        }
        return fail("العنوان غير موجود");
    }

    // ---------------------------------------------------------------- catalogue

    private Object shopList(Req r) {
        List<String> tags = new ArrayList<>();
        for (String t : r.p("tag").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!t.isEmpty()) tags.add(t);
        }
        String district = r.p("district");
        Double lat = number(r.p("lat"));
        Double lng = number(r.p("lng"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : shops.values()) {
            if (!tags.isEmpty() && Collections.disjoint(tags, strings(shop.getAsJsonArray("tags")))) continue;
            if (!district.isEmpty() && !district.equals("null") && !strings(shop.getAsJsonArray("districts")).contains(district)) continue;
            if (lat != null && lng != null && km(lat, lng, d(shop, "shop_lat"), d(shop, "shop_lng")) > d(shop, "deliver_in_range")) continue;
            if (!r.p("rate_price").isEmpty() && !s(shop, "rate_price").equals(r.p("rate_price"))) continue;
            found.add(shop);
        }
        Comparator<JsonObject> order = null;
        switch (r.p("order")) {
            case "price": order = Comparator.comparingDouble(x -> d(x, "price_delivery")); break;
            case "time": order = Comparator.comparingDouble(x -> d(x, "time_delivery")); break;
            case "min_price": order = Comparator.comparingDouble(x -> d(x, "min_order_price")); break;
            case "rate": order = Comparator.comparingDouble(x -> -Double.parseDouble(rateAverage(x))); break;
            default: break;
        }
        if (order != null) found.sort(order);
        List<Object> rows = new ArrayList<>();
        for (JsonObject shop : found) {
            Map<String, Object> row = copy(shop, "shop_id", "shop_name", "shop_desc", "profile_path", "caver_path", "rate_price",
                    "time_delivery", "shop_status", "offers", "min_order_price", "price_delivery");
            row.put("rate_average", rateAverage(shop));
            row.put("rate_count", String.valueOf(shop.getAsJsonArray("reviews").size()));
            row.put("payment_method", paymentMethods(shop));
            rows.add(row);
        }
        return ok("", map("shops", rows));
    }

    private Map<String, Object> shopDetails(JsonObject shop) {
        Map<String, Object> m = copy(shop, "shop_id", "shop_name", "shop_desc", "profile_path", "caver_path", "time_delivery",
                "min_order_price", "price_delivery", "sales_tax", "service_charges", "expired_offer_date", "offer_title",
                "offer_desc", "shop_lat", "shop_lng", "deliver_in_range", "offers", "shop_status", "rate_price");
        // the app keeps this in the same Global field that cart later fills from sales_tax
        m.put("total_tax_service", s(shop, "sales_tax"));
        m.put("rate_average", rateAverage(shop));
        m.put("rate_count", String.valueOf(shop.getAsJsonArray("reviews").size()));
        List<Object> cats = new ArrayList<>();
        for (JsonElement c : shop.getAsJsonArray("categories")) cats.add(copy(c.getAsJsonObject(), "cat_id", "cat_name"));
        m.put("categories", cats);
        return m;
    }

    private Map<String, Object> shopProfile(JsonObject shop) {
        Map<String, Object> m = copy(shop, "shop_id", "shop_name", "shop_desc", "profile_path", "caver_path", "time_delivery",
                "min_order_price", "price_delivery", "sales_tax", "service_charges", "expired_offer_date", "offer_title",
                "offer_desc", "shop_lat", "shop_lng", "deliver_in_range", "offers", "shop_status", "rate_price");
        m.put("rate_average", rateAverage(shop));
        m.put("rate_count", String.valueOf(shop.getAsJsonArray("reviews").size()));
        m.put("payment_method", paymentMethods(shop));
        m.put("time_work", shop.get("time_work"));
        List<Object> reviews = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("reviews")) {
            JsonObject rv = e.getAsJsonObject();
            Map<String, Object> row = copy(rv, "username", "rate", "comment");
            row.put("created_at", map("date", s(rv, "created_at")));
            reviews.add(row);
        }
        m.put("reviews", reviews);
        return m;
    }

    private Object categoryProducts(JsonObject shop, String catId) {
        for (JsonElement c : shop.getAsJsonArray("categories")) {
            if (!s(c.getAsJsonObject(), "cat_id").equals(catId)) continue;
            List<Object> rows = new ArrayList<>();
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                Map<String, Object> row = copy(product, "product_id", "product_name", "product_desc", "profile_path", "caver_path",
                        "tag", "brand");
                row.put("product_prices", prices(product));
                rows.add(row);
            }
            return ok("", rows);
        }
        return fail("القسم غير موجود");
    }

    private Object productDetails(JsonObject shop, String productId) {
        JsonObject product = products.get(productId);
        if (product == null || productShop.get(productId) != shop) return fail("المنتج غير موجود");
        Map<String, Object> m = copy(product, "product_id", "product_name", "product_desc", "profile_path", "caver_path");
        m.put("cat_id", s(productCat.get(productId), "cat_id"));
        m.put("product_prices", prices(product));
        m.put("productAddition", product.get("additions"));
        return ok("", m);
    }

    /** Discounted sizes: of one shop (/shop/{id}/offers) or of all shops (/offers). */
    private List<Object> offers(JsonObject onlyShop) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : products.entrySet()) {
            JsonObject shop = productShop.get(e.getKey());
            if (onlyShop != null && shop != onlyShop) continue;
            JsonObject product = e.getValue();
            for (JsonElement z : product.getAsJsonArray("product_prices")) {
                JsonObject size = z.getAsJsonObject();
                if (s(size, "discount").equals("0")) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("shop_offer_id", s(size, "product_price_id"));
                row.put("shop_id", s(shop, "shop_id"));
                row.put("shop_name", s(shop, "shop_name"));
                row.put("product_id", s(product, "product_id"));
                row.put("product_name", s(product, "product_name"));
                row.put("price_id", s(size, "product_price_id"));
                row.put("product_size", s(size, "product_size"));
                row.put("product_price", s(size, "product_price_before"));
                row.put("discount", s(size, "discount"));
                row.put("product_price_after", money(priceOf(size)));
                row.put("path", s(product, "profile_path"));
                rows.add(row);
            }
        }
        return rows;
    }

    private Object page(String name) {
        JsonObject pages = data.getAsJsonObject("pages");
        if (!pages.has(name)) return fail("الصفحة غير موجودة");
        return ok("", pages.get(name));
    }

    // ---------------------------------------------------------------- promo, orders, reviews

    private Object promo(Req r) {
        for (JsonElement e : data.getAsJsonArray("promo_codes")) {
            JsonObject code = e.getAsJsonObject();
            if (!s(code, "code").equalsIgnoreCase(r.p("code"))) continue;
            if (!s(code, "shop_id").equals("0") && !s(code, "shop_id").equals(r.p("shop_id"))) {
                return fail("كود الخصم غير صالح لهذا المتجر");
            }
            return ok("تم تطبيق كود الخصم", copy(code, "code_id", "code", "type", "digit"));
        }
        return fail("كود الخصم غير صحيح");
    }

    private Object placeOrder(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        JsonObject body;
        try {
            String text = new String(r.body, StandardCharsets.UTF_8);
            body = new JsonParser().parse(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1)).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("بيانات الطلب غير صالحة");
        }
        JsonObject shop = shops.get(s(body, "shop_id"));
        if (shop == null) return fail("المتجر غير موجود");
        JsonObject method = null;
        for (JsonElement e : data.getAsJsonArray("payment_methods")) {
            JsonObject pm = e.getAsJsonObject();
            if (s(pm, "payment_method_id").equals(s(body, "payment_method_id"))
                    && strings(shop.getAsJsonArray("payment_methods")).contains(s(pm, "payment_method_id"))) {
                method = pm;
            }
        }
        if (method == null) return fail("طريقة الدفع غير متاحة لهذا المتجر");
        JsonArray lines = body.has("products") && body.get("products").isJsonArray() ? body.getAsJsonArray("products") : new JsonArray();
        if (lines.size() == 0) return fail("السلة فارغة");
        Order o = new Order();
        double sum = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            String productId = s(line, "product_id");
            JsonObject product = products.get(productId);
            JsonObject size = sizes.get(s(line, "product_prices_id"));
            if (product == null || productShop.get(productId) != shop || size == null
                    || !product.getAsJsonArray("product_prices").contains(size)) {
                return fail("منتج غير متاح في هذا المتجر");
            }
            int count = Math.max(1, (int) d(line, "count"));
            String unit = s(line, "product_price").isEmpty() ? money(priceOf(size)) : s(line, "product_price");
            List<Object> adds = new ArrayList<>();
            double addSum = 0;
            if (line.has("addition") && line.get("addition").isJsonArray()) {
                for (JsonElement ae : line.getAsJsonArray("addition")) {
                    JsonObject add = additions.get(s(ae.getAsJsonObject(), "product_addition_id"));
                    if (add == null) continue;
                    adds.add(copy(add, "product_addition_id", "product_addition_name", "product_addition_price"));
                    addSum += d(add, "product_addition_price");
                }
            }
            sum += (number(unit) == null ? 0 : number(unit)) * count + addSum * count;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("product_id", productId);
            p.put("product_name", s(product, "product_name"));
            p.put("product_size", s(size, "product_size"));
            p.put("product_prices_id", s(size, "product_price_id"));
            p.put("cat_name", s(productCat.get(productId), "cat_name"));
            p.put("profile_path", s(product, "profile_path"));
            p.put("product_price", unit);
            p.put("count", String.valueOf(count));
            p.put("addition", adds);
            o.products.add(p);
        }
        o.id = String.valueOf(orders.size() + 1);
        o.userId = u.id;
        o.shopId = s(shop, "shop_id");
        o.before = number(s(body, "price_before_discount")) != null ? number(s(body, "price_before_discount")) : sum;
        o.after = number(s(body, "price_after_discount")) != null ? number(s(body, "price_after_discount")) : o.before;
        o.delivery = number(s(body, "price_delivery")) != null ? number(s(body, "price_delivery")) : d(shop, "price_delivery");
        // the app sends percentages: the amounts come from the shop's percentages and the subtotal
        o.tax = o.after * d(shop, "sales_tax") / 100;
        o.service = o.after * d(shop, "service_charges") / 100;
        o.timeDelivery = s(body, "time_delivery").isEmpty() ? s(shop, "time_delivery") : s(body, "time_delivery");
        o.codeId = s(body, "code_id");
        o.address = s(body, "user_address");
        o.lat = s(body, "lat");
        o.lng = s(body, "lng");
        o.comment = s(body, "user_comment");
        o.paymentMethodId = s(method, "payment_method_id");
        o.paymentType = s(method, "payment_type");
        o.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        orders.add(o);
        return ok("تم إرسال الطلب بنجاح", map("order_id", o.id));
    }

    private Object orderList(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) {
            if (!o.userId.equals(u.id)) continue;
            JsonObject shop = shops.get(o.shopId);
            Map<String, Object> row = map("order_id", o.id, "order_status", o.status, "order_code", code(o),
                    "shop_name", s(shop, "shop_name"), "profile_path", s(shop, "profile_path"), "order_rated", o.rated);
            row.put("created_at", map("date", o.createdAt));
            rows.add(row);
        }
        return ok("", rows);
    }

    private Object orderDetails(Req r, String id) {
        User u = user(r);
        if (u == null) return needLogin();
        Order o = order(id);
        if (o == null || !o.userId.equals(u.id)) return fail("الطلب غير موجود");
        JsonObject shop = shops.get(o.shopId);
        Map<String, Object> m = map("order_id", o.id, "order_code", code(o), "shop_id", o.shopId,
                "shop_name", s(shop, "shop_name"), "profile_path", s(shop, "profile_path"), "order_status", o.status,
                "price_before_discount", money(o.before), "discount", money(Math.max(0, o.before - o.after)),
                "code_id", o.codeId, "price_after_discount", money(o.after), "sales_tax", money(o.tax),
                "service_charges", money(o.service), "price_delivery", money(o.delivery), "time_delivery", o.timeDelivery,
                "total_price", money(o.after + o.tax + o.service + o.delivery), "payment_method_id", o.paymentMethodId,
                "payment_type", o.paymentType, "payment_cash", o.paymentType.equals("cash") ? "1" : "0",
                "payment_card", o.paymentType.equals("visa") ? "1" : "0", "order_payment_status", o.paymentStatus,
                "order_rated", o.rated, "user_address", o.address, "user_comment", o.comment, "cancel_reason", o.cancelReason, "lat", o.lat, "lng", o.lng,
                "driver_id", o.driverId, "driver_username", o.driverName, "driver_mobile_number", o.driverMobile);
        m.put("created_at", map("date", o.createdAt));
        m.put("products", o.products);
        return ok("", m);
    }

    private Object review(Req r) {
        User u = user(r);
        if (u == null) return needLogin();
        Order o = order(r.p("order_id"));
        if (o == null || !o.userId.equals(u.id)) return fail("الطلب غير موجود");
        if (!o.status.equals("closed")) return fail("يمكن تقييم الطلب بعد توصيله");
        if (o.rated.equals("1")) return fail("تم تقييم هذا الطلب من قبل");
        Double rate = number(r.p("rate"));
        if (rate == null || rate < 1 || rate > 5) return fail("التقييم من 1 إلى 5");
        JsonObject rv = new JsonObject();
        rv.addProperty("username", u.username);
        rv.addProperty("rate", String.valueOf(rate.intValue()));
        rv.addProperty("comment", r.p("comment"));
        rv.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        shops.get(o.shopId).getAsJsonArray("reviews").add(rv);
        o.rated = "1";
        return ok("شكرا لتقييمك", null);
    }

    private Object shopSide(Req r, String id) {
        Order o = order(id);
        if (o == null) return fail("الطلب غير موجود");
        if (!r.p("status").isEmpty()) {
            if (!STATUSES.contains(r.p("status"))) return fail("حالة غير معروفة: " + r.p("status"));
            setOrderStatus(id, r.p("status"));
        }
        if (!r.p("driver_id").isEmpty()) assignDriver(id, r.p("driver_id"), r.p("driver_username"), r.p("driver_mobile_number"));
        return ok("", map("order_id", o.id, "order_status", o.status, "driver_id", o.driverId,
                "driver_username", o.driverName, "driver_mobile_number", o.driverMobile));
    }

    // ---------------------------------------------------------------- legacy api.php and pages

    private void legacy(HttpExchange ex, Req r) throws IOException {
        String mod = r.p("mod");
        if (mod.equals("canc_reason")) {
            json(ex, data.get("cancel_reasons"));
        } else if (mod.equals("cancelorder")) {
            Order o = order(r.p("orderid"));
            String msg;
            if (o == null || !o.userId.equals(r.p("userid"))) {
                msg = "الطلب غير موجود";
            } else if (o.status.equals("closed") || o.status.equals("refuse")) {
                msg = "لا يمكن إلغاء هذا الطلب";
            } else {
                o.status = "refuse";
                o.cancelReason = r.p("comment");
                msg = "تم إلغاء الطلب";
            }
            json(ex, map("message", msg));
        } else if (mod.equals("user_fav") || mod.equals("recent_orderItems")) {
            User u = null;
            for (User x : users) if (x.id.equals(r.p("userid"))) u = x;
            List<String> ids = new ArrayList<>();
            if (u != null && mod.equals("user_fav")) ids.addAll(u.favourites);
            if (u != null && mod.equals("recent_orderItems")) {
                for (Order o : orders) {
                    if (!o.userId.equals(u.id)) continue;
                    for (Map<String, Object> p : o.products) {
                        if (!ids.contains((String) p.get("product_id"))) ids.add((String) p.get("product_id"));
                    }
                }
            }
            String store = r.p("storeid");
            List<Object> rows = new ArrayList<>();
            for (String id : ids) {
                JsonObject product = products.get(id);
                JsonObject shop = productShop.get(id);
                if (product == null) continue;
                if (shops.containsKey(store) && shop != shops.get(store)) continue;
                JsonObject size = product.getAsJsonArray("product_prices").get(0).getAsJsonObject();
                rows.add(map("itemid", id, "title", s(product, "product_name"), "photo", s(product, "profile_path"),
                        "price", s(size, "product_price_before"), "saleprice", money(priceOf(size)), "currency", "ريال",
                        "description", s(product, "product_desc"), "brand", "", "tag", s(productCat.get(id), "cat_name"),
                        "url", "", "storename", s(shop, "shop_name"), "storephoto", s(shop, "profile_path"),
                        "storeid", s(shop, "shop_id"), "deliveryperiod", s(shop, "time_delivery"),
                        "percentage", s(size, "discount"), "availability", "1"));
            }
            json(ex, rows);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("no api.php mod " + mod).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes no money, as the page's own text says: it only shows the order's total. Nothing in
     * this class marks a visa order paid, because setOrderStatus sets paymentStatus to "paid" only
     * for a cash order when it closes.
     */
    private void payPage(HttpExchange ex, String id) throws IOException {
        Order o = order(id);
        String amount = o == null ? "" : "<p>المبلغ: " + money(o.after + o.tax + o.service + o.delivery) + " ريال</p>";
        String html = "<!DOCTYPE html><html dir=\"rtl\" lang=\"ar\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>الدفع</title></head><body>"
                + "<h3>الدفع الإلكتروني للطلب #" + (o == null ? id : o.id) + "</h3>" + amount
                + "<p>الدفع الإلكتروني غير متاح هنا، ولم يتم خصم أي مبلغ. الطلب ما زال غير مدفوع.</p>"
                + "<p>Online payment isn't available here; the order stays unpaid.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String relative) throws IOException {
        byte[] bytes = uploads.get(relative);
        if (bytes == null && relative.startsWith("images/") && !relative.contains("..")) {
            File f = new File(dataDir, relative);
            if (f.isFile()) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + relative).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = relative.toLowerCase(Locale.US);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : "image/jpeg";
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- helpers

    private User user(Req r) {
        return tokens.get(r.token());
    }

    private User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile.trim())) return u;
        return null;
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    private static String code(Order o) {
        return String.format(Locale.US, "ORD%04d", Integer.parseInt(o.id));
    }

    private String code() {
        return String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /**
     * Sends nothing to the phone: the text is only printed and kept as that number's latest
     * message for lastSms, so each new message to the number replaces the one before.
     */
    private void sms(String mobile, String text) {
        smsSent.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    private Map<String, Object> session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return map("token", token, "user", userMap(u));
    }

    private static Map<String, Object> userMap(User u) {
        return map("user_id", u.id, "username", u.username, "email", u.email, "mobile_number", u.mobile,
                "profile_path", u.photo);
    }

    private List<Object> paymentMethods(JsonObject shop) {
        List<String> ids = strings(shop.getAsJsonArray("payment_methods"));
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("payment_methods")) {
            if (ids.contains(s(e.getAsJsonObject(), "payment_method_id"))) rows.add(e);
        }
        return rows;
    }

    private static List<Object> prices(JsonObject product) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement z : product.getAsJsonArray("product_prices")) {
            JsonObject size = z.getAsJsonObject();
            Map<String, Object> row = copy(size, "product_price_id", "product_size", "product_price_before", "discount");
            row.put("product_price_after", money(priceOf(size)));
            rows.add(row);
        }
        return rows;
    }

    private static double priceOf(JsonObject size) {
        return d(size, "product_price_before") * (100 - d(size, "discount")) / 100;
    }

    private static String rateAverage(JsonObject shop) {
        JsonArray reviews = shop.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement e : reviews) sum += d(e.getAsJsonObject(), "rate");
        return String.format(Locale.US, "%.1f", reviews.size() == 0 ? 0 : sum / reviews.size());
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static double d(JsonObject o, String key) {
        Double v = number(s(o, key));
        return v == null ? 0 : v;
    }

    private static Double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static Map<String, Object> copy(JsonObject o, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, s(o, k));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("Status", "Success", "Message", message);
        m.put("Data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    private static Map<String, Object> fail(String message, Object... extra) {
        Map<String, Object> m = map("Status", "Error", "Message", message);
        m.putAll(map(extra));
        m.put("Errors", Collections.singletonList(map("errorMsg", message)));
        return m;
    }

    private static Map<String, Object> failErrors(List<String> messages) {
        Map<String, Object> m = map("Status", "Error", "Message", messages.get(0));
        List<Object> errors = new ArrayList<>();
        for (String msg : messages) errors.add(map("errorMsg", msg));
        m.put("Errors", errors);
        return m;
    }

    private static Map<String, Object> needLogin() {
        return fail("يجب تسجيل الدخول أولا", "Code", "401");
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
