/*
 * Tests the Customise jewellery form. A design image is chosen through the upload popup from the
 * gallery or the camera, the four fields are filled, and submit sends both to the server, which
 * records each upload in designs. choose opens the popup and returns the intent it started, so a
 * test can answer it with receiveResult as the gallery or camera app would. submit waits on the
 * progress dialog because the upload answers off the main thread. The tests check the sent fields,
 * the file name and type, and that the image bytes decode at the picked size. They also check that
 * no design remains after a send, a close or a cancel.
 */
package com.tornero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.tornero.fragments.CustomiseJewelleryFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customise jewellery (toolbar): a design picked from the gallery or the camera, uploaded with the form.
 * Native graphics, so the pictures are real images and the upload real JPEG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomiseJewelleryTest extends AppTestBase {

    @Test
    public void designFromTheGalleryIsUploadedWithTheFields() throws Exception {
        launch();
        click(R.id.imgCustomiseJewellery);
        assertTrue(screen() instanceof CustomiseJewelleryFragment);

        // The gallery choice starts a pick on the external images collection.
        Intent picker = choose(R.id.txtGalleryFgUploadDesign);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // the gallery's picture (Robolectric's MediaStore hands back a blank 100 x 100 one for any Uri)
        Uri uri = Uri.parse("content://media/external/images/media/31");
        // The PNG is registered as that Uri's content, so the app reads a real 100 x 100 image
        // through the content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(100, 100).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        // Once the result is handled, the picked design shows as a preview.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUploadYourDesignFgCustJewel).getVisibility());

        // The arguments go in order: e-mail, colour and clarity, gold Kt, comment.
        fill("asha@example.com", "F VS1", "18", "Rose gold band");
        submit();

        assertEquals("Your Details Submitted Successfully.", toast());
        assertEquals(1, server.state().designs.size());
        ShopState.Design design = server.state().designs.get(0);
        assertEquals("asha@example.com", design.fields.getString("EmailId"));
        assertEquals("F VS1", design.fields.getString("DiamondColor"));
        assertEquals("18", design.fields.getString("GoldKT"));
        assertEquals("Rose gold band", design.fields.getString("Comment"));
        // Whatever the source, the file goes as mydata.jpg with image/jpeg. assertPicture checks
        // that the bytes really are JPEG even though a PNG was picked.
        assertEquals("mydata.jpg", design.fileName);
        assertEquals("image/jpeg", design.contentType);
        assertPicture(design.image, 100, 100);
        for (int id : new int[]{R.id.etEmailIdFgCustJewel, R.id.etPreferredColorAndClarityFgCustJewel,
                R.id.etPreferredGoldKtFgCustJewel, R.id.etCommentFgCustJewel})
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        // After success the fields are emptied and the preview is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imgUploadYourDesignFgCustJewel).getVisibility());

        // the design went with the request: the next one asks for its own
        fill("asha@example.com", "G VS2", "22", "");
        submit();
        // The second submit is stopped before any upload, so only one design is recorded.
        assertEquals("Choose your Design File.", toast());
        assertEquals(1, server.state().designs.size());
    }

    @Test
    public void designFromTheCameraIsUploaded() throws Exception {
        launch();
        click(R.id.imgCustomiseJewellery);
        Intent capture = choose(R.id.txtCameraFgUploadDesign);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's picture arrives as a Bitmap extra named "data". At 16 x 12 it differs from
        // the gallery size, so the uploaded size proves it came from this result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture(16, 12)));
        settle();

        fill("ravi@example.com", "G VS2", "22", "");
        submit();

        assertEquals("Your Details Submitted Successfully.", toast());
        ShopState.Design design = server.state().designs.get(0);
        assertEquals("ravi@example.com", design.fields.getString("EmailId"));
        // An empty comment is still sent, as an empty string.
        assertEquals("", design.fields.getString("Comment"));
        assertPicture(design.image, 16, 12);
    }

    @Test
    public void eachMissingFieldGivesItsMessage() {
        launch();
        click(R.id.imgCustomiseJewellery);
        fill("", "", "", "");
        click(R.id.txtSubmitFgCustJewel);
        // With no design chosen, the missing-design message comes first even though every field is
        // empty too.
        assertEquals("Choose your Design File.", toast());

        // a design picked, then dropped with the popup's close: no design is shown or sent
        shadowOf(activity).receiveResult(choose(R.id.txtCameraFgUploadDesign), Activity.RESULT_OK,
                new Intent().putExtra("data", picture(8, 8)));
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUploadYourDesignFgCustJewel).getVisibility());
        // The close choice starts nothing, so choose returns null. It discards the design and
        // hides the preview.
        choose(R.id.imgCloseFgUploadDesign);
        assertEquals(View.GONE, activity.findViewById(R.id.imgUploadYourDesignFgCustJewel).getVisibility());
        ShadowToast.reset();
        click(R.id.txtSubmitFgCustJewel);
        assertEquals("Choose your Design File.", toast());

        // the same when the picker is cancelled
        shadowOf(activity).receiveResult(choose(R.id.txtCameraFgUploadDesign), Activity.RESULT_OK,
                new Intent().putExtra("data", picture(8, 8)));
        // A cancelled result carries no intent, hence null. It removes the design picked just
        // before.
        shadowOf(activity).receiveResult(choose(R.id.txtCameraFgUploadDesign), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.imgUploadYourDesignFgCustJewel).getVisibility());
        ShadowToast.reset();
        click(R.id.txtSubmitFgCustJewel);
        assertEquals("Choose your Design File.", toast());

        shadowOf(activity).receiveResult(choose(R.id.txtCameraFgUploadDesign), Activity.RESULT_OK,
                new Intent().putExtra("data", picture(8, 8)));
        settle();
        // With a design chosen, each assertError submits and expects the first failing field's
        // error. A fixed field's earlier error is cleared, as the assertNull checks show.
        assertError(R.id.etEmailIdFgCustJewel, "Enter Email Id");
        fill("asha@example", "", "", "");
        assertError(R.id.etEmailIdFgCustJewel, "Enter Correct Email Id");
        fill("asha@example.com", "", "", "");
        assertError(R.id.etPreferredColorAndClarityFgCustJewel, "Enter Color & Clarity");
        assertNull(((EditText) activity.findViewById(R.id.etEmailIdFgCustJewel)).getError());
        fill("asha@example.com", "F VS1", "", "");
        assertError(R.id.etPreferredGoldKtFgCustJewel, "Enter Gold Kt");
        assertNull(((EditText) activity.findViewById(R.id.etPreferredColorAndClarityFgCustJewel)).getError());
        // None of these submits sends a design.
        assertTrue(server.state().designs.isEmpty());
    }

    /** Opens the upload popup and taps one of its choices; returns the intent it started, if any. */
    private Intent choose(int choice) {
        // the camera needs a camera app; a device has one
        if (choice == R.id.txtCameraFgUploadDesign) {
            // The resolve info names a package and an activity, and is registered for a plain
            // capture intent, so the package manager finds an app for the camera choice.
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            camera.activityInfo.name = "com.example.camera.Capture";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        }
        click(R.id.txtUploadYourDesignFgCustJewel);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(choice));
        // Every choice closes the popup.
        assertFalse(popup.isShowing());
        // This returns null when the choice started nothing. It also consumes the started intent,
        // so a later call sees only newer ones.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * All four fields are set on every call, empty strings included, so one call replaces
     * everything typed before.
     */
    private void fill(String email, String colour, String goldKt, String comment) {
        ((EditText) activity.findViewById(R.id.etEmailIdFgCustJewel)).setText(email);
        ((EditText) activity.findViewById(R.id.etPreferredColorAndClarityFgCustJewel)).setText(colour);
        ((EditText) activity.findViewById(R.id.etPreferredGoldKtFgCustJewel)).setText(goldKt);
        ((EditText) activity.findViewById(R.id.etCommentFgCustJewel)).setText(comment);
    }

    /**
     * This submits, then reads the field's error. String.valueOf turns no error into "null", so
     * the assertion fails with readable text.
     */
    private void assertError(int id, String message) {
        click(R.id.txtSubmitFgCustJewel);
        assertEquals(message, String.valueOf(((EditText) activity.findViewById(id)).getError()));
    }

    /** Submits and waits (bounded) for the upload, which runs off the main thread, to answer. */
    private void submit() {
        click(R.id.txtSubmitFgCustJewel);
        Dialog progress = ShadowDialog.getLatestDialog();
        // settle stops after a short quiet spell on the main looper, which can come before an
        // off-thread upload answers. The loop keeps settling until the progress dialog closes, for
        // at most 20 seconds, then asserts that it closed.
        long end = System.currentTimeMillis() + 20000;
        while (progress.isShowing() && System.currentTimeMillis() < end)
            settle();
        assertFalse(progress.isShowing());
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour fills the bitmap, so the picture is not blank.
        bitmap.eraseColor(Color.rgb(200, 160, 40));
        return bitmap;
    }

    private static void assertPicture(byte[] jpeg, int width, int height) {
        // The first two bytes must be the JPEG start-of-image marker, and the whole array must
        // then decode at the expected width and height.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap got = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width, got.getWidth());
        assertEquals(height, got.getHeight());
    }
}
