// Stand-in for the shop's REST server, used by the tests and the start: the in-memory store (catalogue and
// masters from seed.json, users, carts, wishlists, orders, enquiries, appointments, custom designs,
// notifications, product-detail configurations) and the price computation. Tests read its public fields.
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopState {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    public final JSONObject seed;
    public final List<Product> products = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Line> cart = new ArrayList<>();
    public final List<Line> wishlist = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Requests as received (App_Enquiry, App_ScheduleAppointment), with a "Date" added. */
    public final List<JSONObject> enquiries = new ArrayList<>();
    public final List<JSONObject> appointments = new ArrayList<>();
    public final List<Design> designs = new ArrayList<>();
    /** In the App_ShowNotification shape, plus "UserId" ("" = everyone). */
    public final List<JSONObject> notifications = new ArrayList<>();
    /** Product-detail configurations by OrderSessionId, and the same by OrderWatchID. */
    public final Map<String, Config> sessions = new LinkedHashMap<>();
    public final Map<String, Config> watchIds = new HashMap<>();
    /** Billing stand-in: one entry per transaction page shown (order_id, amount, order_status Failure). App_After_PlaceOrder
     *  takes a payment_id only as the tracking_id of an entry with order_status Success. */
    public final List<JSONObject> payments = new ArrayList<>();
    /** Bumped by changeMetalRate; App_RecalculateData answers "true" once per user after a change. */
    public int rateVersion = 1;

    final int metalDigits, diamondDigits;
    final double taxPercent;
    private final Random random = new Random();
    private int nextUser = 44, nextLine = 301, nextSession = 1001, nextWatch = 7001, nextOrder = 10501, nextDesign = 1;

    public ShopState() {
        this(ShopServer.class.getResourceAsStream("/shopserver/seed.json"));
    }

    public ShopState(InputStream seedJson) {
        seed = parse(readAll(seedJson));
        JSONObject conf = seed.optJSONObject("SoftwareConfiguration");
        metalDigits = num(conf, "DecimalForMetalWt", 3);
        diamondDigits = num(conf, "DecimalForDiamondWt", 2);
        taxPercent = seed.optDouble("TaxPercent", 3);
        for (JSONObject p : list("Products")) products.add(new Product(p));
        for (JSONObject u : list("Users")) {
            User user = new User();
            user.id = str(u, "User_Id");
            user.firstName = str(u, "FirstName");
            user.lastName = str(u, "LastName");
            user.email = str(u, "EmailId");
            user.mobile = str(u, "ContactNo");
            user.city = str(u, "City");
            user.company = str(u, "CompanyName");
            user.password = str(u, "Password");
            user.verified = u.optBoolean("IsVerified");
            user.active = u.optBoolean("IsActive", true);
            user.customerCategoryId = str(u, "CustomerCategoryID");
            user.code = str(u, "VerificationCode");
            user.seenRateVersion = rateVersion;
            for (JSONObject a : list(u.optJSONArray("Billing"))) user.billing.add(a);
            for (JSONObject a : list(u.optJSONArray("Shipping"))) user.shipping.add(a);
            users.add(user);
        }
        for (JSONObject n : list("Notifications")) {
            JSONObject copy = parse(n.toString());
            copy.remove("DaysAgo");
            put(copy, "CreatedDate", LocalDate.now().minusDays(n.optInt("DaysAgo")).format(DATE));
            notifications.add(copy);
        }
        for (JSONObject o : list("Orders")) {
            Order order = newOrder(str(o, "UserId"), LocalDate.now().minusDays(o.optInt("DaysAgo")));
            for (JSONObject it : list(o.optJSONArray("Items"))) {
                Item item = item(it.optInt("OrderItemId"));
                Config c = newConfig(item.product, List.of(item), false);
                order.lines.add(newLine(order.userId, newSessionLabel(), c, c.items.get(0), it.optInt("SizeId"), it.optInt("Qty", 1)));
            }
            order.status = str(o, "Status");
            fillOrder(order);
        }
    }

    // ---------------------------------------------------------------- data classes

    public static class User {
        public String id, firstName, lastName, email, mobile, city, company, password, customerCategoryId;
        /** code: the verification code last sent to the user's email or phone (tests read it there). */
        public String gcmId = "", deviceType = "", code = "";
        /** Set when App_ForgotPassword sends a code; App_ResetPassword clears it. */
        public boolean resetAsked;
        public boolean verified, active = true;
        public int seenRateVersion;
        /** OrderItemIds opened in the product detail, newest first. */
        public final List<Integer> recentlyViewed = new ArrayList<>();
        /** Address book in the App_GetAllBillingAddress / App_GetAllShippingAddress shapes. */
        public final List<JSONObject> billing = new ArrayList<>(), shipping = new ArrayList<>();

        public JSONObject toJson() {
            return obj("User_Id", id, "User_FullName", firstName, "User_LastName", lastName, "User_Email", email,
                    "User_City", city, "User_ContactNo", mobile, "User_IsVerified", verified, "User_IsActive", active,
                    "User_Company", company, "CustomerCategoryID", customerCategoryId);
        }
    }

    public static class Product {
        public final JSONObject json;
        public final int orderId, defaultQly, defaultTone, daysSinceAdded;
        public final String name, collection, itemType, imageMultiView, diamondMode;
        public final boolean showOnHome, latest, engravable;
        public final double labourPerGram;
        public int popularity;
        public final List<Integer> qlys = new ArrayList<>(), tones = new ArrayList<>();
        public final List<String> sje = new ArrayList<>();
        public final List<Item> items = new ArrayList<>();

        Product(JSONObject p) {
            json = p;
            orderId = p.optInt("OrderId");
            name = str(p, "Name");
            collection = str(p, "Collection");
            itemType = str(p, "ItemType");
            imageMultiView = str(p, "ImageMultiView");
            diamondMode = str(p, "DiamondMode");
            showOnHome = p.optBoolean("ShowOnHome", true);
            latest = p.optBoolean("IsLatest");
            engravable = p.optBoolean("Engravable");
            popularity = p.optInt("Popularity");
            daysSinceAdded = p.optInt("DaysSinceAdded");
            defaultQly = p.optInt("DefaultQly");
            defaultTone = p.optInt("DefaultTone");
            labourPerGram = p.optDouble("LabourPerGram", 0);
            for (Object o : values(p.optJSONArray("MetalQly"))) qlys.add(((Number) o).intValue());
            for (Object o : values(p.optJSONArray("MetalTone"))) tones.add(((Number) o).intValue());
            for (Object o : values(p.optJSONArray("Sje"))) sje.add(o.toString());
            for (JSONObject i : list(p.optJSONArray("Items"))) items.add(new Item(this, i));
        }

        public boolean readyToShip() {
            return "ReadyToShip".equals(itemType);
        }
    }

    public static class Item {
        public final Product product;
        public final int orderItemId, grpNo, defaultSize;
        public final String styleCode, jewelCode, subItem, certificateImage;
        public final double metalWt;
        public final List<Integer> sizes = new ArrayList<>();
        public final List<Stone> diamonds = new ArrayList<>(), colourStones = new ArrayList<>();
        public final List<String> images = new ArrayList<>();
        /** Pieces in stock (ready-to-ship items only). */
        public int stock;

        Item(Product p, JSONObject i) {
            product = p;
            orderItemId = i.optInt("OrderItemId");
            grpNo = i.optInt("GrpGroupNo");
            defaultSize = i.optInt("DefaultSize");
            styleCode = str(i, "StyleCode");
            jewelCode = str(i, "JewelCode");
            subItem = str(i, "SubItem");
            certificateImage = str(i, "CertificateImage");
            metalWt = i.optDouble("MetalWt", 0);
            stock = i.optInt("Stock");
            for (Object o : values(i.optJSONArray("Sizes"))) sizes.add(((Number) o).intValue());
            for (JSONObject s : list(i.optJSONArray("Diamonds"))) diamonds.add(new Stone(s));
            for (JSONObject s : list(i.optJSONArray("ColourStones"))) colourStones.add(new Stone(s));
            for (Object o : values(i.optJSONArray("Images"))) images.add(o.toString());
        }

        public String thumbnail() {
            return images.isEmpty() ? styleCode + ".jpg" : images.get(0);
        }
    }

    /** A diamond or colour-stone entry of an item; ids are unique across both kinds. */
    public static class Stone {
        public final int id, shapeNo, rawNo, pcs, qly, tone;
        public final double wt;

        Stone(JSONObject s) {
            id = s.optInt("Id");
            shapeNo = s.optInt("ShapeNo");
            rawNo = s.optInt("RawNo");
            pcs = Math.max(1, s.optInt("Pcs", 1));
            qly = s.optInt("QlyNo");
            tone = s.optInt("ToneNo");
            wt = s.optDouble("Wt", 0);
        }
    }

    /** A product configuration: the working one of a detail view (its OrderSessionId), or a line's own copy. */
    public static class Config {
        public final String id;
        public final Product product;
        public int qly, tone, certificateId, hallmarkId;
        public final List<CItem> items = new ArrayList<>();

        Config(String id, Product product) {
            this.id = id;
            this.product = product;
        }
    }

    public static class CItem {
        public final Item item;
        public String watchId = "";
        public int sizeId;
        /** Stone id -> {QlyNo, ToneNo}, for diamonds and colour stones. */
        public final Map<Integer, int[]> stones = new LinkedHashMap<>();

        CItem(Item item) {
            this.item = item;
        }
    }

    /** A cart or wishlist line: one item with its own configuration copy. */
    public static class Line {
        public String id, userId, sessionId, added, remark = "", stamping = "", fromWishlistId = "";
        public int qty;
        public Config cfg;

        public CItem ci() {
            return cfg.items.get(0);
        }

        public Item item() {
            return ci().item;
        }
    }

    public static class Order {
        public int id;
        /** Checkout, PaymentFailed, Pending or Completed. */
        public String number, userId, date, status = "Checkout", paymentId = "", advancePercent = "0";
        public long total, advanceAmount;
        public int isAdvPaid;
        public JSONObject checkout = new JSONObject();
        public final List<Line> lines = new ArrayList<>();
        /** The App_OrderDetail Styles rows, fixed when the order is made. */
        public final List<JSONObject> styles = new ArrayList<>();
    }

    public static class Design {
        public int id;
        public JSONObject fields;
        public String fileName, contentType, date;
        public byte[] image;
    }

    // ---------------------------------------------------------------- look-ups

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** By email (any case) or mobile number. */
    public User userByLogin(String emailOrContact) {
        String k = emailOrContact == null ? "" : emailOrContact.trim();
        if (k.isEmpty()) return null;
        for (User u : users) if (u.email.equalsIgnoreCase(k) || u.mobile.equals(k)) return u;
        return null;
    }

    public Product product(int orderId) {
        for (Product p : products) if (p.orderId == orderId) return p;
        return null;
    }

    public Item item(int orderItemId) {
        for (Product p : products) for (Item i : p.items) if (i.orderItemId == orderItemId) return i;
        return null;
    }

    public List<Item> allItems() {
        List<Item> out = new ArrayList<>();
        for (Product p : products) out.addAll(p.items);
        return out;
    }

    public List<Line> cartOf(String userId) {
        return linesOf(cart, userId);
    }

    public List<Line> wishlistOf(String userId) {
        return linesOf(wishlist, userId);
    }

    static List<Line> linesOf(List<Line> lines, String userId) {
        List<Line> out = new ArrayList<>();
        for (Line l : lines) if (l.userId.equals(userId)) out.add(l);
        return out;
    }

    public Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    JSONObject master(String list, String idKey, Object id) {
        for (JSONObject o : list(list)) if (str(o, idKey).equals(String.valueOf(id))) return o;
        return new JSONObject();
    }

    List<JSONObject> list(String key) {
        return list(seed.optJSONArray(key));
    }

    // ---------------------------------------------------------------- users

    public User register(String first, String last, String email, String mobile, String city, String company,
                         String password) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.firstName = first;
        u.lastName = last;
        u.email = email;
        u.mobile = mobile;
        u.city = city;
        u.company = company;
        u.password = password;
        u.customerCategoryId = str(seed, "DefaultCustomerCategoryID");
        u.seenRateVersion = rateVersion;
        users.add(u);
        return u;
    }

    /** A fresh 4-digit code for the user. */
    public String newCode(User u) {
        u.code = String.valueOf(1000 + random.nextInt(9000));
        return u.code;
    }

    /** Changes a metal rate per gram, so App_RecalculateData reports a recalculation to every user once. */
    public void changeMetalRate(int qlyNo, double ratePerGram) {
        put(master("MetalQualities", "QlyNo", qlyNo), "RatePerGram", ratePerGram);
        rateVersion++;
    }

    // ---------------------------------------------------------------- configurations and prices

    /** The default configuration of the product for these items; registered ones get watch ids. */
    public Config newConfig(Product p, List<Item> items, boolean register) {
        Config c = new Config(register ? newSessionLabel() : "", p);
        c.qly = p.defaultQly;
        c.tone = p.defaultTone;
        for (Item it : items) {
            CItem ci = new CItem(it);
            ci.sizeId = it.defaultSize;
            for (Stone s : it.diamonds) ci.stones.put(s.id, new int[]{s.qly, s.tone});
            for (Stone s : it.colourStones) ci.stones.put(s.id, new int[]{s.qly, s.tone});
            c.items.add(ci);
        }
        if (register) register(c);
        return c;
    }

    /** A copy of the given items of src under a new id (registered: a working session with new watch ids). */
    public Config copyConfig(Config src, List<CItem> which, boolean register) {
        Config c = new Config(register ? newSessionLabel() : "", src.product);
        c.qly = src.qly;
        c.tone = src.tone;
        c.certificateId = src.certificateId;
        c.hallmarkId = src.hallmarkId;
        for (CItem from : which) {
            CItem ci = new CItem(from.item);
            ci.sizeId = from.sizeId;
            for (Map.Entry<Integer, int[]> e : from.stones.entrySet()) ci.stones.put(e.getKey(), e.getValue().clone());
            c.items.add(ci);
        }
        if (register) register(c);
        return c;
    }

    private void register(Config c) {
        for (CItem ci : c.items) {
            ci.watchId = String.valueOf(nextWatch++);
            watchIds.put(ci.watchId, c);
        }
        sessions.put(c.id, c);
    }

    public String newSessionLabel() {
        return "OS" + nextSession++;
    }

    public Line newLine(String userId, String sessionLabel, Config src, CItem ci, int sizeId, int qty) {
        Line l = new Line();
        l.id = String.valueOf(nextLine++);
        l.userId = userId;
        l.sessionId = sessionLabel;
        l.cfg = copyConfig(src, List.of(ci), false);
        l.ci().sizeId = sizeId > 0 && ci.item.sizes.contains(sizeId) ? sizeId : ci.item.defaultSize;
        l.qty = Math.max(1, qty);
        l.added = LocalDate.now().format(DATE);
        return l;
    }

    /**
     * The price break-up of one item of a configuration: metal weight from the item's weight in the product's
     * default quality scaled by density and size, metal, diamond and colour-stone amounts from the seed rates,
     * labour per gram, certificate (items with diamonds) and hallmark charges, tax; MRP in whole rupees.
     */
    public JSONObject price(Config c, CItem ci) {
        Item it = ci.item;
        Product p = c.product;
        JSONObject q = master("MetalQualities", "QlyNo", c.qly);
        JSONObject q0 = master("MetalQualities", "QlyNo", p.defaultQly);
        double density = q.optDouble("Density", 1) / q0.optDouble("Density", 1);
        double sizeFactor = sizeFactor(ci.sizeId == 0 ? it.defaultSize : ci.sizeId) / sizeFactor(it.defaultSize);
        double net = round(it.metalWt * density * sizeFactor, metalDigits);
        double metalAmt = net * (q.optDouble("RatePerGram", 0)
                + master("MetalTones", "ToneNo", c.tone).optDouble("ExtraPerGram", 0));
        double diaWt = 0, diaAmt = 0, csWt = 0, csAmt = 0;
        for (Stone s : it.diamonds) {
            int[] sel = ci.stones.getOrDefault(s.id, new int[]{s.qly, s.tone});
            diaWt += s.wt;
            diaAmt += s.wt * diamondRate(s, sel[0], sel[1]);
        }
        for (Stone s : it.colourStones) {
            int[] sel = ci.stones.getOrDefault(s.id, new int[]{s.qly, s.tone});
            csWt += s.wt;
            csAmt += s.wt * colourStoneRate(s.rawNo, sel[0], sel[1]);
        }
        double labour = net * p.labourPerGram;
        double cert = diaWt > 0 ? master("CertifiedBy", "ItemId", c.certificateId).optDouble("Charge", 0) : 0;
        double hallmark = c.hallmarkId > 0 ? master("HallMark", "ItemId", c.hallmarkId).optDouble("Charge", 0) : 0;
        double other = csAmt + cert + hallmark;
        double subTotal = metalAmt + diaAmt + labour + other;
        double tax = subTotal * taxPercent / 100;
        return obj("NetWt", net, "GrossWt", round(net + (diaWt + csWt) * 0.2, metalDigits),
                "DiaWt", round(diaWt, diamondDigits), "StoneWt", round(csWt, diamondDigits),
                "MetalAmt", round(metalAmt, 2), "DiaAmt", round(diaAmt, 2), "StoneAmt", round(csAmt, 2),
                "TotalLabour", round(labour, 2), "TotalOtherCharge", round(other, 2), "TaxAmount", round(tax, 2),
                "MRP", Math.round(subTotal + tax));
    }

    /** Unit MRP of a line (its size, certificate and hallmark included). */
    public long lineMrp(Line l) {
        return price(l.cfg, l.ci()).optLong("MRP");
    }

    /** MRP of an item in its product's default configuration (the list price). */
    public long listPrice(Item it) {
        Config c = newConfig(it.product, List.of(it), false);
        return price(c, c.items.get(0)).optLong("MRP");
    }

    double diamondRate(Stone s, int qly, int tone) {
        return master("DiamondShapes", "ShapeNo", s.shapeNo).optDouble("RatePerCt", 0)
                * master("DiamondQualities", "QlyNo", qly).optDouble("Factor", 1)
                * master("DiamondTones", "ToneNo", tone).optDouble("Factor", 1)
                * wtRange(s.wt / s.pcs).optDouble("Factor", 1);
    }

    double colourStoneRate(int rawNo, int qly, int tone) {
        JSONObject raw = master("ColourStones", "RawNo", rawNo);
        double toneFactor = 1;
        for (JSONObject t : list(raw.optJSONArray("Tones"))) if (t.optInt("ToneNo") == tone) toneFactor = t.optDouble("Factor", 1);
        return raw.optDouble("RatePerCt", 0) * master("ColourStoneQualities", "QlyNo", qly).optDouble("Factor", 1) * toneFactor;
    }

    /** The weight range a stone of this weight (ct per piece) falls in, or an empty object. */
    JSONObject wtRange(double perStone) {
        double w = round(perStone, 3);
        for (JSONObject r : list("DiamondWtRanges"))
            if (w >= r.optDouble("MinWt", 0) && w <= r.optDouble("MaxWt", 0)) return r;
        return new JSONObject();
    }

    double sizeFactor(int sizeId) {
        return sizeId == 0 ? 1 : master("Sizes", "CommonMasterId", sizeId).optDouble("Factor", 1);
    }

    public String sizeName(int sizeId) {
        return sizeId == 0 ? "" : str(master("Sizes", "CommonMasterId", sizeId), "CommonMasterCode");
    }

    // ---------------------------------------------------------------- orders

    Order newOrder(String userId, LocalDate date) {
        Order o = new Order();
        o.id = nextOrder++;
        o.number = "WEB/" + date.getYear() + "/" + o.id;
        o.userId = userId;
        o.date = date.format(DATE);
        orders.add(o);
        return o;
    }

    /** Fixes the order's total and its App_OrderDetail rows from its lines. */
    void fillOrder(Order o) {
        o.total = 0;
        o.styles.clear();
        for (Line l : o.lines) {
            JSONObject pr = price(l.cfg, l.ci());
            long total = pr.optLong("MRP") * l.qty;
            o.total += total;
            Item it = l.item();
            o.styles.add(obj("ImageName", it.thumbnail(), "Size", sizeName(l.ci().sizeId),
                    "stocktypename", it.product.readyToShip() ? "Ready To Ship" : "Make To Order",
                    "Certificate", l.cfg.certificateId == 0 ? "" : str(master("CertifiedBy", "ItemId", l.cfg.certificateId), "ItemName"),
                    "StampInstruction", l.stamping,
                    "Hallmark", l.cfg.hallmarkId == 0 ? "" : str(master("HallMark", "ItemId", l.cfg.hallmarkId), "ItemName"),
                    "StyleCode", it.styleCode, "JewelCode", it.jewelCode, "Total", total,
                    "DiaWt", pr.optDouble("DiaWt"), "NetWt", pr.optDouble("NetWt"),
                    "QlyCode", str(master("MetalQualities", "QlyNo", l.cfg.qly), "QlyName"),
                    "ToneCode", str(master("MetalTones", "ToneNo", l.cfg.tone), "ToneName"),
                    "DmndQly", diamondQualityText(l.cfg), "Qty", l.qty));
        }
    }

    /** Marks an order completed (what the shop does when it delivers). */
    public void completeOrder(int webMfgOrderId) {
        Order o = order(webMfgOrderId);
        if (o != null) o.status = "Completed";
    }

    public Design newDesign(JSONObject fields, String fileName, String contentType, byte[] image) {
        Design d = new Design();
        d.id = nextDesign++;
        d.fields = fields;
        d.fileName = fileName;
        d.contentType = contentType;
        d.image = image;
        d.date = LocalDate.now().format(DATE);
        designs.add(d);
        return d;
    }

    /** "VS-GH White", distinct values joined by ", "; "" without diamonds. */
    String diamondQualityText(Config c) {
        List<String> out = new ArrayList<>();
        for (CItem ci : c.items)
            for (Stone s : ci.item.diamonds) {
                int[] sel = ci.stones.getOrDefault(s.id, new int[]{s.qly, s.tone});
                String t = str(master("DiamondQualities", "QlyNo", sel[0]), "QlyAliasName") + " "
                        + str(master("DiamondTones", "ToneNo", sel[1]), "ToneName");
                if (!out.contains(t)) out.add(t);
            }
        return String.join(", ", out);
    }

    String colourStoneQualityText(Config c) {
        List<String> out = new ArrayList<>();
        for (CItem ci : c.items)
            for (Stone s : ci.item.colourStones) {
                int[] sel = ci.stones.getOrDefault(s.id, new int[]{s.qly, s.tone});
                String t = str(master("ColourStones", "RawNo", s.rawNo), "RawName") + " "
                        + str(master("ColourStoneQualities", "QlyNo", sel[0]), "QlyAliasName") + " " + toneName(s.rawNo, sel[1]);
                if (!out.contains(t)) out.add(t);
            }
        return String.join(", ", out);
    }

    String toneName(int rawNo, int toneNo) {
        for (JSONObject t : list(master("ColourStones", "RawNo", rawNo).optJSONArray("Tones")))
            if (t.optInt("ToneNo") == toneNo) return str(t, "ToneName");
        return "";
    }

    // ---------------------------------------------------------------- small JSON helpers

    /** A JSON object from key/value pairs; null values become "" (the app reads them with getString). */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static JSONArray arr(List<?> values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + e.getMessage());
        }
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    static List<Object> values(JSONArray a) {
        List<Object> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(a.opt(i));
        return out;
    }

    /** The value as text; missing or null is "". */
    static String str(JSONObject o, String k) {
        Object v = o == null ? null : o.opt(k);
        if (v == null || v == JSONObject.NULL) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    /** A number or numeric text, else def. */
    static double dbl(JSONObject o, String k, double def) {
        return toDouble(str(o, k), def);
    }

    static double toDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int num(JSONObject o, String k, int def) {
        double d = dbl(o, k, Double.NaN);
        return Double.isNaN(d) ? def : (int) d;
    }

    static double round(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    static String readAll(InputStream in) {
        if (in == null) throw new IllegalStateException("/shopserver/seed.json not on the class path");
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
