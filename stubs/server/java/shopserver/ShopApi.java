// Stand-in for the shop's REST server, used by the tests and the start: one method per RESTServices/App_*
// endpoint the app calls (plus App_Registration and App_VerifyOTP for its new screens), answering from ShopState
// in the shapes and with the field names the app's callers read.
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopState.arr;
import static shopserver.ShopState.dbl;
import static shopserver.ShopState.list;
import static shopserver.ShopState.num;
import static shopserver.ShopState.obj;
import static shopserver.ShopState.put;
import static shopserver.ShopState.round;
import static shopserver.ShopState.str;

public class ShopApi {
    /** One request: the JSON of the `data` header (an object, or an array for App_InsertHallMark), the `header` header, the query. */
    public static class Req {
        public JSONObject data = new JSONObject();
        public JSONArray dataArray;
        public JSONObject header = new JSONObject();
        public Map<String, String> query = new HashMap<>();
        public byte[] body = new byte[0];
        public String contentType = "", base = "";
        /** Multipart parts of the body by field name (App_CustomeDesign). */
        public Map<String, ShopServer.Part> parts = new HashMap<>();
    }

    final ShopState st;
    final Gateway gateway;

    public ShopApi(ShopState state, Gateway gateway) {
        this.st = state;
        this.gateway = gateway;
    }

