/*
 * Collects a custom jewellery request. The user picks a design image by camera or gallery through
 * a popup, then fills in email, diamond colour and clarity, gold karat and an optional comment,
 * and submits. Picks come back through onActivityResult into selectedDesignImage, which is cleared
 * by the popup's close button, by a cancelled pick and by a successful submit. Submit runs
 * validateUserData, which on success builds a JSON string and hands it with the bitmap to
 * AsyncTaskRunner. That task shows a progress dialog, uploads both, reads the response code and
 * shows a matching toast. Both taps first need a network connection, otherwise NoInternetActivity
 * is opened.
 */
package com.tornero.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.activities.NoInternetActivity;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomToast;
import com.tornero.custom.NetworkUtil;
import com.tornero.custom.UploadImageFile;

import org.json.JSONObject;

/**
 * The fragment is the click listener for both the upload and submit views, and onClick tells them
 * apart by view id.
 */
public class CustomiseJewelleryFragment extends Fragment implements View.OnClickListener {
    View view;
    TextView txtUploadYourDesign, txtSubmit;
    ImageView imgUploadYourDesign;
    EditText etEmailId, etPreferredColorAndClarity, etPreferredGoldKt, etComment;
    /**
     * Stays null until a camera or gallery pick succeeds, and validateUserData refuses to submit
     * while it is null.
     */
    Bitmap selectedDesignImage = null;

    /**
     * Request codes that only need to differ, so onActivityResult can tell a gallery pick from a
     * camera capture.
     */
    private static final int PICK_FROM_GALLERY = 12;
    private static final int PICK_USING_CAMERA = 11;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Inflated with attachToRoot false because the fragment manager adds the returned view
            // to the container itself. If any setup step throws, the error is printed and whatever
            // view holds is returned.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customise_jewellery, container, false);
            CommonUtilities.hideSoftKeyboard(getActivity());

