/*
 * Stand-in for the app's backend: its state (tables of rows seeded from stubs/backend/seed.txt,
 * whose column names are the JSON keys the app reads) and one handler per action the app calls.
 * Outside services stay stand-ins: the SMS with a login code goes to the log, WeChat and Alipay
 * answer unpaid. Backend serves these; every call runs under Backend's lock.
 */
package stub;

import static stub.Backend.reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Actions {
    static final Map<String, List<Map<String, String>>> db = new HashMap<String, List<Map<String, String>>>();
    /** Codes waiting for their login or phone change, and every code sent, by phone number. */
    static final Map<String, String> codes = new HashMap<String, String>(), sms = new HashMap<String, String>();
    private static final String WWW = "http://www.shop-backend.example/attachment/";
    private static final int PAGE = 8;
    private static final Random random = new Random();
    private static int nextId = 1000;

    private Actions() {
    }

    static void load(Path seed) throws IOException {
        List<Map<String, String>> table = null;
        String[] columns = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            if (line.startsWith("@")) {
                table = table(line.substring(1, line.indexOf(' ')));
                columns = line.substring(line.indexOf(' ') + 1).split("\\|");
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < fields.length ? fields[i] : "");
                if (columns[i].equals("id") && fields[i].matches("\\d+")) {
                    nextId = Math.max(nextId, Integer.parseInt(fields[i]) + 1);
                }
            }
            table.add(row);
        }
        for (Map<String, String> image : table("image")) {
            Backend.files.put(image.get("name"), png(Integer.parseInt(image.get("color"), 16)));
        }
        Map<String, String> v = table("version").get(0);
        Backend.version = v.get("appVersion");
        Backend.mustUpdate = v.get("isMustUpdate");
        Backend.files.put(v.get("file"), ("stand-in update package, not signed: " + v.get("appName")).getBytes(StandardCharsets.UTF_8));
    }

    static void register(Map<String, Backend.Action> a) {
        a.put("getversion", p -> {
            if (!p.get("type").equals("1")) {
                return no("未知的客户端类型：" + p.get("type"));
            }
            Map<String, String> v = table("version").get(0);
            return ok("版本信息", map("list", map("appName", v.get("appName"), "appPackageName", v.get("appPackageName"),
                    "appVersion", Backend.version, "appVersionCode", v.get("appVersionCode"), "isMustUpdate", Backend.mustUpdate,
                    "downloadurl", WWW + v.get("file"), "content", table("note"))));
        });
        a.put("mobilecode", p -> {
            String tel = p.get("tel");
            if (!tel.matches("1\\d{10}")) {
                return no("手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(tel, code);
            sms.put(tel, code);
            System.out.println("stand-in SMS to " + tel + ": 您的验证码是" + code);
            return ok("验证码已发送", null);
        });
        a.put("userlogin", p -> {
            String tel = p.get("tel");
            if (!codeFits(tel, p.get("code"))) {
                return no("验证码错误");
            }
            codes.remove(tel);
            Map<String, String> u = find("user", "tel", tel);
            if (u == null) {
                u = add("user", "tel", tel, "membername", "", "cardnumber", "", "sex", "0", "logoimg", "avatar.png",
                        "balance", "0.00", "score", "0", "phoneid", "");
                u.put("cardnumber", String.format("LR%06d", Integer.parseInt(u.get("id"))));
            }
            u.put("phoneid", p.get("phoneid"));
            return ok("登录成功", user(u));
        });
        a.put("loginstatus", p -> {
            Map<String, String> u = me(p);
            return u != null && !p.get("phoneid").isEmpty() && p.get("phoneid").equals(u.get("phoneid"))
                    ? ok("登录有效", null) : no("您的账号已在另一台设备登录");
        });
        a.put("getuserinfo", p -> me(p) == null ? no("用户不存在") : ok("", List.of(user(me(p)))));
        a.put("saveuserinfo", p -> {
            Map<String, String> u = me(p);
            String tel = p.get("tel"), logo = p.get("logofile");
            if (u == null) {
                return no("请先登录");
            } else if (p.containsKey("name") && p.get("name").isEmpty()) {
                return no("请填写姓名");
            } else if (!tel.isEmpty() && !tel.equals(u.get("tel"))) {
                if (!codeFits(tel, p.get("code"))) {
                    return no("验证码错误");
                } else if (find("user", "tel", tel) != null) {
                    return no("该手机号已绑定其他账号");
                }
                codes.remove(tel);
                u.put("tel", tel);
            }
            if (p.containsKey("name")) {
                u.put("membername", p.get("name"));
            }
            if (p.containsKey("sex")) {
                u.put("sex", p.get("sex"));
            }
            if (!logo.isEmpty() && !logo.equals("null")) {
                u.put("logoimg", logo);
            }
            return ok("保存成功", List.of(user(u)));
        });
        a.put("uploadimg", p -> {
            if (p.get("imagedata").isEmpty()) {
                return no("没有收到图片");
            }
            byte[] image = Base64.getMimeDecoder().decode(p.get("imagedata").replace(' ', '+'));
            String name = "upload" + nextId++ + (image.length > 3 && image[1] == 'P' && image[2] == 'N' ? ".png" : ".jpg");
            Backend.files.put(name, image);
            Map<String, Object> answer = ok("上传成功", map("imageslink", name));
            answer.put("imageslink", name);
            return answer;
        });
        a.put("addfeedback", p -> {
            if (p.get("typetxt").isEmpty()) {
                return no("请选择反馈类型");
            } else if (p.get("content").isEmpty()) {
                return no("请填写反馈内容");
            }
            add("feedback", "userid", p.get("userid"), "typetxt", p.get("typetxt"), "content", p.get("content"), "createtime", now());
            return ok("提交成功，感谢您的反馈", null);
        });
        a.put("getcitylist", p -> ok("", table("city")));
        a.put("getserverinfo", p -> {
            Map<String, String> city = first("city", r -> place(r.get("cityname")).equals(place(p.get("cityname"))));
            return city == null ? no("该城市暂未开通服务") : ok("", map("list", List.of(city)));
        });
        a.put("gettypeproduct", p -> {
            if (find("city", "id", p.get("cityid")) == null) {
                return no("请先选择服务城市");
            }
            Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
            for (Map<String, String> g : where("goods", r -> r.get("cityid").equals(p.get("cityid")) && r.get("typeid").equals(p.get("typeid")))) {
                groups.computeIfAbsent(g.get("typename"), k -> new ArrayList<Map<String, String>>()).add(g);
            }
            List<Object> list = new ArrayList<Object>();
            groups.forEach((name, goods) -> list.add(map("typename", name, "datalist", goods)));
            return list.isEmpty() ? no("该城市暂无此类服务") : ok("", map("list", list));
        });
        a.put("addbaskets", p -> {
            Map<String, String> u = me(p);
            String[] ids = p.get("goodsid").split(",");
            String count = p.get("goodnumbers");
            if (u == null) {
                return no("请先登录");
            } else if (p.get("goodsid").isEmpty()) {
                return no("请选择商品");
            }
            for (String id : ids) {
                if (find("goods", "id", id.trim()) == null) {
                    return no("商品不存在：" + id);
                }
            }
            for (String id : ids) {
                Map<String, String> item = basketItem(u, id.trim());
                if (item == null) {
                    add("basket", "userid", u.get("id"), "goodsid", id.trim(), "goodnumbers", count.isEmpty() ? "1" : count);
                } else if (!count.isEmpty()) {
                    item.put("goodnumbers", count);
                }
            }
            table("basket").removeIf(r -> num(r.get("goodnumbers")) <= 0);
            return ok("已加入购物车", map("list", List.of(basket(u))));
        });
        a.put("removeordergoods", p -> {
            Map<String, String> u = me(p);
            if (u == null) {
                return no("请先登录");
            }
            for (String id : p.get("goodsid").split(",")) {
                table("basket").remove(basketItem(u, id.trim()));
            }
            return ok("已删除", map("list", List.of(basket(u))));
        });
        a.put("getbasketstxt", p -> me(p) == null ? no("请先登录") : ok("", map("list", List.of(basket(me(p))))));
        a.put("getbaskets", p -> {
            Map<String, String> u = me(p);
            if (u == null) {
                return no("请先登录");
            }
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> item : where("basket", r -> r.get("userid").equals(u.get("id")))) {
                items.add(goods(item.get("goodsid"), item.get("goodnumbers")));
            }
            Map<String, Object> answer = map("list", items);
            answer.putAll(costs(items));
            return ok("", answer);
        });
        a.put("userxiadan", p -> {
            Map<String, String> u = me(p);
            if (u == null) {
                return no("请先登录");
            } else if (p.get("customername").isEmpty() || p.get("customertel").isEmpty() || p.get("xiangxdz").isEmpty()
                    || p.get("fuwuriqi").isEmpty() || p.get("fuwushijian").isEmpty()) {
                return no("请填写完整的预约信息");
            }
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (String id : p.get("goodsid").isEmpty() ? new String[0] : p.get("goodsid").split(",")) {
                Map<String, String> item = basketItem(u, id.trim());
                if (find("goods", "id", id.trim()) == null) {
                    return no("商品不存在：" + id);
                }
                items.add(goods(id.trim(), item == null ? "1" : item.get("goodnumbers")));
            }
            Map<String, String> costs = costs(items);
            Map<String, String> order = add("order", "userid", u.get("id"), "ordercode", "", "ordertime", now(), "cityid", p.get("cityid"),
                    "customername", p.get("customername"), "customertel", p.get("customertel"), "customercity", p.get("customercity"),
                    "customerarea", p.get("customerarea"), "customerunity", p.get("customerunity"), "xiangxdz", p.get("xiangxdz"),
                    "fuwuriqi", p.get("fuwuriqi"), "fuwushijian", p.get("fuwushijian"), "remark", p.get("remark"),
                    "goodscost", costs.get("goodscost"), "logisticscost", costs.get("logisticscost"), "ordercost", costs.get("ordercost"),
                    "paystate", "0", "orderstate", "1", "pltype", "0", "paytype", "");
            order.put("ordercode", "LR" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + order.get("id"));
            for (Map<String, String> item : items) {
                table("orderitem").add(join(map("orderid", order.get("id")), item));
                table("basket").remove(basketItem(u, item.get("goodsid")));
            }
            log(order, "1", "订单已提交，等待上门取件");
            return ok("预约成功", map("list", order, "orderid", order.get("id")));
        });
        a.put("getorderlist", p -> {
            String status = p.get("orderstatus");
            if (me(p) == null) {
                return no("请先登录");
            } else if (!status.equals("1") && !status.equals("2")) {
                return no("未知的订单状态：" + status);
            }
            return paged("list", newest(where("order", r -> r.get("userid").equals(p.get("userid"))
                    && finished(r) == status.equals("2"))), p.get("page"), "暂无订单");
        });
        a.put("getfilllist", p -> me(p) == null ? no("请先登录")
                : paged("list", newest(where("fill", r -> r.get("userid").equals(p.get("userid")))), p.get("page"), "暂无补差价订单"));
        a.put("getoneorder", p -> {
            Map<String, String> o = owned("order", p, "orderid");
            return o == null ? no("订单不存在") : ok("", map("list", o,
                    "goods", where("orderitem", r -> r.get("orderid").equals(o.get("id"))),
                    "status", newest(where("orderlog", r -> r.get("orderid").equals(o.get("id"))))));
        });
        a.put("getoneordermoney", p -> {
            Map<String, String> o = owned("order", p, "orderid");
            return o == null ? no("订单不存在")
                    : ok("", map("list", map("orderid", o.get("id"), "money", o.get("ordercost"), "paystate", o.get("paystate"))));
        });
        a.put("cancelorder", p -> {
            Map<String, String> o = owned("order", p, "orderid");
            if (o == null) {
                return no("订单不存在");
            } else if (finished(o)) {
                return no("订单已结束");
            } else if (num(o.get("orderstate")) > 2) {
                return no("物品已在清洗中，不能取消");
            }
            if (o.get("paystate").equals("1")) {
                Map<String, String> u = me(p);
                u.put("balance", money(num(u.get("balance")) + num(o.get("ordercost"))));
                o.put("paystate", "2");
            }
            o.put("reason", p.get("reason"));
            log(o, "8", "订单已取消" + (p.get("reason").isEmpty() ? "" : "：" + p.get("reason")));
            return ok("订单已取消", null);
        });
        a.put("userscore", p -> {
            Map<String, String> o = owned("order", p, "orderid");
            if (o == null) {
                return no("订单不存在");
            } else if (!o.get("orderstate").equals("6")) {
                return no("订单未完成，不能评价");
            } else if (!o.get("pltype").equals("1")) {
                return no("该订单已评价");
            }
            for (String key : new String[] {"score1", "score2", "score3"}) {
                if (!p.get(key).matches("[1-5](\\.0)?")) {
                    return no("请为每一项打分");
                }
            }
            if (p.get("content").isEmpty()) {
                return no("请填写评价内容");
            }
            for (String key : new String[] {"score1", "score2", "score3", "content"}) {
                o.put(key, p.get(key));
            }
            o.put("pltype", "2");
            return ok("评价成功", null);
        });
        a.put("balancepay", p -> {
            Map<String, String> u = me(p), bill = bill(p);
            if (u == null) {
                return no("请先登录");
            } else if (bill == null || !payable(bill)) {
                return no(bill == null ? "订单不存在" : "该订单无需支付");
            } else if (table("recharge").contains(bill)) {
                return no("充值不能使用余额支付");
            } else if (num(bill.get("ordercost")) > num(u.get("balance"))) {
                return no("余额不足，请先充值");
            }
            u.put("balance", money(num(u.get("balance")) - num(bill.get("ordercost"))));
            bill.put("paytype", "余额支付");
            settle(bill.get("id"));
            return ok("支付成功", map("balance", u.get("balance")));
        });
        a.put("wxpay", unpaid("微信支付"));
        a.put("alipay", unpaid("支付宝支付"));
        a.put("getrecharge", p -> {
            StringBuilder tiers = new StringBuilder();
            for (Map<String, String> t : table("tier")) {
                tiers.append(tiers.length() > 0 ? "#" : "").append(t.get("money")).append('-').append(t.get("givemoney"));
            }
            Map<String, Object> answer = ok("", table("tier"));
            answer.put("recharge", tiers.toString());
            return answer;
        });
        a.put("userrecharge", p -> {
            Map<String, String> u = me(p);
            double amount = num(p.get("money")), bonus = 0;
            if (u == null) {
                return no("请先登录");
            } else if (amount <= 0) {
                return no("请选择或输入充值金额");
            }
            for (Map<String, String> t : table("band")) {
                bonus = amount >= num(t.get("money")) ? Math.max(bonus, num(t.get("givemoney"))) : bonus;
            }
            Map<String, String> r = add("recharge", "userid", u.get("id"), "money", money(amount), "givemoney", money(bonus),
                    "ordercost", money(amount), "paystate", "0", "ordertime", now());
            Map<String, Object> answer = ok("充值订单已生成", r);
            answer.put("orderid", r.get("id"));
            return answer;
        });
        a.put("getcouponslist", p -> me(p) == null ? no("请先登录")
                : paged("list", where("coupon", r -> r.get("userid").equals(p.get("userid"))), p.get("page"), "暂无优惠券"));
        a.put("getintegrallist", p -> me(p) == null ? no("请先登录")
                : paged("list", newest(where("integral", r -> r.get("userid").equals(p.get("userid")))), p.get("page"), "暂无积分记录"));
        a.put("getuseraddress", p -> {
            List<Map<String, String>> list = where("address", r -> r.get("userid").equals(p.get("userid")));
            return me(p) == null ? no("请先登录") : list.isEmpty() ? no("暂无常用地址", map("list", list)) : ok("", map("list", list));
        });
        a.put("useraddress", p -> {
            Map<String, String> u = me(p);
            if (u == null) {
                return no("请先登录");
            } else if (p.get("customername").isEmpty() || p.get("customertel").isEmpty() || p.get("customerarea").isEmpty()
                    || p.get("xiangxdz").isEmpty()) {
                return no("请填写完整的地址信息");
            }
            Map<String, String> r = p.get("addressid").isEmpty() ? add("address", "userid", u.get("id")) : owned("address", p, "addressid");
            if (r == null) {
                return no("地址不存在");
            }
            for (String key : new String[] {"customername", "sex", "customertel", "customerprovince", "customercity", "customerarea",
                    "customerunity", "xiangxdz"}) {
                r.put(key, p.get(key));
            }
            return ok("保存成功", map("list", r));
        });
        a.put("deladdress", p -> table("address").remove(owned("address", p, "addressid")) ? ok("删除成功", null) : no("地址不存在"));
        a.put("getcityidjson", p -> {
            Map<String, Map<String, List<Object>>> tree = new LinkedHashMap<String, Map<String, List<Object>>>();
            for (Map<String, String> r : table("area")) {
                tree.computeIfAbsent(r.get("provincename"), k -> new LinkedHashMap<String, List<Object>>())
                        .computeIfAbsent(r.get("cityname"), k -> new ArrayList<Object>())
                        .add(map("areaname", r.get("areaname"), "code", r.get("code")));
            }
            List<Object> provinces = new ArrayList<Object>();
            tree.forEach((province, cities) -> {
                List<Object> list = new ArrayList<Object>();
                cities.forEach((city, areas) -> list.add(map("cityname", city, "list", areas)));
                provinces.add(map("provincename", province, "list", list));
            });
            return ok("", map("list", provinces));
        });
        a.put("getstreet", p -> {
            List<Map<String, String>> list = where("street", r -> r.get("code").equals(p.get("code"))
                    || !p.get("areaname").isEmpty() && place(r.get("areaname")).equals(place(p.get("areaname"))));
            return list.isEmpty() ? no("该区域暂无街道信息") : ok("", map("list", list));
        });
        a.put("telematics", p -> {
            Map<String, String> w = first("weather", r -> place(r.get("cityname")).equals(place(p.get("cityname"))));
            return w == null ? no("暂无该城市的天气") : ok("", map("list", w));
        });
        a.put("messageinfo", p -> paged("datalist", newest(where("message", r -> r.get("type").equals(p.get("type"))
                && r.get("status").equals("1") && place(r.get("cityname")).equals(place(p.get("cityname")))
                && (p.get("areaname").isEmpty() || r.get("areaname").isEmpty() || place(r.get("areaname")).equals(place(p.get("areaname")))))),
                p.get("page"), "暂无信息"));
        a.put("getmymessageinfo", p -> me(p) == null ? no("请先登录")
                : paged("datalist", newest(where("message", r -> r.get("userid").equals(p.get("userid")))), p.get("page"), "您还没有发布信息"));
        a.put("addmessageinfo", p -> {
            Map<String, String> u = me(p);
            if (u == null) {
                return no("请先登录");
            } else if (p.get("title").isEmpty() || p.get("content").isEmpty() || p.get("tel").isEmpty()) {
                return no("请填写标题、内容和联系电话");
            }
            Map<String, String> r = p.get("messageid").isEmpty()
                    ? add("message", "userid", u.get("id"), "shownum", "0") : owned("message", p, "messageid");
            if (r == null) {
                return no("信息不存在");
            }
            for (String key : new String[] {"title", "content", "tel", "cityname", "areaname", "address", "img1", "img2", "img3", "img4"}) {
                r.put(key, p.get(key));
            }
            r.put("type", p.get("type").isEmpty() ? "3" : p.get("type"));
            r.put("username", p.get("username").isEmpty() ? u.get("membername") : p.get("username"));
            r.put("createtime", now());
            r.put("status", "1");
            r.put("logoimg", u.get("logoimg"));
            return ok("发布成功", map("id", r.get("id")));
        });
        a.put("delmessageinfo", p -> table("message").remove(owned("message", p, "messageid")) ? ok("删除成功", null) : no("信息不存在"));
        a.put("getphonelist", p -> ok("", map("list", table("phone"))));
    }

    /** WeChat and Alipay are outside services: the stand-in never takes a payment. */
    private static Backend.Action unpaid(String service) {
        return p -> {
            Map<String, String> bill = bill(p);
            if (bill == null || !payable(bill)) {
                return no(bill == null ? "订单不存在" : "该订单无需支付");
            }
            return no(service + "未完成", map("orderid", bill.get("id"), "money", bill.get("ordercost"), "paystate", "0"));
        };
    }

    static boolean settle(String id) {
        for (String kind : new String[] {"order", "fill", "recharge"}) {
            Map<String, String> bill = find(kind, "id", id);
            if (bill != null && payable(bill)) {
                bill.put("paystate", "1");
                if (kind.equals("recharge")) {
                    Map<String, String> u = find("user", "id", bill.get("userid"));
                    u.put("balance", money(num(u.get("balance")) + num(bill.get("money")) + num(bill.get("givemoney"))));
                } else if (kind.equals("order")) {
                    log(bill, bill.get("orderstate"), "订单已支付");
                }
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> bill(Map<String, String> p) {
        Map<String, String> bill = owned("order", p, "orderid");
        bill = bill != null ? bill : owned("fill", p, "orderid");
        return bill != null ? bill : owned("recharge", p, "orderid");
    }

    private static boolean payable(Map<String, String> bill) {
        return bill.get("paystate").equals("0") && !"8".equals(bill.get("orderstate"));
    }

    private static boolean finished(Map<String, String> order) {
        return num(order.get("orderstate")) >= 6;
    }

    private static void log(Map<String, String> order, String state, String txt) {
        order.put("orderstate", state);
        add("orderlog", "orderid", order.get("id"), "orderstate", state, "txt", txt, "addtime", now());
    }

    private static boolean codeFits(String tel, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel));
    }

    private static Map<String, String> user(Map<String, String> u) {
        Map<String, String> shown = new LinkedHashMap<String, String>(u);
        shown.remove("phoneid");
        return shown;
    }

    private static Map<String, String> me(Map<String, String> p) {
        return find("user", "id", p.get("userid"));
    }

    /** The row whose id is the param idParam and that belongs to the user in the params. */
    private static Map<String, String> owned(String table, Map<String, String> p, String idParam) {
        return first(table, r -> r.get("id").equals(p.get(idParam)) && r.get("userid").equals(p.get("userid")));
    }

    private static Map<String, String> basketItem(Map<String, String> u, String goodsid) {
        return first("basket", r -> r.get("userid").equals(u.get("id")) && r.get("goodsid").equals(goodsid));
    }

    /** A catalogue good as a basket or order line. */
    private static Map<String, String> goods(String id, String count) {
        Map<String, String> g = find("goods", "id", id);
        return map("goodsid", id, "goodsname", g.get("goodsname"), "goodsprice", g.get("goodsprice"), "goodnumbers", count,
                "danwei", g.get("danwei"), "goodsphoto", g.get("goodsphoto"));
    }

    /** The basket as one line: its goods ids, "name xcount" text and the goods' total. */
    private static Map<String, String> basket(Map<String, String> u) {
        List<String> ids = new ArrayList<String>(), detail = new ArrayList<String>();
        double total = 0;
        for (Map<String, String> item : where("basket", r -> r.get("userid").equals(u.get("id")))) {
            Map<String, String> g = find("goods", "id", item.get("goodsid"));
            ids.add(item.get("goodsid"));
            detail.add(g.get("goodsname") + "x" + item.get("goodnumbers"));
            total += num(g.get("goodsprice")) * num(item.get("goodnumbers"));
        }
        return map("goodsid", String.join(",", ids), "detail", String.join(" ", detail), "money", money(total));
    }

    /** Goods total, the delivery cost below the free-delivery amount, and what is to pay. */
    private static Map<String, String> costs(List<Map<String, String>> items) {
        double goods = 0;
        for (Map<String, String> item : items) {
            goods += num(item.get("goodsprice")) * num(item.get("goodnumbers"));
        }
        Map<String, String> f = table("freight").get(0);
        double delivery = goods > 0 && goods < num(f.get("meetmoney")) ? num(f.get("logisticscost")) : 0;
        return map("goodscost", money(goods), "logisticscost", money(delivery), "meetmoney", f.get("meetmoney"),
                "ordercost", money(goods + delivery));
    }

    /** One page of rows under key; an empty page answers "false", as the app's lists expect at their end. */
    private static Map<String, Object> paged(String key, List<Map<String, String>> rows, String page, String none) {
        int from = Math.max(0, (int) num(page)) * PAGE;
        List<Map<String, String>> slice = rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
        if (slice.isEmpty()) {
            return no(from == 0 ? none : "没有更多了", map(key, slice));
        }
        return ok("", map(key, new ArrayList<Map<String, String>>(slice), "page", String.valueOf(from / PAGE)));
    }

    static List<Map<String, String>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
    }

    private static List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) {
            if (test.test(r)) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static Map<String, String> first(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, String> find(String table, String column, String value) {
        return first(table, r -> value.equals(r.get(column)));
    }

    private static Map<String, String> add(String table, String... keysAndValues) {
        Map<String, String> row = map("id", String.valueOf(nextId++));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        table(table).add(row);
        return row;
    }

    private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<String, V>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> join(Map<String, String> a, Map<String, String> b) {
        a.putAll(b);
        return a;
    }

    /** A place name without its trailing 省/市/区/县, as the app strips it. */
    private static String place(String name) {
        return name.length() > 2 && "省市区县".indexOf(name.charAt(name.length() - 1)) >= 0 ? name.substring(0, name.length() - 1) : name;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply(true, msg, data);
    }

    private static Map<String, Object> no(String msg) {
        return reply(false, msg, null);
    }

    private static Map<String, Object> no(String msg, Object data) {
        return reply(false, msg, data);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