    /** The answer of an endpoint, or null when there is no such endpoint. */
    public JSONObject call(String name, Req r) {
        JSONObject d = r.data;
        switch (name) {
            case "App_JustLaunch_DefaultImg": return ok(r.base + "Banner/" + str(st.seed, "JustLaunchImage"));
            case "App_SetSoftwareConfiguration": return ok(st.seed.optJSONObject("SoftwareConfiguration"));
            case "App_Categories": return ok(arr(st.list("Categories")));
            case "App_Banner": return ok(arr(st.list("Banners")));
            case "App_Collection": return ok(arr(st.list("Collections")));
            case "App_CollectionWiseCategory": return collectionWiseCategory(d);
            case "App_RecalculateData": return recalculate(d);
            case "App_ProductList": return productList(d);
            case "App_GetFilters": return filters(d);
            case "App_AddToCart_From_List": return toggleFromList(d);
            case "App_GetZoomImage": return zoomImages(Arrays.asList(str(d, "OrderItemId")), "0".equals(str(d, "IsGroup")));
            case "App_ChangeZoomImageonCheckbox_Change": return zoomImages(Arrays.asList(str(d, "OrderItemIds").split(",")), false);
            case "App_GetRelatedProduct": return related(d, true);
            case "App_GetSimilarProduct": return related(d, false);
            case "App_Get_CertificateImage": return certificateImage(d);
            case "App_ProductDetail": return productDetail(d, false);
            case "App_ProductDetail_Update_WishlistCart": return productDetail(d, true);
            case "App_GetDataFromCheckbox": return dataFromCheckbox(d);
            case "App_AddToCart": return addLines(d, true);
            case "App_AddToWishlist": return addLines(d, false);
            case "App_ChangeTone": return metalTones(d);
            case "App_ChangeDiamondTone": return diamondTones(d);
            case "App_ChangeColorStoneTone": return colourStoneTones(d);
            case "App_ChangeMetal": case "App_ChangeCertificate": case "App_ChangeHallMark": case "App_ChangeDiamond":
            case "App_ChangeDiamond_RateWtRange": case "App_ChangeColorStone":
                return change(name, d);
            case "App_AddToCart_Count": return ok(String.valueOf(st.cartOf(str(d, "UserId")).size()));
            case "App_Wishlist_Count": return ok(String.valueOf(st.wishlistOf(str(d, "UserId")).size()));
            case "App_Login": return login(d);
            case "App_Registration": return registration(d);
            case "App_VerifyOTP": return verifyOtp(d);
            case "App_ResendOTP": case "App_ForgotPassword": return sendCode(d, name.equals("App_ForgotPassword"));
            case "App_ResetPassword": return resetPassword(d);
            case "App_ChangePassword": return changePassword(d);
            case "App_UpdateGCMID": return updateGcmId(d);
            case "App_ShowNotification": return notifications(d);
            case "App_GetPaymentTerms": return paymentTerms(r);
            case "App_Bind_Certificate_HallMark":
                return ok(obj("CertifiedBy", options("CertifiedBy"), "HallMark", options("HallMark")));
            case "App_Summary_ShoppingCart": return cartSummary(d);
            case "App_InsertHallMark": return insertHallMark(r);
            case "App_EditDelete_ShoppingCart": return deleteCartLines(d);
            case "App_GetAllBillingAddress": return addresses(r, true);
            case "App_GetAllShippingAddress": return addresses(r, false);
            case "App_CheckOutOrders": return checkout(d);
            case "App_After_PlaceOrder": return afterPlaceOrder(d);
            case "App_Failure_Payment": return paymentFailed(d);
            case "App_GetWishlistData": return wishlistData(d);
            case "App_AddToCartFromWishlist": return cartFromWishlist(d);
            case "App_DeleteFromWishlist": return deleteFromWishlist(d);
            case "App_ViewOrders": return viewOrders(d);
            case "App_OrderDetail": return orderDetail(d);
            case "App_ContactDetails": return contactDetails();
            case "App_Enquiry": return enquiry(d, st.enquiries, "ContactName", "ContactNo");
            case "App_ScheduleAppointment": return enquiry(d, st.appointments, "Name", "MobileNo");
            case "App_CustomeDesign": return customDesign(r);
            case "App_EventsAndExhibition": return events();
            case "App_GetRSA_Key": return rsaKey(d);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- envelopes

    static JSONObject res(String code, String status, Object data) {
        return obj("ResponseCode", code, "ResponseStatus", status, "ResponseData", data);
    }

    static JSONObject ok(Object data) {
        return res("111", "Data is Exist", data);
    }

    static JSONObject none() {
        return res("000", "No Data", new JSONArray());
    }

    /** 333: a message the app shows. */
    static JSONObject msg(String text) {
        return res("333", "Failure", text);
    }

    /** 222: an error. */
    static JSONObject err(String text) {
        return res("222", "Error", text);
    }

    // ---------------------------------------------------------------- catalogue

    JSONObject collectionWiseCategory(JSONObject d) {
        boolean solitaire = "true".equalsIgnoreCase(str(d, "IsSolitaire"));
        String coll = str(d, "OrderCategoryId");
        boolean homeOnly = isTrue(d, "IsShowOnHomePage");
        Map<Integer, ShopState.Item> first = new LinkedHashMap<>();
        for (ShopState.Item it : st.allItems()) {
            ShopState.Product p = it.product;
            boolean in = solitaire ? "Solitaires".equalsIgnoreCase(collectionName(p.collection)) : p.collection.equals(coll);
            if (in && (!homeOnly || p.showOnHome) && !first.containsKey(it.grpNo)) first.put(it.grpNo, it);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.list("Categories")) {
            ShopState.Item i = first.get(c.optInt("GrpGroupNo"));
            if (i != null) out.add(obj("GrpGroupNo", c.optInt("GrpGroupNo"), "GrpGroupName", str(c, "GrpGroupName"),
                    "ImageName", i.thumbnail()));
        }
        return out.isEmpty() ? none() : ok(arr(out));
    }

    JSONObject recalculate(JSONObject d) {
        ShopState.User u = st.user(str(d, "UserId"));
        if (u == null) return err("User not found.");
        boolean changed = u.seenRateVersion != st.rateVersion;
        u.seenRateVersion = st.rateVersion;
        return res("111", changed ? "true" : "false", changed ? "Prices recalculated." : "Prices are up to date.");
    }

    /** The items a list or filter request covers before the filter panel's choices. */
    List<ShopState.Item> base(JSONObject d, boolean filterRequest, boolean anyItemType) {
        Set<String> cats = ids(str(d, filterRequest ? "MainGrpNo" : "MainGrpGroupNo"));
        Set<String> colls = ids(str(d, filterRequest ? "FilterCategory" : "MainFilterCatId"));
        colls.addAll(ids(str(d, filterRequest ? "DesgGrpNo" : "DesgGroupNo")));
        String search = str(d, filterRequest ? "strSeachParam" : "SearchParam").trim().toLowerCase(Locale.ROOT);
        boolean homeOnly = isTrue(d, filterRequest ? "IsShowOnHomePage" : "IsShowOnHome");
        boolean rtsOnly = !anyItemType && "ReadyToShip".equalsIgnoreCase(str(d, "OrderItemType"));
        ShopState.User u = st.user(str(d, "UserId"));
        List<ShopState.Item> from = st.allItems();
        if (isTrue(d, "IsGift")) { // the app's "recently viewed" list
            from = new ArrayList<>();
            if (u != null) for (int id : u.recentlyViewed) if (st.item(id) != null) from.add(st.item(id));
        }
        List<ShopState.Item> out = new ArrayList<>();
        for (ShopState.Item it : from) {
            ShopState.Product p = it.product;
            if (!cats.isEmpty() && !cats.contains(String.valueOf(it.grpNo))) continue;
            if (!colls.isEmpty() && !colls.contains(p.collection)) continue;
            if (homeOnly && !p.showOnHome) continue;
            if (rtsOnly && !p.readyToShip()) continue;
            if (isTrue(d, "IsLatest") && !p.latest) continue;
            if (isTrue(d, "IsEngrave") && !p.engravable) continue;
            if (isTrue(d, "IsCollection") && p.collection.isEmpty()) continue;
            if (isTrue(d, "IsBestSeller") && p.popularity < 70) continue;
            if (!search.isEmpty() && !searchText(it).contains(search)) continue;
            out.add(it);
        }
        return out;
    }

    String searchText(ShopState.Item it) {
        return (it.styleCode + " " + it.jewelCode + " " + it.product.name + " " + categoryName(it.grpNo) + " "
                + collectionName(it.product.collection) + " " + subItemName(it.subItem)).toLowerCase(Locale.ROOT);
    }

    JSONObject productList(JSONObject d) {
        Map<ShopState.Item, Long> price = new HashMap<>();
        List<ShopState.Item> items = new ArrayList<>();
        Set<String> sizes = ids(str(d, "SizeId")), shapes = ids(str(d, "ShapeId")), qlys = ids(str(d, "QlyId")),
                sje = ids(str(d, "FilterId")), subs = ids(str(d, "SubItemNo")), raws = ids(str(d, "RawNo")),
                tones = ids(str(d, "MetalToneNo"));
        for (ShopState.Item it : base(d, false, false)) {
            ShopState.Product p = it.product;
            long mrp = st.listPrice(it);
            double dia = 0;
            Set<String> itShapes = new LinkedHashSet<>(), itSizes = new LinkedHashSet<>(), itRaws = new LinkedHashSet<>();
            for (ShopState.Stone s : it.diamonds) {
                dia += s.wt;
                itShapes.add(String.valueOf(s.shapeNo));
                itSizes.add(str(st.wtRange(s.wt / s.pcs), "SizeNo"));
            }
            for (int q : p.qlys) itRaws.add(str(st.master("MetalQualities", "QlyNo", q), "RawNo"));
            if (!sizes.isEmpty() && !intersects(sizes, itSizes)) continue;
            if (!shapes.isEmpty() && !intersects(shapes, itShapes)) continue;
            if (!qlys.isEmpty() && !intersects(qlys, strings(p.qlys))) continue;
            if (!tones.isEmpty() && !intersects(tones, strings(p.tones))) continue;
            if (!raws.isEmpty() && !intersects(raws, itRaws)) continue;
            if (!sje.isEmpty() && !intersects(sje, new LinkedHashSet<>(p.sje))) continue;
            if (!subs.isEmpty() && !subs.contains(it.subItem)) continue;
            if (!inRange(d, "fromPrice", "toPrice", mrp) || !inRange(d, "dmndwtfrom", "dmndwtto", dia)
                    || !inRange(d, "goldwtfrom", "goldwtto", it.metalWt)) continue;
            price.put(it, mrp);
            items.add(it);
        }
        switch (num(d, "SortBy", 13)) {
            case 1: items.sort(Comparator.comparing(price::get)); break;
            case 2: items.sort(Comparator.comparing(price::get, Comparator.reverseOrder())); break;
            case 7: items.sort(Comparator.comparing(i -> -i.product.popularity)); break;
            case 8: items.sort(Comparator.comparing(i -> i.product.daysSinceAdded)); break;
            default: break; // 13: catalogue order (recently viewed: newest first)
        }
        int size = Math.max(1, num(d, "PageSize", 16)), page = Math.max(1, num(d, "pageindex", 1));
        int from = (page - 1) * size;
        if (from >= items.size()) return res("000", "No Data", "No Products Available");
        String userId = str(d, "UserId");
        List<JSONObject> rows = new ArrayList<>();
        for (ShopState.Item it : items.subList(from, Math.min(items.size(), from + size))) {
            rows.add(obj("grpno", it.grpNo, "StyleCode", it.styleCode, "JewelCode", it.jewelCode, "MRP", price.get(it),
                    "OrderId", it.product.orderId, "OrderItemId", it.orderItemId, "IsLatest", String.valueOf(it.product.latest),
                    "ImageMultiView", it.product.imageMultiView, "OrderItemType", it.product.itemType,
                    "IsCart", String.valueOf(has(st.cartOf(userId), it)), "IsWishlist", String.valueOf(has(st.wishlistOf(userId), it)),
                    "ImageName", it.thumbnail()));
        }
        return ok(obj("CountPageSize", items.size(), "ProductList", arr(rows)));
    }

    JSONObject filters(JSONObject d) {
        List<ShopState.Item> items = base(d, true, false);
        Map<String, Integer> cats = new LinkedHashMap<>(), subs = new LinkedHashMap<>(), colls = new LinkedHashMap<>(),
                qlys = new LinkedHashMap<>(), shapes = new LinkedHashMap<>(), sizes = new LinkedHashMap<>(), sje = new LinkedHashMap<>();
        double maxDia = 0, minDia = Double.MAX_VALUE, maxNet = 0, minNet = Double.MAX_VALUE, maxMrp = 0, minMrp = Double.MAX_VALUE;
        JSONObject anyCategory = ShopState.parse(d.toString()); // Category: every category of the rest of the scope
        put(anyCategory, "MainGrpNo", "");
        List<ShopState.Item> offered = base(anyCategory, true, false);
        for (ShopState.Item it : offered) count(cats, String.valueOf(it.grpNo));
        for (ShopState.Item it : items) {
            count(subs, it.subItem);
            count(colls, it.product.collection);
            for (int q : it.product.qlys) count(qlys, String.valueOf(q));
            Set<String> sh = new LinkedHashSet<>(), sz = new LinkedHashSet<>();
            for (ShopState.Stone s : it.diamonds) {
                sh.add(String.valueOf(s.shapeNo));
                String range = str(st.wtRange(s.wt / s.pcs), "SizeNo");
                if (!range.isEmpty()) sz.add(range);
            }
            for (String s : sh) count(shapes, s);
            for (String s : sz) count(sizes, s);
            for (String s : it.product.sje) count(sje, s);
        }
        // a collection's panel offers the collection's categories (above), so its bounds span them
        List<ShopState.Item> spanned = str(d, "FilterCategory").isEmpty() ? items : offered;
        for (ShopState.Item it : spanned) {
            double dia = 0;
            for (ShopState.Stone s : it.diamonds) dia += s.wt;
            long mrp = st.listPrice(it);
            maxDia = Math.max(maxDia, dia);
            minDia = Math.min(minDia, dia);
            maxNet = Math.max(maxNet, it.metalWt);
            minNet = Math.min(minNet, it.metalWt);
            maxMrp = Math.max(maxMrp, mrp);
            minMrp = Math.min(minMrp, mrp);
        }
        if (spanned.isEmpty()) minDia = minNet = minMrp = 0;
        List<JSONObject> rts = new ArrayList<>();
        Set<Integer> rtsCats = new LinkedHashSet<>();
        for (ShopState.Item it : base(d, true, true)) if (it.product.readyToShip()) rtsCats.add(it.grpNo);
        for (JSONObject c : st.list("Categories"))
            if (rtsCats.contains(c.optInt("GrpGroupNo"))) rts.add(obj("GrpGroupName", str(c, "GrpGroupName"), "GrpGroupNo", c.optInt("GrpGroupNo")));
        List<JSONObject> ourStyle = new ArrayList<>();
        for (JSONObject c : st.list("Collections"))
            ourStyle.add(obj("OrderCategoryName", str(c, "OrderCategoryName"), "OrderCategoryId", str(c, "OrderCategoryId")));
        List<JSONObject> sjeGroups = new ArrayList<>();
        for (JSONObject g : st.list("SJEFilters")) {
            List<JSONObject> data = facet(list(g.optJSONArray("OrderData")), "OrderCategoryId", "Name", sje, "OrderCategoryId", false);
            if (!data.isEmpty()) sjeGroups.add(obj("OrderCategoryGroupName", str(g, "OrderCategoryGroupName"), "OrderData", arr(data)));
        }
        return ok(obj(
                "Category", arr(facet(st.list("Categories"), "GrpGroupNo", "GrpGroupName", cats, "GrpGroupNo", true)),
                "SubItem", arr(facet(st.list("SubItems"), "OrderCategoryId", "Name", subs, "OrderCategoryId", false)),
                "DesignCollection", arr(facet(st.list("Collections"), "OrderCategoryId", "OrderCategoryName", colls, "OrderCategoryId", false)),
                "MetalQlyBinding", arr(facet(st.list("MetalQualities"), "QlyNo", "QlyName", qlys, "QlyNo", true)),
                "DiamondShape", arr(facet(st.list("DiamondShapes"), "ShapeNo", "ShapeName", shapes, "ShapeNo", true)),
                "DiamondSize", arr(facet(st.list("DiamondWtRanges"), "SizeNo", "DmndWtRange", sizes, "SizeNo", true)),
                "ReadyToShip", arr(rts),
                "OurStyle", arr(ourStyle),
                // the app keeps two decimals of the weights, so the bounds are rounded outwards to two decimals
                "SummaryOfSlider", arr(List.of(obj("MaxDiaWt", Math.ceil(round(maxDia * 100, 6)) / 100,
                        "MinDiaWt", Math.floor(round(minDia * 100, 6)) / 100, "MaxNetWt", Math.ceil(round(maxNet * 100, 6)) / 100,
                        "MinNetWt", Math.floor(round(minNet * 100, 6)) / 100, "MaxMRP", maxMrp, "MinMRP", minMrp))),
                "SJEFilter", arr(sjeGroups)));
    }

    /** {CountName: "Rings (20)", <outKey>: id} for the master entries that occur, in master order. */
    static List<JSONObject> facet(List<JSONObject> master, String idKey, String nameKey, Map<String, Integer> counts,
                                  String outKey, boolean intId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : master) {
            Integer n = counts.get(str(m, idKey));
            if (n != null) out.add(obj("CountName", str(m, nameKey) + " (" + n + ")", outKey, intId ? (Object) m.optInt(idKey) : str(m, idKey)));
        }
        return out;
    }

    JSONObject toggleFromList(JSONObject d) {
        ShopState.User u = st.user(str(d, "UserId"));
        if (u == null) return msg("Please login to continue.");
        ShopState.Item it = st.item(num(d, "OrderItemId", -1));
        if (it == null) return err("Product not found.");
        boolean toCart = !"WishList".equalsIgnoreCase(str(d, "Type"));
        List<ShopState.Line> lines = toCart ? st.cart : st.wishlist;
        List<ShopState.Line> existing = new ArrayList<>();
        for (ShopState.Line l : lines) if (l.userId.equals(u.id) && l.item() == it) existing.add(l);
        if (!existing.isEmpty()) {
            lines.removeAll(existing);
            return ok(toCart ? "Product Removed from Cart." : "Wishlist Removed");
        }
        if (toCart && it.product.readyToShip() && it.stock < 1) return msg("This product is out of stock.");
        ShopState.Config c = st.newConfig(it.product, List.of(it), false);
        lines.add(st.newLine(u.id, st.newSessionLabel(), c, c.items.get(0), it.defaultSize, 1));
        return ok(toCart ? "Product Added to Cart." : "Style Successfully Added to Wishlist.");
    }

    JSONObject zoomImages(List<String> orderItemIds, boolean withSetView) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : orderItemIds) {
            ShopState.Item it = st.item((int) ShopState.toDouble(id, -1));
            if (it == null) continue;
            if (withSetView && !it.product.imageMultiView.isEmpty() && out.isEmpty())
                out.add(obj("ImageName", it.product.imageMultiView));
            for (String img : it.images) out.add(obj("ImageName", img));
        }
        return out.isEmpty() ? none() : ok(arr(out));
    }

    JSONObject related(JSONObject d, boolean sameCollection) {
        ShopState.Item it = st.item(num(d, "OrderItemId", -1));
        if (it == null) return err("Product not found.");
        List<JSONObject> out = new ArrayList<>();
        for (ShopState.Item o : st.allItems()) {
            if (o.product == it.product || out.size() >= 10) continue;
            if (sameCollection ? o.product.collection.equals(it.product.collection) : o.grpNo == it.grpNo)
                out.add(obj("StyleCode", o.styleCode, "JewelCode", o.jewelCode, "OrderId", o.product.orderId,
                        "OrderItemId", o.orderItemId, "OrderItemType", o.product.itemType, "ImageName", o.thumbnail()));
        }
        return out.isEmpty() ? none() : ok(arr(out));
    }

    JSONObject certificateImage(JSONObject d) {
        ShopState.Item it = st.item(num(d, "OrderItemId", -1));
        if (it == null || it.certificateImage.isEmpty()) return none();
        return ok(arr(List.of(obj("ImageName", it.certificateImage))));
    }

    // ---------------------------------------------------------------- product detail and its configuration

    JSONObject productDetail(JSONObject d, boolean update) {
        ShopState.User u = st.user(str(d, "UserId"));
        ShopState.Line edit = null;
        List<ShopState.Line> group = new ArrayList<>();
        if (update) {
            String id = str(d, "OrderWishlistId");
            for (List<ShopState.Line> lines : List.of(st.cart, st.wishlist))
                for (ShopState.Line l : lines)
                    if (edit == null && l.id.equals(id)) {
                        edit = l;
                        for (ShopState.Line g : lines)
                            if (g.userId.equals(l.userId) && g.sessionId.equals(l.sessionId)) group.add(g);
                    }
        }
        ShopState.Config c;
        if (edit != null) {
            List<ShopState.CItem> cis = new ArrayList<>();
            for (ShopState.Line g : group) cis.add(g.ci());
            c = st.copyConfig(edit.cfg, cis, true);
        } else {
            ShopState.Item it = st.item(num(d, "OrderItemId", -1));
            ShopState.Product p = st.product(num(d, "OrderId", -1));
            if (it == null && p != null) it = p.items.get(0);
            if (it == null) return msg("Product not found.");
            p = it.product;
            c = st.newConfig(p, "0".equals(str(d, "IsGroup")) ? List.of(it) : p.items, true);
            if (u != null) {
                u.recentlyViewed.remove(Integer.valueOf(it.orderItemId));
                u.recentlyViewed.add(0, it.orderItemId);
                if (u.recentlyViewed.size() > 30) u.recentlyViewed.remove(30);
            }
            p.popularity++;
        }
        JSONObject out = detail(c, u == null ? "" : u.id);
        if (update) {
            ShopState.Config e = edit == null ? c : edit.cfg;
            put(out, "DefaultCertificateValues", arr(List.of(obj(
                    "StampInstruction", edit == null ? "" : edit.stamping, "SpecialRemarks", edit == null ? "" : edit.remark,
                    "CertificateName", str(st.master("CertifiedBy", "ItemId", e.certificateId), "ItemName"), "CertificateId", e.certificateId,
                    "HallmarkName", e.hallmarkId == 0 ? "" : str(st.master("HallMark", "ItemId", e.hallmarkId), "ItemName"),
                    "HallmarkId", e.hallmarkId))));
        }
        return ok(out);
    }

    /** The detail object of a configuration (App_ProductDetail and the App_Change* answers). */
    JSONObject detail(ShopState.Config c, String userId) {
        ShopState.Product p = c.product;
        double mrp = 0, metal = 0, dia = 0, cs = 0;
        List<JSONObject> details = new ArrayList<>();
        boolean inWishlist = false;
        for (ShopState.CItem ci : c.items) {
            ShopState.Item it = ci.item;
            JSONObject row = st.price(c, ci);
            mrp += row.optDouble("MRP");
            metal += row.optDouble("NetWt");
            dia += row.optDouble("DiaWt");
            cs += row.optDouble("StoneWt");
            List<JSONObject> sizes = new ArrayList<>();
            // the configuration's size first: the app shows the first size of a new detail
            for (int s : it.sizes) sizes.add(s == ci.sizeId ? 0 : sizes.size(), obj("CommonMasterId", s, "CommonMasterCode", st.sizeName(s)));
            put(row, "ProductItemSize", arr(sizes));
            put(row, "GrpGroupName", categoryName(it.grpNo));
            put(row, "StyleCode", it.styleCode);
            put(row, "JewelCode", it.jewelCode);
            put(row, "OrderId", p.orderId);
            put(row, "OrderItemId", it.orderItemId);
            put(row, "OrderWatchID", ci.watchId);
            put(row, "OrderItemType", p.itemType);
            put(row, "OrderSessionId", c.id);
            details.add(row);
            inWishlist |= has(st.wishlistOf(userId), it);
        }
        JSONObject q = st.master("MetalQualities", "QlyNo", c.qly), t = st.master("MetalTones", "ToneNo", c.tone);
        JSONObject defaults = obj("TotalMRP", mrp, "TotalMetalWt", round(metal, st.metalDigits),
                "TotalDiamondWt", round(dia, st.diamondDigits), "TotalColorStoneWt", round(cs, st.diamondDigits),
                "DmndQly", st.diamondQualityText(c), "ColorStoneQly", st.colourStoneQualityText(c),
                "MetalQlyName", str(q, "QlyName"), "MetalQlyNo", c.qly, "MetalToneName", str(t, "ToneName"), "MetalToneNo", c.tone);
        List<JSONObject> qlys = new ArrayList<>();
        for (int n : p.qlys) qlys.add(obj("QlyNo", n, "QlyName", str(st.master("MetalQualities", "QlyNo", n), "QlyName")));
        List<JSONObject> tones = new ArrayList<>();
        for (int n : metalToneNos(p, c.qly)) tones.add(obj("ToneNo", n, "ToneName", str(st.master("MetalTones", "ToneNo", n), "ToneName")));
        // diamond rows: by shape or by weight range, as the product offers; current quality and tone of the first stone
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        List<JSONObject> colour = new ArrayList<>();
        boolean byRange = "Range".equalsIgnoreCase(p.diamondMode);
        for (ShopState.CItem ci : c.items) {
            for (ShopState.Stone s : ci.item.diamonds) {
                int[] sel = ci.stones.get(s.id);
                JSONObject range = st.wtRange(s.wt / s.pcs);
                String key = byRange ? str(range, "SizeNo") : String.valueOf(s.shapeNo);
                if (rows.containsKey(key) || (byRange && key.isEmpty())) continue;
                JSONObject row = byRange
                        ? obj("DmndWtRange", str(range, "DmndWtRange"), "MaxWt", str(range, "MaxWt"), "MinWt", str(range, "MinWt"))
                        : obj("ShapeNo", String.valueOf(s.shapeNo), "ShapeName", str(st.master("DiamondShapes", "ShapeNo", s.shapeNo), "ShapeName"));
                put(row, "QlyNo", sel[0]);
                put(row, "ToneNo", sel[1]);
                put(row, "DiamondQly", arr(diamondQualities()));
                put(row, "DiamondTone", arr(diamondToneRows(sel[0])));
                rows.put(key, row);
            }
            for (ShopState.Stone s : ci.item.colourStones) {
                int[] sel = ci.stones.get(s.id);
                List<JSONObject> qs = new ArrayList<>();
                for (JSONObject m : st.list("ColourStoneQualities")) qs.add(obj("QlyNo", m.optInt("QlyNo"), "QlyAliasName", str(m, "QlyAliasName")));
                colour.add(obj("ItemName", str(st.master("ColourStones", "RawNo", s.rawNo), "RawName") + " "
                                + str(st.master("DiamondShapes", "ShapeNo", s.shapeNo), "ShapeName"),
                        "ItemId", s.id, "RawNo", s.rawNo, "ShapeNo", s.shapeNo, "OrderWatchId", ci.watchId,
                        "QlyNo", sel[0], "QlyName", str(st.master("ColourStoneQualities", "QlyNo", sel[0]), "QlyAliasName"),
                        "ToneNo", sel[1], "ToneName", st.toneName(s.rawNo, sel[1]),
                        "ColorStoneQly", arr(qs), "Tone", arr(colourToneRows(s.rawNo, sel[0]))));
            }
        }
        return obj("CollectionIcon", str(st.master("Collections", "OrderCategoryId", p.collection), "CollectionIcon"),
                "isWishList", String.valueOf(inWishlist),
                "DefaultValues", arr(List.of(defaults)), "OrderDetails", arr(details),
                "CertifiedBy", options("CertifiedBy"), "HallMark", options("HallMark"),
                "MetalQly", arr(qlys), "MetalTone", arr(tones),
                "DmndShape", arr(byRange ? List.of() : new ArrayList<>(rows.values())),
                "DmndWtRange", arr(byRange ? new ArrayList<>(rows.values()) : List.of()),
                "ColorStone", arr(colour));
    }

    JSONObject dataFromCheckbox(JSONObject d) {
        double mrp = 0, metal = 0, dia = 0, cs = 0;
        int found = 0;
        for (String w : str(d, "OrderWatchIds").split(",")) {
            ShopState.Config c = st.watchIds.get(w.trim());
            if (c == null) continue;
            for (ShopState.CItem ci : c.items)
                if (ci.watchId.equals(w.trim())) {
                    JSONObject pr = st.price(c, ci);
                    mrp += pr.optDouble("MRP");
                    metal += pr.optDouble("NetWt");
                    dia += pr.optDouble("DiaWt");
                    cs += pr.optDouble("StoneWt");
                    found++;
                }
        }
        if (found == 0) return msg("Please Select At Least One Style.");
        // GrossWt is the figure the app shows as the metal weight, as TotalMetalWt of the detail
        return ok(arr(List.of(obj("MRP", mrp, "GrossWt", round(metal, st.metalDigits),
                "DiaWt", round(dia, st.diamondDigits), "TotalColorStoneWt", round(cs, st.diamondDigits)))));
    }

    JSONObject metalTones(JSONObject d) {
        JSONObject q = st.master("MetalQualities", "QlyNo", num(d, "QlyNo", -1));
        if (q.length() == 0) return msg("Metal quality not found.");
        List<JSONObject> out = new ArrayList<>();
        for (Object n : ShopState.values(q.optJSONArray("Tones")))
            out.add(obj("ToneNo", n, "ToneName", str(st.master("MetalTones", "ToneNo", n), "ToneName")));
        return ok(arr(out));
    }

    JSONObject diamondTones(JSONObject d) {
        if (st.master("DiamondQualities", "QlyNo", num(d, "QlyNo", -1)).length() == 0) return msg("Diamond quality not found.");
        return ok(arr(diamondToneRows(num(d, "QlyNo", -1))));
    }

    JSONObject colourStoneTones(JSONObject d) {
        if (st.master("ColourStones", "RawNo", num(d, "RawNo", -1)).length() == 0) return msg("Colour stone not found.");
        return ok(arr(colourToneRows(num(d, "RawNo", -1), num(d, "QlyNo", -1))));
    }

    List<JSONObject> diamondQualities() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.list("DiamondQualities")) out.add(obj("QlyNo", m.optInt("QlyNo"), "QlyAliasName", str(m, "QlyAliasName")));
        return out;
    }

    List<JSONObject> diamondToneRows(int qly) {
        List<JSONObject> out = new ArrayList<>();
        for (Object n : ShopState.values(st.master("DiamondQualities", "QlyNo", qly).optJSONArray("Tones")))
            out.add(obj("ToneNo", n, "ToneName", str(st.master("DiamondTones", "ToneNo", n), "ToneName")));
        return out;
    }

    List<JSONObject> colourToneRows(int raw, int qly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : list(st.master("ColourStones", "RawNo", raw).optJSONArray("Tones")))
            if (ShopState.values(t.optJSONArray("Qualities")).contains(qly))
                out.add(obj("ToneNo", t.optInt("ToneNo"), "ToneName", str(t, "ToneName")));
        return out;
    }

    /** The metal tones a product offers in a quality (the quality's tones if the product names none of them). */
    List<Integer> metalToneNos(ShopState.Product p, int qly) {
        List<Integer> out = new ArrayList<>(), all = new ArrayList<>();
        for (Object n : ShopState.values(st.master("MetalQualities", "QlyNo", qly).optJSONArray("Tones"))) {
            all.add(((Number) n).intValue());
            if (p.tones.contains(((Number) n).intValue())) out.add(((Number) n).intValue());
        }
        return out.isEmpty() ? all : out;
    }

    /** The App_Change* family: changes the configuration kept under OrderSessionId and answers it repriced. */
    JSONObject change(String name, JSONObject d) {
        ShopState.Config c = st.sessions.get(str(d, "OrderSessionId"));
        if (c == null) return err("Your session has expired. Please open the product again.");
        boolean fixed = c.product.readyToShip() && !name.equals("App_ChangeCertificate") && !name.equals("App_ChangeHallMark");
        ShopState.Config target = fixed ? st.copyConfig(c, c.items, false) : c;
        String problem = apply(name, d, target);
        if (problem != null) return msg(problem);
        if (fixed && !signature(target).equals(signature(c))) return msg("A ready-to-ship piece cannot be customised.");
        return ok(detail(c, str(d, "UserId")));
    }

    private String apply(String name, JSONObject d, ShopState.Config c) {
        int qly = num(d, "QlyNo", -1), tone = num(d, "ToneNo", -1), itemId = num(d, "ItemId", -1);
        switch (name) {
            case "App_ChangeMetal": {
                if (!c.product.qlys.contains(qly)) return "This metal quality is not offered for this product.";
                List<Integer> tones = metalToneNos(c.product, qly);
                c.qly = qly;
                c.tone = tones.contains(tone) ? tone : tones.get(0);
                return null;
            }
            case "App_ChangeCertificate":
                if (st.master("CertifiedBy", "ItemId", itemId).length() == 0) return "Certificate not found.";
                c.certificateId = itemId;
                return null;
            case "App_ChangeHallMark":
                if (itemId != 0 && st.master("HallMark", "ItemId", itemId).length() == 0) return "Hallmark not found.";
                c.hallmarkId = itemId;
                return null;
            case "App_ChangeDiamond":
            case "App_ChangeDiamond_RateWtRange": {
                if (st.master("DiamondQualities", "QlyNo", qly).length() == 0) return "Diamond quality not found.";
                List<Integer> tones = new ArrayList<>();
                for (JSONObject t : diamondToneRows(qly)) tones.add(t.optInt("ToneNo"));
                int useTone = tones.contains(tone) ? tone : tones.get(0);
                double min = dbl(d, "MinWt", 0), max = dbl(d, "MaxWt", 0);
                int shape = num(d, "ShapeNo", -1), changed = 0;
                for (ShopState.CItem ci : c.items)
                    for (ShopState.Stone s : ci.item.diamonds) {
                        double per = round(s.wt / s.pcs, 3);
                        boolean match = name.equals("App_ChangeDiamond") ? s.shapeNo == shape : per >= min && per <= max;
                        if (match) {
                            ci.stones.put(s.id, new int[]{qly, useTone});
                            changed++;
                        }
                    }
                return changed == 0 ? "No diamonds of that kind in this product." : null;
            }
            default: { // App_ChangeColorStone
                String watch = str(d, "OrderWatchIds");
                for (ShopState.CItem ci : c.items)
                    for (ShopState.Stone s : ci.item.colourStones)
                        if (s.id == itemId && (watch.isEmpty() || ci.watchId.isEmpty() || ci.watchId.equals(watch))) {
                            if (st.master("ColourStoneQualities", "QlyNo", qly).length() == 0) return "Colour stone quality not found.";
                            List<JSONObject> tones = colourToneRows(s.rawNo, qly);
                            if (tones.isEmpty()) return "No tone of this stone in that quality.";
                            int useTone = tones.get(0).optInt("ToneNo");
                            for (JSONObject t : tones) if (t.optInt("ToneNo") == tone) useTone = tone;
                            ci.stones.put(s.id, new int[]{qly, useTone});
                            return null;
                        }
                return "Colour stone not found in this product.";
            }
        }
    }

    static String signature(ShopState.Config c) {
        StringBuilder b = new StringBuilder(c.qly + "/" + c.tone);
        for (ShopState.CItem ci : c.items)
            for (Map.Entry<Integer, int[]> e : ci.stones.entrySet()) b.append(';').append(e.getKey()).append(Arrays.toString(e.getValue()));
        return b.toString();
    }

    // ---------------------------------------------------------------- cart and wishlist lines

    JSONObject addLines(JSONObject d, boolean toCart) {
        ShopState.User u = st.user(str(d, "UserId"));
        if (u == null) return msg("Please login to continue.");
        ShopState.Config c = st.sessions.get(str(d, "OrderSessionId"));
        if (c == null) return err("Your session has expired. Please open the product again.");
        int qty = num(d, "Qty", toCart ? 0 : 1);
        if (qty < 1 || str(d, "Qty").contains(".")) {
            if (toCart) return msg("Please enter a valid quantity.");
            qty = 1;
        }
        List<ShopState.CItem> chosen = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        JSONArray watch = d.optJSONArray("OrderWatchIds");
        if (watch == null) {
            watch = new JSONArray();
            for (String w : str(d, "OrderWatchIds").split(",")) watch.put(obj("OrderWatchId", w.trim(), "ItemSize", 0));
        }
        for (JSONObject w : list(watch))
            for (ShopState.CItem ci : c.items)
                if (ci.watchId.equals(str(w, "OrderWatchId")) && !chosen.contains(ci)) {
                    chosen.add(ci);
                    sizes.add(num(w, "ItemSize", 0));
                }
        if (chosen.isEmpty()) return msg("Please Select At Least One Style.");
        List<ShopState.Line> lines = toCart ? st.cart : st.wishlist;
        String editId = str(d, "OrderWishlistId");
        boolean editing = !editId.isEmpty();
        if (editing) { // the entry being edited is replaced; an entry of the other list (edited there) stays, and this adds
            ShopState.Line old = null, other = null;
            for (ShopState.Line l : lines) if (l.id.equals(editId) && l.userId.equals(u.id)) old = l;
            for (ShopState.Line l : toCart ? st.wishlist : st.cart) if (l.id.equals(editId) && l.userId.equals(u.id)) other = l;
            if (old == null && other == null) return msg(toCart ? "This product is no longer in your cart." : "This product is no longer in your wishlist.");
            List<ShopState.Line> group = new ArrayList<>();
            for (ShopState.Line l : lines) if (old != null && l.userId.equals(u.id) && l.sessionId.equals(old.sessionId)) group.add(l);
            lines.removeAll(group);
        } else if (!toCart) { // the heart toggles
            List<ShopState.Line> existing = new ArrayList<>();
            for (ShopState.Line l : st.wishlistOf(u.id)) for (ShopState.CItem ci : chosen) if (l.item() == ci.item) existing.add(l);
            if (!existing.isEmpty()) {
                st.wishlist.removeAll(existing);
                return ok("Wishlist Removed");
            }
        }
        if (toCart)
            for (ShopState.CItem ci : chosen) {
                ShopState.Item it = ci.item;
                int inCart = 0;
                for (ShopState.Line l : st.cartOf(u.id)) if (l.item() == it) inCart += l.qty;
                if (it.product.readyToShip() && inCart + qty > it.stock)
                    return msg("Only " + it.stock + " piece(s) of " + it.jewelCode + " in stock.");
            }
        String label = st.newSessionLabel();
        for (int i = 0; i < chosen.size(); i++) {
            ShopState.Line l = st.newLine(u.id, label, c, chosen.get(i), sizes.get(i), qty);
            l.remark = str(d, "Remark");
            l.stamping = toCart ? str(d, "StampingInstruction") : "";
            lines.add(l);
        }
        if (editing) return ok("Product Updated.");
        return ok(toCart ? "Product Added to Cart." : "Style Successfully Added to Wishlist.");
    }

    JSONObject lineRow(ShopState.Line l, boolean cartRow) {
        ShopState.Item it = l.item();
        JSONObject pr = st.price(l.cfg, l.ci());
        JSONObject q = st.master("MetalQualities", "QlyNo", l.cfg.qly);
        long mrp = pr.optLong("MRP");
        JSONObject row = obj("StyleCode", it.styleCode, "JewelCode", it.jewelCode, "RawName", str(q, "RawName"),
                "MetalQly", str(q, "QlyName"), "MetalGrossWt", pr.optDouble("GrossWt"), "DiamondClarity", st.diamondQualityText(l.cfg),
                "DmndWt", pr.optDouble("DiaWt"), "MaterialSize", st.sizeName(l.ci().sizeId), "OrderId", it.product.orderId,
                "OrderItemId", it.orderItemId, "ItemSizeId", l.ci().sizeId, "OrderSessionId", l.sessionId,
                "Order_WishlistId", l.id, "OrderItemType", it.product.itemType, "MRP", mrp, "ImageName", it.thumbnail());
        if (cartRow) {
            put(row, "ToneName", str(st.master("MetalTones", "ToneNo", l.cfg.tone), "ToneName"));
            put(row, "RateChartId", l.id);
            put(row, "ItemType", categoryName(it.grpNo));
            put(row, "CartItemQty", l.qty);
            put(row, "Hallmark", l.cfg.hallmarkId == 0 ? "" : str(st.master("HallMark", "ItemId", l.cfg.hallmarkId), "ItemName"));
            put(row, "Certificate", l.cfg.certificateId == 0 ? "" : str(st.master("CertifiedBy", "ItemId", l.cfg.certificateId), "ItemName"));
            put(row, "SpecialRemarks", l.remark);
            put(row, "Total", mrp * l.qty);
            put(row, "StampInstruction", l.stamping);
        } else {
            put(row, "CartUniqueId", l.id);
        }
        return row;
    }

    JSONObject cartSummary(JSONObject d) {
        List<ShopState.Line> lines = st.cartOf(str(d, "UserId"));
        if (lines.isEmpty()) return res("333", "No Data", "Your cart is empty.");
        long total = 0;
        int qty = 0;
        double gold = 0, dia = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (ShopState.Line l : lines) {
            JSONObject row = lineRow(l, true);
            JSONObject pr = st.price(l.cfg, l.ci());
            total += row.optLong("Total");
            qty += l.qty;
            gold += pr.optDouble("NetWt") * l.qty;
            dia += pr.optDouble("DiaWt") * l.qty;
            rows.add(row);
        }
        return ok(arr(List.of(obj("SummaryTotal", String.valueOf(total), "GoldWeight", round(gold, st.metalDigits), "Qty", qty,
                "DiamondNetWeight", round(dia, st.diamondDigits), "Country", arr(st.list("Countries")), "Styles", arr(rows)))));
    }

    JSONObject insertHallMark(Req r) {
        JSONObject h = r.header;
        ShopState.User u = st.user(str(h, "UserId"));
        if (u == null) return err("User not found.");
        String hall = str(h, "HallMark"), cert = str(h, "Certificate");
        if (!hall.isEmpty() && st.master("HallMark", "ItemId", hall).length() == 0) return msg("Hallmark not found.");
        if (!cert.isEmpty() && st.master("CertifiedBy", "ItemId", cert).length() == 0) return msg("Certificate not found.");
        JSONArray entries = r.dataArray != null ? r.dataArray : new JSONArray().put(r.data);
        int updated = 0;
        for (JSONObject e : list(entries))
            for (ShopState.Line l : st.cartOf(u.id)) {
                if (!l.id.equals(str(e, "OrderWishlistId")) && !l.id.equals(str(e, "RateChartId"))) continue;
                if (num(e, "Qty", 0) >= 1) l.qty = num(e, "Qty", 1);
                if (e.has("Remark")) l.remark = str(e, "Remark");
                if (!hall.isEmpty()) l.cfg.hallmarkId = num(h, "HallMark", 0);
                if (!cert.isEmpty()) l.cfg.certificateId = num(h, "Certificate", 0);
                if (!str(h, "StampingInstruction").isEmpty()) l.stamping = str(h, "StampingInstruction");
                updated++;
            }
        return updated == 0 ? msg("Your cart has changed. Please open it again.") : ok("Detail Updated Successfully");
    }

    JSONObject deleteCartLines(JSONObject d) {
        List<ShopState.Line> gone = new ArrayList<>();
        for (ShopState.Line l : st.cartOf(str(d, "UserId"))) if (l.sessionId.equals(str(d, "OrderSessionId"))) gone.add(l);
        if (gone.isEmpty()) return msg("This product is no longer in your cart.");
        st.cart.removeAll(gone);
        return ok("Product removed from cart.");
    }

    JSONObject wishlistData(JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        for (ShopState.Line l : st.wishlistOf(str(d, "UserId"))) rows.add(lineRow(l, false));
        return rows.isEmpty() ? none() : ok(arr(rows));
    }

    JSONObject cartFromWishlist(JSONObject d) {
        ShopState.User u = st.user(str(d, "UserId"));
        if (u == null) return msg("Please login to continue.");
        ShopState.Line w = null;
        for (ShopState.Line l : st.wishlistOf(u.id)) if (l.id.equals(str(d, "OrderWishlistId"))) w = l;
        if (w == null) return msg("This product is no longer in your wishlist.");
        for (ShopState.Line l : st.cartOf(u.id)) if (l.fromWishlistId.equals(w.id)) return msg("This product is already in your cart.");
        if (w.item().product.readyToShip() && w.item().stock < 1) return msg("This product is out of stock.");
        ShopState.Line l = st.newLine(u.id, st.newSessionLabel(), w.cfg, w.ci(), num(d, "ProductSize", 0), 1);
        l.remark = w.remark;
        l.fromWishlistId = w.id;
        st.cart.add(l);
        return ok("Product Added to Cart");
    }

    JSONObject deleteFromWishlist(JSONObject d) {
        for (ShopState.Line l : st.wishlist)
            if (l.id.equals(str(d, "OrderWishlistId"))) {
                st.wishlist.remove(l);
                return ok("Product removed from wishlist.");
            }
        return msg("This product is no longer in your wishlist.");
    }

    // ---------------------------------------------------------------- checkout and orders

    JSONObject paymentTerms(Req r) {
        String userId = r.query.getOrDefault("UserId", str(r.data, "UserId"));
        ShopState.User u = st.user(userId);
        if (u == null) return none();
        JSONObject term = st.master("PaymentTerms", "CustomerCategoryID", u.customerCategoryId);
        if (term.length() == 0) return none();
        return ok(arr(List.of(term)));
    }

    JSONObject addresses(Req r, boolean billing) {
        ShopState.User u = st.user(r.query.getOrDefault("UserId", str(r.data, "UserId")));
        if (u == null || (billing ? u.billing : u.shipping).isEmpty()) return none();
        return ok(arr(billing ? u.billing : u.shipping));
    }

    JSONObject checkout(JSONObject d) {
        ShopState.User u = st.user(str(d, "UserId"));
        if (u == null) return msg("Please login to place an order.");
        List<ShopState.Line> lines = st.cartOf(u.id);
        if (lines.isEmpty()) return msg("Your cart is empty.");
        for (String k : new String[]{"BillingFullName", "BillingAddress", "ShippingFullName", "ShippingAddress"})
            if (str(d, k).trim().isEmpty()) return msg("Please fill in the billing and shipping details.");
        for (ShopState.Line l : lines)
            if (l.item().product.readyToShip() && l.qty > l.item().stock)
                return msg("Only " + l.item().stock + " piece(s) of " + l.item().jewelCode + " in stock.");
        ShopState.Order o = st.newOrder(u.id, java.time.LocalDate.now());
        o.lines.addAll(lines);
        st.fillOrder(o);
        o.checkout = ShopState.parse(d.toString());
        o.advancePercent = str(st.master("PaymentTerms", "CustomerCategoryID", u.customerCategoryId), "CreditLimitString");
        if (o.advancePercent.isEmpty()) o.advancePercent = "0";
        o.advanceAmount = (long) (o.total * ShopState.toDouble(o.advancePercent, 0) / 100.0);
        String billCountry = countryName(num(d, "BillingCountryId", -1)), shipCountry = countryName(num(d, "ShippingCountryId", -1));
        remember(u.billing, obj("Billing_FullName", str(d, "BillingFullName"), "Billing_Email", str(d, "BillingEmailId"),
                "Billing_Address", str(d, "BillingAddress"), "Billing_City", str(d, "BillingCity"), "Billing_State", str(d, "BillingState"),
                "Country_Name", billCountry, "Billing_ZipCode", str(d, "BillingZipCode"), "Billing_ContactNo", str(d, "BillingContactNo")));
        remember(u.shipping, obj("Shipping_FullName", str(d, "ShippingFullName"), "Shipping_Email", str(d, "ShippingEmailId"),
                "Shipping_Address", str(d, "ShippingAddress"), "Shipping_City", str(d, "ShippingCity"), "Shipping_State", str(d, "ShippingState"),
                "Country_Name", shipCountry, "Shipping_Country", num(d, "ShippingCountryId", 0),
                "Shipping_ZipCode", str(d, "ShippingZipCode"), "Shipping_ContactNo", str(d, "ShippingContctNo")));
        return ok(arr(List.of(obj("WebMfgOrderId", String.valueOf(o.id)))));
    }

    static void remember(List<JSONObject> book, JSONObject address) {
        for (JSONObject a : book) if (a.toString().equals(address.toString())) return;
        book.add(address);
    }

    JSONObject afterPlaceOrder(JSONObject d) {
        ShopState.Order o = st.order(num(d, "WebMfgOrderId", -1));
        if (o == null || !o.userId.equals(str(d, "UserId"))) return err("Order not found.");
        if (o.status.equals("Pending") || o.status.equals("Completed")) return msg("This order is already placed.");
        if (o.advanceAmount > 0 && !gateway.paid(str(d, "payment_id"))) return err("The gateway has not confirmed this payment.");
        o.status = "Pending";
        o.paymentId = str(d, "payment_id");
        o.isAdvPaid = num(d, "IsAdvPaid", 0);
        st.cart.removeAll(o.lines);
        for (ShopState.Line l : o.lines) if (l.item().product.readyToShip()) l.item().stock = Math.max(0, l.item().stock - l.qty);
        return ok("Thank you! Your order is placed.");
    }

    JSONObject paymentFailed(JSONObject d) {
        ShopState.Order o = st.order(num(d, "WebMfgOrderId", -1));
        if (o == null) return err("Order not found.");
        if (!o.status.equals("Checkout") && !o.status.equals("PaymentFailed")) return msg("This order is already placed.");
        o.status = "PaymentFailed";
        return ok("Payment failure recorded.");
    }

    JSONObject viewOrders(JSONObject d) {
        List<JSONObject> pending = new ArrayList<>(), done = new ArrayList<>();
        List<ShopState.Order> mine = new ArrayList<>();
        for (ShopState.Order o : st.orders) if (o.userId.equals(str(d, "UserId"))) mine.add(0, o);
        for (ShopState.Order o : mine) {
            int qty = 0;
            for (ShopState.Line l : o.lines) qty += l.qty;
            JSONObject row = obj("WebMfgOrderId", o.id, "Web_Order_No", o.number, "OrderDate", o.date,
                    "ApprovedStatus", o.status.equals("Completed") ? "Approved" : "Pending", "QTY", qty, "TOTAL", o.total);
            if (o.status.equals("Pending")) pending.add(row);
            else if (o.status.equals("Completed")) done.add(row);
        }
        return ok(arr(List.of(obj("PendingOrders", arr(pending), "Orders", arr(done)))));
    }

    JSONObject orderDetail(JSONObject d) {
        ShopState.Order o = st.order(num(d, "WebMfgOrderId", -1));
        if (o == null) return none();
        return ok(arr(List.of(obj("SummaryTotal", String.valueOf(o.total), "Styles", arr(o.styles)))));
    }

    // ---------------------------------------------------------------- account

    JSONObject login(JSONObject d) {
        ShopState.User u = st.userByLogin(str(d, "EmailORContact"));
        if (u == null || !u.password.equals(str(d, "Password"))) return msg("Invalid Email / Contact No or Password.");
        if (!u.verified) return msg("User is not Verified");
        if (!u.active) return msg("Your account is not active. Please contact us.");
        if (!str(d, "GCMID").isEmpty()) u.gcmId = str(d, "GCMID");
        u.deviceType = str(d, "DeviceType");
        return ok(arr(List.of(u.toJson())));
    }

    JSONObject registration(JSONObject d) {
        String[][] required = {{"FirstName", "First Name"}, {"EmailId", "Email Id"}, {"ContactNo", "Contact No"}, {"Password", "Password"}};
        for (String[] f : required) if (str(d, f[0]).trim().isEmpty()) return msg("Please enter " + f[1] + ".");
        String email = str(d, "EmailId").trim(), mobile = str(d, "ContactNo").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return msg("Please enter a valid Email Id.");
        for (ShopState.User u : st.users) {
            if (u.email.equalsIgnoreCase(email)) return msg("This Email Id is already registered.");
            if (u.mobile.equals(mobile)) return msg("This Contact No is already registered.");
        }
        ShopState.User u = st.register(str(d, "FirstName").trim(), str(d, "LastName").trim(), email, mobile,
                str(d, "City").trim(), str(d, "CompanyName").trim(), str(d, "Password"));
        u.gcmId = str(d, "GCMID");
        u.deviceType = str(d, "DeviceType");
        st.newCode(u);
        return ok("A verification code has been sent to you.");
    }

    JSONObject verifyOtp(JSONObject d) {
        ShopState.User u = st.userByLogin(str(d, "EmailORContact"));
        if (u == null) return msg("This Email / Contact No is not registered.");
        String code = str(d, "VerificationCode").trim();
        if (u.code.isEmpty() || !u.code.equals(code)) return msg("Invalid Verification Code.");
        u.verified = true;
        u.code = "";
        return ok("Your account is verified.");
    }

    /** App_ResendOTP and App_ForgotPassword: a new code for the user, sent to them and never in the answer. */
    JSONObject sendCode(JSONObject d, boolean forReset) {
        ShopState.User u = st.userByLogin(str(d, "EmailORContact"));
        if (u == null) return res("333", "No Data", "This Email / Contact No is not registered.");
        st.newCode(u);
        if (forReset) u.resetAsked = true;
        return ok("A verification code has been sent to you.");
    }

    JSONObject resetPassword(JSONObject d) {
        ShopState.User u = st.userByLogin(str(d, "EmailORContact"));
        if (u == null) return res("333", "No Data", "This Email / Contact No is not registered.");
        // only once App_VerifyOTP has taken (and so cleared) a code that App_ForgotPassword sent
        if (!u.resetAsked || !u.code.isEmpty()) return msg("Please verify the code sent to you first.");
        if (str(d, "NewPassword").isEmpty()) return msg("Please enter a new password.");
        u.password = str(d, "NewPassword");
        u.code = "";
        u.resetAsked = false;
        return ok("Your password has been reset. Please login.");
    }

    JSONObject changePassword(JSONObject d) {
        ShopState.User u = st.userByLogin(str(d, "EmailId"));
        if (u == null) return res("333", "No Data", "This Email Id is not registered.");
        if (!u.password.equals(str(d, "OldPassword"))) return msg("Your old password is not correct.");
        if (str(d, "Password").isEmpty()) return msg("Please enter a new password.");
        u.password = str(d, "Password");
        return ok("Your password has been changed.");
    }

    JSONObject updateGcmId(JSONObject d) {
        String login = str(d, "EmailOrContact").isEmpty() ? str(d, "EmailORContact") : str(d, "EmailOrContact");
        ShopState.User u = st.userByLogin(login);
        if (u == null) return err("User not found.");
        u.gcmId = str(d, "GCMID");
        u.deviceType = str(d, "DeviceType");
        return ok(arr(List.of(u.toJson())));
    }

    JSONObject notifications(JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : st.notifications) {
            String to = str(n, "UserId");
            if (to.isEmpty() || to.equals(str(d, "UserId"))) out.add(0, n);
        }
        return out.isEmpty() ? none() : ok(arr(out));
    }

    // ---------------------------------------------------------------- information screens

    JSONObject contactDetails() {
        List<JSONObject> out = new ArrayList<>(st.list("ContactDetails"));
        out.sort(Comparator.comparing(o -> -o.optInt("DisplayOrder")));
        return ok(arr(out));
    }

    JSONObject enquiry(JSONObject d, List<JSONObject> store, String nameKey, String phoneKey) {
        if (str(d, nameKey).trim().isEmpty()) return msg("Please enter your name.");
        if (!str(d, "EmailId").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return msg("Please enter a valid Email Id.");
        if (str(d, phoneKey).trim().isEmpty()) return msg("Please enter your mobile number.");
        JSONObject copy = ShopState.parse(d.toString());
        put(copy, "Date", java.time.LocalDate.now().format(ShopState.DATE));
        store.add(copy);
        return ok(store == st.enquiries ? "Thank you for your enquiry. We will contact you soon."
                : "Your appointment request is received. We will confirm it soon.");
    }

    JSONObject customDesign(Req r) {
        JSONObject d = r.data;
        if (d.length() == 0 && r.parts.containsKey("data"))
            try {
                d = ShopState.parse(new String(r.parts.get("data").bytes, java.nio.charset.StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return err("Invalid request data.");
            }
        if (!str(d, "EmailId").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return msg("Please enter a valid Email Id.");
        if (str(d, "DiamondColor").trim().isEmpty()) return msg("Please enter the preferred colour and clarity.");
        if (str(d, "GoldKT").trim().isEmpty()) return msg("Please enter the preferred gold kt.");
        ShopServer.Part file = r.parts.get("file");
        if (file == null || file.bytes.length == 0) return msg("Please attach an image of your design.");
        ShopState.Design design = st.newDesign(ShopState.parse(d.toString()), file.fileName, file.contentType, file.bytes);
        return ok("Thank you! Your design no. " + design.id + " is received.");
    }

    JSONObject events() {
        List<JSONObject> future = new ArrayList<>(), past = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(st.list("Events"));
        all.sort(Comparator.comparing(e -> e.optInt("DaysFromToday")));
        for (JSONObject e : all) {
            int days = e.optInt("DaysFromToday");
            List<JSONObject> images = new ArrayList<>();
            for (Object img : ShopState.values(e.optJSONArray("EventImage"))) images.add(obj("EventImage", img));
            JSONObject row = obj("EventTitle", str(e, "EventTitle"), "EventDate", java.time.LocalDate.now().plusDays(days).format(ShopState.DATE),
                    "EventDescription", str(e, "EventDescription"), "EventImage", arr(images));
            if (days >= 0) future.add(row);
            else past.add(0, row);
        }
        return ok(arr(List.of(obj("FutureEvent", arr(future)), obj("PastEvent", arr(past)))));
    }

    JSONObject rsaKey(JSONObject d) {
        if (str(d, "order_id").isEmpty()) return err("order_id is missing.");
        return ok(gateway.publicKeyFor(str(d, "order_id")));
    }

    // ---------------------------------------------------------------- helpers

    JSONArray options(String master) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.list(master)) out.add(obj("ItemName", str(m, "ItemName"), "ItemId", m.optInt("ItemId")));
        return arr(out);
    }

    String categoryName(int grpNo) {
        return str(st.master("Categories", "GrpGroupNo", grpNo), "GrpGroupName");
    }

    String collectionName(String id) {
        return str(st.master("Collections", "OrderCategoryId", id), "OrderCategoryName");
    }

    String subItemName(String id) {
        return str(st.master("SubItems", "OrderCategoryId", id), "Name");
    }

    String countryName(int id) {
        return str(st.master("Countries", "Country_Id", id), "Country_Name");
    }

    static boolean has(List<ShopState.Line> lines, ShopState.Item it) {
        for (ShopState.Line l : lines) if (l.item() == it) return true;
        return false;
    }

    static boolean isTrue(JSONObject d, String k) {
        return "true".equalsIgnoreCase(str(d, k).trim());
    }

    /** A comma list of ids; "" and "-1" mean none. */
    static Set<String> ids(String commaList) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : commaList.split(",")) {
            String t = s.trim();
            if (t.endsWith(".0")) t = t.substring(0, t.length() - 2);
            if (!t.isEmpty() && !t.equals("-1")) out.add(t);
        }
        return out;
    }

    static Set<String> strings(List<Integer> values) {
        Set<String> out = new LinkedHashSet<>();
        for (int v : values) out.add(String.valueOf(v));
        return out;
    }

    static boolean intersects(Set<String> a, Set<String> b) {
        for (String s : a) if (b.contains(s)) return true;
        return false;
    }

    static void count(Map<String, Integer> counts, String key) {
        if (!key.isEmpty()) counts.merge(key, 1, Integer::sum);
    }

    /** A from/to pair of the list request: -1 (or missing) on either side means no bound. */
    static boolean inRange(JSONObject d, String fromKey, String toKey, double value) {
        double from = dbl(d, fromKey, -1), to = dbl(d, toKey, -1);
        if (from >= 0 && value < from - 1e-9) return false;
        return !(to >= 0 && to >= from && value > to + 1e-9);
    }
}