            if (getActivity() != null) {
                // ADJUST_RESIZE shrinks the window when the keyboard opens, so the lower form
                // fields can still be scrolled into reach.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // Must run after inflation, because it looks up every child inside view.
            initValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initValues() {
        txtUploadYourDesign = view.findViewById(R.id.txtUploadYourDesignFgCustJewel);
        imgUploadYourDesign = view.findViewById(R.id.imgUploadYourDesignFgCustJewel);
        etEmailId = view.findViewById(R.id.etEmailIdFgCustJewel);
        etPreferredColorAndClarity = view.findViewById(R.id.etPreferredColorAndClarityFgCustJewel);
        etPreferredGoldKt = view.findViewById(R.id.etPreferredGoldKtFgCustJewel);
        etComment = view.findViewById(R.id.etCommentFgCustJewel);
        txtSubmit = view.findViewById(R.id.txtSubmitFgCustJewel);

        txtUploadYourDesign.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Connectivity is checked before either action, so even opening the image popup is
        // replaced by NoInternetActivity when offline.
        if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            try {
                switch (v.getId()) {
                    case R.id.txtUploadYourDesignFgCustJewel:
                        openUploadImageDialog();
                        break;

                    case R.id.txtSubmitFgCustJewel:
                        validateUserData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    public void openUploadImageDialog() {
        try {
            if (getActivity() != null) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null) {
                    return;
                }
                final View dialogView = inflater
                        .inflate(R.layout.popup_upload_img_customize_jewellery, null);

                // A new dialog is built on each call, and its three option listeners capture this
                // instance so they can dismiss it.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogView);
                // Not cancelable, so back or an outside tap does not close it; only the camera,
                // gallery and close options do.
                dialog.setCancelable(false);

                if (dialog.getWindow() != null) {

                    // The transparent window background lets the popup layout's own shape show,
                    // and the width spans the screen while the height fits the content.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

                    lp.gravity = Gravity.CENTER;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialogView.findViewById(R.id.txtCameraFgUploadDesign).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Ensure that there's a camera activity to handle the intent
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                // The capture result comes back to onActivityResult under
                                // PICK_USING_CAMERA. With no output URI supplied, the image comes
                                // back as a small bitmap in the "data" extra.
                                startActivityForResult(intent, PICK_USING_CAMERA);
                            }
                        }
                    });

                    dialogView.findViewById(R.id.txtGalleryFgUploadDesign).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intentPhotoLibrary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The gallery pick returns a content URI in the result intent's data,
                            // which onActivityResult decodes.
                            startActivityForResult(intentPhotoLibrary, PICK_FROM_GALLERY);
                        }
                    });

                    dialogView.findViewById(R.id.imgCloseFgUploadDesign).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Closing the popup also discards any design chosen earlier, so
                            // submitting then asks for a new file.
                            selectedDesignImage = null;
                            imgUploadYourDesign.setVisibility(View.GONE);
                        }
                    });

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
    }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result stores a bitmap. If reading it throws, the error is printed and
        // the earlier selection and visibility stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == PICK_USING_CAMERA) {
                    // The camera result holds only the thumbnail bitmap from the extras.
                    selectedDesignImage = (Bitmap) data.getExtras().get("data");
                    imgUploadYourDesign.setVisibility(View.VISIBLE);
                }

                if (requestCode == PICK_FROM_GALLERY) {
                    // Decodes the full bitmap from the picked content URI.
                    selectedDesignImage = MediaStore.Images.Media.getBitmap(this.getContext().getContentResolver(), data.getData());
                    imgUploadYourDesign.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled pick clears the earlier selection too. For example, choosing a gallery
            // image and then cancelling a camera capture leaves no image, and submit shows the
            // choose-file toast.
            selectedDesignImage = null;
            imgUploadYourDesign.setVisibility(View.GONE);
        }

    }

    /**
     * Checks in a fixed order and stops at the first failure: image, email present, email format,
     * colour and clarity, then gold karat; the comment is never required. Each later branch clears
     * the errors of the fields before it. For example, with an image, a valid email, a colour and
     * an empty karat field, the email and colour errors are cleared and only the karat error is
     * set.
     */
    private void validateUserData() {
        if (selectedDesignImage == null) {
            CustomToast.toast(getContext(), "Choose your Design File.");
        } else if (etEmailId.getText().length() == 0) {
            etEmailId.setError("Enter Email Id");
        } else if (!CommonUtilities.isValidEmail(etEmailId.getText().toString())) {
            etEmailId.setError("Enter Correct Email Id");
        } else if (etPreferredColorAndClarity.getText().length() == 0) {
            etEmailId.setError(null);
            etPreferredColorAndClarity.setError("Enter Color & Clarity");

        } else if (etPreferredGoldKt.getText().length() == 0) {
            etEmailId.setError(null);
            etPreferredColorAndClarity.setError(null);
            etPreferredGoldKt.setError("Enter Gold Kt");

        } else {
            // Check Internet Connection
            if (NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // The bitmap and a JSON snapshot of the fields are taken now, so edits made during
                // the upload do not change what is sent.
                new AsyncTaskRunner(selectedDesignImage, createCustomiseJewelleryJson()).execute();
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
    }

    /**
     * Puts the four field texts under fixed keys. The string is assigned only after all puts
     * succeed, so if one throws, an empty string is returned.
     */
    private String createCustomiseJewelleryJson() {
        String customiseJewelleryJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EmailId", etEmailId.getText().toString());
            jsonObject.put("DiamondColor", etPreferredColorAndClarity.getText().toString());
            jsonObject.put("GoldKT", etPreferredGoldKt.getText().toString());
            jsonObject.put("Comment", etComment.getText().toString());
            customiseJewelleryJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customiseJewelleryJson;
    }

    /**
     * Clears the text fields and the chosen design, and hides the image view.
     */
    private void resetFormValues() {
        // Called only after the server reports success, which readies the form for a new request.
        CommonUtilities.hideSoftKeyboard(getActivity());
        selectedDesignImage = null;
        etEmailId.setText("");
        etPreferredColorAndClarity.setText("");
        etPreferredGoldKt.setText("");
        etComment.setText("");
        imgUploadYourDesign.setVisibility(View.GONE);
    }


    /**
     * An inner class, so it can reach the fragment's getActivity, getContext and resetFormValues.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {
        Bitmap selectedImage;
        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute.
         */
        Dialog progressDialog;
        /**
         * responseCode stays empty unless the server returns a known code, and an empty code gives
         * the send-error toast.
         */
        String responseCode = "", responseData = "", dataJson;

        AsyncTaskRunner(Bitmap selectedImage, String dataJson) {
            this.selectedImage = selectedImage;
            this.dataJson = dataJson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the upload starts on the background thread.
            progressDialog = CustomProgressDialog.progressDialogShow(getContext());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The endpoint name is appended to the shared base URL.
                String url = CommonUtilities.url + "App_CustomeDesign";

                // The thread policy detects all violations on this worker thread but only logs
                // them.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
                StrictMode.setThreadPolicy(policy);

                // This local responseData hides the field of the same name. The field is filled
                // only from the parsed JSON in the RespCode333 branch.
                String responseData = new UploadImageFile(url,
                        "mydata.jpg", dataJson).Send_Now(null, selectedImage);

                // An empty body or an empty JSON object leaves responseCode as an empty string,
                // which the default case turns into the send-error toast.
                if (!responseData.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(responseData);

                    if (jsonObject.length() > 0) {
                        // Only the three known codes are stored; any other value leaves
                        // responseCode empty. Only RespCode333 also reads ResponseData, which is
                        // later shown verbatim.
                        if (jsonObject.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111)) {
                            this.responseCode = jsonObject.getString(CommonConstants.ResponseCode);
                        } else if (jsonObject.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode222)) {
                            this.responseCode = jsonObject.getString(CommonConstants.ResponseCode);
                        } else if (jsonObject.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode333)) {
                            this.responseCode = jsonObject.getString(CommonConstants.ResponseCode);
                            this.responseData = jsonObject.getString(CommonConstants.ResponseData);
                        }
                    }

                }
            } catch (Exception e) {
                // A parse or upload exception is printed, and whatever responseCode holds at that
                // point decides the toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Once the fragment has left its activity (turned or closed), that activity and its
            // dialog are gone, and nothing is shown or reset.
            if (getActivity() == null)
                return;
            // Dismissed only after the activity check, since the dialog belongs to that activity's
            // context.
            progressDialog.dismiss();

            // String switch: 111 shows success and resets the form, 222 and any unknown or empty
            // code give the same send-error toast, and 333 shows the server's message.
            switch (responseCode) {
                case CommonConstants.RespCode111:
                    CustomToast.toast(getActivity(), "Your Details Submitted Successfully.");
                    resetFormValues();
                    break;

                case CommonConstants.RespCode222:
                    CustomToast.toast(getActivity(), "Error in Sending Details.");
                    break;

                case CommonConstants.RespCode333:
                    CustomToast.toast(getActivity(), responseData);
                    break;

                default:
                    CustomToast.toast(getActivity(), "Error in Sending Details.");
                    break;
            }
        }
    }
}
