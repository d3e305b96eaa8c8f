package com.tornero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tornero.activities.MainActivity;
import com.tornero.common.AppController;
import com.tornero.common.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user would: the replacement server on a loopback port (the system property
 * "shop.port", 0 = any free one), the app's URLs pointed at it, MainActivity started by the
 * host, and the main looper run until the server's answers are in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ShopServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startServer() throws java.io.IOException {
        server = ShopServer.start(Integer.getInteger("shop.port", 0));
        pointAppAt(server.baseUrl());
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                    inFlight.incrementAndGet();
                else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                    inFlight.decrementAndGet();
            }
        });
    }

    @After
    public void stopServer() {
        if (controller != null)
            controller.pause().stop().destroy();
        server.stop();
    }

    public static void pointAppAt(String base) {
        CommonUtilities.url = base + "RESTServices/";
        CommonUtilities.urlBannerImageList = base + "Banner/";
        CommonUtilities.urlEventImageList = base + "Event/";
        CommonUtilities.urlNotificationImageList = base + "NotificationImage/";
        CommonUtilities.urlProductDetailImageList = base + "StyleImages/";
        CommonUtilities.urlProductImageList = base + "Thumbnail/";
        CommonUtilities.urlCategoryImageList = base + "MainProduct/";
        CommonUtilities.urlCollectionImageList = base + "Collection/";
        CommonUtilities.CcAvenueRedirectUrl = base + "ccavResponseHandler.aspx";
        CommonUtilities.CcAvenueCancelUrl = base + "ccavResponseHandler.aspx";
        CommonUtilities.CcAvenueTransactionUrl = base + "transaction/initTrans";
        CommonUtilities.CcAvenueJsonUrl = base + "transaction/transaction.do";
    }

    /** Stores the seed user's profile as the login screen does, before the app starts. */
    protected void storeLogin() {
        PreferenceManager.getDefaultSharedPreferences(AppController.getInstance()).edit()
                .putString("user_id", "42").putString("first_name", "Asha").putString("last_name", "Rao")
                .putString("email_id", "asha@example.com").putString("mobile_no", "9876543210")
                .putString("city", "Mumbai").putString("customer_category_id", "2").commit();
    }

    protected MainActivity launch() {
        return launch(new Intent(AppController.getInstance(), MainActivity.class));
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Runs the main looper until no request is out and nothing is left to run. */
    protected void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            // the clock moves with real time, so animations and cross-fades end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                quiet++;
            else
                quiet = 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    /** Clicks and settles; toast() then tells only what this click showed. */
    protected void click(View view) {
        ShadowToast.reset();
        view.performClick();
        settle();
    }

    /** The screen shown in the activity's fragment container. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a field and presses the keyboard's Done key. */
    protected void typeDone(int id, String value) {
        EditText box = activity.findViewById(id);
        box.setText(value);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    protected CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    }

    /** Logs in through the toolbar's Login and the real fields. */
    protected void logIn(String login, String password) {
        click(R.id.txtLoginToolbar);
        type(R.id.etEmailOrContactFgLogin, login);
        type(R.id.etPasswordFgLogin, password);
        click(R.id.txtSubmitFgLogin);
    }
}
