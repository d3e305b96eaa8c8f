// Stand-in for the payment gateway (a billing service that never takes money), used by the tests and the
// start: the payment options of transaction/transaction.do (command=getJsonDataVault), the per-order RSA key
// that App_GetRSA_Key hands out, the transaction page of transaction/initTrans (always unpaid: it leads to the
// shop's response handler with order_status=Failure) and that response-handler page, ccavResponseHandler.aspx.
// App_After_PlaceOrder confirms a payment_id with paid(): only a transaction recorded here as successful counts.
package shopserver;

import org.json.JSONObject;

import javax.crypto.Cipher;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopState.arr;
import static shopserver.ShopState.obj;

public class Gateway {
    final ShopState state;
    /** Key pairs handed out by App_GetRSA_Key, by order_id. */
    public final Map<String, KeyPair> keys = new HashMap<>();

    public Gateway(ShopState state) {
        this.state = state;
    }

    /** A new RSA key for the order: Base64 X.509 public key, percent-encoded (+ / = too) as the app URL-decodes it. */
    public String publicKeyFor(String orderId) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair pair = g.generateKeyPair();
            keys.put(orderId, pair);
            return URLEncoder.encode(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** transaction.do: the payment options for command=getJsonDataVault. */
    public JSONObject jsonData(Map<String, String> form) {
        if (!"getJsonDataVault".equals(form.get("command"))) return obj("error", "Unknown command");
        List<JSONObject> options = new ArrayList<>();
        options.add(option("OPTCRDC", "Credit Card", "CRDC", "CCAvenue", "Visa", "MasterCard", "Amex"));
        options.add(option("OPTDBCRD", "Debit Card", "DBCRD", "CCAvenue", "Visa Debit Card", "MasterCard Debit Card", "RuPay"));
        options.add(option("OPTNBK", "Net Banking", "NBK", "Service Provider", "HDFC Bank", "ICICI Bank", "State Bank of India"));
        options.add(option("OPTCASHC", "Cash Card", "CASHC", "Service Provider", "ItzCash"));
        options.add(option("OPTMOBP", "Mobile Payments", "MOBP", "Service Provider", "Airtel Money"));
        options.add(option("OPTWLT", "Wallet", "WLT", "Service Provider", "PhonePe", "Amazon Pay"));
        options.add(option("OPTEMI", "EMI", "EMI", "CCAvenue", "HDFC Bank EMI"));
        return obj("payOptions", arr(options), "amount", form.getOrDefault("amount", ""),
                "currency", form.getOrDefault("currency", ""));
    }

    static JSONObject option(String code, String desc, String cardType, String acceptedAt, String... cards) {
        List<JSONObject> list = new ArrayList<>();
        for (String c : cards)
            list.add(obj("cardName", c, "cardType", cardType, "payOptType", code, "dataAcceptedAt", acceptedAt, "status", "ACTI"));
        return obj("payOpt", code, "payOptDesc", desc, "cardsList", arr(list));
    }

    /** initTrans: reads the amount from enc_val with the order's private key and leads to redirect_url, unpaid. */
    public String initTrans(Map<String, String> form) {
        String orderId = form.getOrDefault("order_id", ""), amount = "", currency = "", note = "";
        KeyPair pair = keys.get(orderId);
        if (pair == null) note = "No key was issued for this order.";
        else
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(form.getOrDefault("enc_val", "")));
                for (String kv : new String(plain, StandardCharsets.UTF_8).split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p[0].equals("amount") && p.length > 1) amount = p[1];
                    if (p[0].equals("currency") && p.length > 1) currency = p[1];
                }
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                note = "enc_val could not be read.";
            }
        state.payments.add(obj("order_id", orderId, "amount", amount, "currency", currency,
                "payment_option", form.getOrDefault("payment_option", ""), "card_name", form.getOrDefault("card_name", ""),
                "billing_name", form.getOrDefault("billing_name", ""), "order_status", "Failure", "note", note));
        String target = form.getOrDefault("redirect_url", "");
        if (target.isEmpty()) target = "/ccavResponseHandler.aspx";
        String query = "order_id=" + enc(orderId) + "&order_status=Failure&amount=" + enc(amount) + "&currency=" + enc(currency);
        return "<html><head><title>Billing stand-in</title></head><body onload=\"document.forms[0].submit()\">"
                + "<p>Billing stand-in: no payment is taken here.</p>"
                + "<p>order_id = " + esc(orderId) + ", amount = " + esc(amount) + " " + esc(currency) + "</p>"
                + (note.isEmpty() ? "" : "<p>" + esc(note) + "</p>")
                + "<form method=\"post\" action=\"" + esc(target) + "\">"
                + hidden("order_id", orderId) + hidden("order_status", "Failure") + hidden("amount", amount)
                + hidden("currency", currency) + "<input type=\"submit\" value=\"Continue\"></form>"
                + "<p><a href=\"" + esc(target + (target.contains("?") ? "&" : "?") + query) + "\">Continue</a></p></body></html>";
    }

    /** ccavResponseHandler.aspx: shows the order_status it is given (and tracking_id, if any), nothing more. */
    public String responsePage(Map<String, String> form) {
        String status = form.getOrDefault("order_status", "").replaceAll("[^A-Za-z ]", "");
        String tracking = form.getOrDefault("tracking_id", "").replaceAll("[^0-9]", "");
        return "<html><head><title>Order status</title></head><body>"
                + "<p>order_status = " + (status.isEmpty() ? "(none)" : esc(status)) + "</p>"
                + "<p>order_id = " + esc(form.getOrDefault("order_id", "").replaceAll("[^0-9A-Za-z-]", "")) + "</p>"
                + (tracking.isEmpty() ? "" : "<p>tracking_id = " + tracking + "</p>")
                + "<p>amount = " + esc(form.getOrDefault("amount", "").replaceAll("[^0-9.]", "")) + "</p></body></html>";
    }

    /** Whether a transaction with this tracking_id is recorded as successful; the stand-in records none itself. */
    public boolean paid(String trackingId) {
        for (JSONObject p : state.payments)
            if (!trackingId.isEmpty() && trackingId.equals(p.optString("tracking_id")) && "Success".equals(p.optString("order_status")))
                return true;
        return false;
    }

    static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
