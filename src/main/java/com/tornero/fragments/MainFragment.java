/*
 * Shows a horizontally scrolling, snapping banner strip and moves it forward one screen width
 * every four seconds. onCreateView inflates the layout and sets up the RecyclerView in initValues.
 * It then calls callBannerListService, whose Volley response fills bannerList, keeps a copy in
 * bannerListRepeat and hands the list to a new adapter. A background thread built in
 * fun_slideAnimation posts scrolls to the UI thread and appends the saved copy near the end so the
 * strip keeps going, and onStop interrupts that thread. Taps come back through onMethodCallback,
 * which opens a MainActivity screen chosen by the tapped banner's navigation type.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.activities.MainActivity;
import com.tornero.activities.NoInternetActivity;
import com.tornero.adapter.AdapterBannerList;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.custom.CustomRecyclerView;
import com.tornero.custom.NetworkUtil;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.BannerClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment implements AdapterCallback
{
    /**
     * Root view inflated in onCreateView; initValues looks the RecyclerView up from it, so it must
     * be assigned first.
     */
    View view;
    CustomRecyclerView recyclerViewBanner;
    /**
     * Items shown by the adapter. It grows during auto-scroll as copies of bannerListRepeat are
     * appended, so positions passed to onMethodCallback can point past the first set of banners.
     */
    ArrayList<BannerClass> bannerList;
    AdapterBannerList adapterBannerList;
    /**
     * Snapshot of one full set of banners from the response, appended to bannerList each time the
     * slider nears the end.
     */
    ArrayList<BannerClass> bannerListRepeat;
    /**
     * Set after the first slider thread is started; see the start logic in fun_slideAnimation.
     */
    private boolean isRunning = false;
    /**
     * Current auto-scroll thread. initValues and onStop interrupt it so that its pending wait
     * throws and the loop exits.
     */
    Thread thread;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Passing the container with attachToRoot false gives correct layout params without
        // attaching, since the fragment manager attaches the returned view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, container, false);
        CommonUtilities.hideSoftKeyboard(getActivity());
        if(getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Must run before the request so recyclerViewBanner exists when the response sets the
        // adapter.
        initValues();
        callBannerListService();
        return view;
    }

    private void initValues()
    {
        try
        {
            recyclerViewBanner = view.findViewById(R.id.recycBannerFgMain);
            // Horizontal and not reversed. With the LinearSnapHelper, each smooth scroll or fling
            // settles with a single item snapped into place.
            recyclerViewBanner.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(recyclerViewBanner);
            // Stops a slider left from an earlier view before the new request can start another
            // one.
            if (thread != null) {
                thread.interrupt();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callBannerListService()
    {
        // Both lists are recreated on every call, so a reload does not append onto the previous
        // banners.
        bannerList = new ArrayList<>();
        bannerListRepeat = new ArrayList<>();
        // The progress dialog stays up until the response, a parse failure or a network error
        // dismisses it.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        final String url = CommonUtilities.url + "App_Banner";

        JsonObjectUTF8 objectRequest = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jObj)
                    {
                        try
                        {
                            // Only RespCode111 carries data; any other code just closes the dialog
                            // and leaves the strip without an adapter.
                            if(jObj.getString(CommonConstants.ResponseCode).equals(CommonConstants.RespCode111))
                            {
                                JSONArray jsonarray = jObj.getJSONArray(CommonConstants.ResponseData);

                                // A missing key makes getJSONObject, getInt or getString throw
                                // into the catch, and the adapter is then never set, even for
                                // banners already parsed.
                                for (int i=0; i<jsonarray.length(); i++) {
                                    BannerClass bc = new BannerClass();
                                    JSONObject obj = jsonarray.getJSONObject(i);
                                    bc.setNavigationType(obj.getInt("NevigationType"));  //0 StyleCode ,1 OrderCategory 2 Group Name 3 for just launch
                                    bc.setGrpGroupNo(obj.getInt("GrpGroupNo"));
                                    bc.setGrpGroupName(obj.getString("GrpGroupName"));
                                    bc.setOrderCategoryId(obj.getString("OrderCategoryId"));
                                    bc.setOrderCategoryName(obj.getString("OrderCategoryName"));
                                    bc.setStyleCode(obj.getString("StyleCode"));
                                    // The image file name is appended to the banner base URL and
                                    // passed through removeSpace before it is stored.
                                    String bannerImageUrl = CommonUtilities.removeSpace(CommonUtilities.urlBannerImageList + obj.getString("MobileBannerImage"));
                                    bc.setBannerImageUrl(bannerImageUrl);
                                    bannerList.add(bc);
                                }

                                dialog.dismiss();

                                // Taken before any auto-scroll append, so it holds exactly one
                                // copy of the fetched banners.
                                bannerListRepeat.addAll(bannerList);

                                adapterBannerList = new AdapterBannerList(getContext(), bannerList, MainFragment.this);
                                recyclerViewBanner.setAdapter(adapterBannerList);

                                // With an empty array the adapter is still set, but no slider
                                // thread is started.
                                if(bannerList.size() > 0)
                                    fun_slideAnimation();
                            }
                            else
                            {
                                dialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        error.printStackTrace();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        objectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(objectRequest);
    }

    private void fun_slideAnimation()
    {
        if(getActivity() != null) {
            // Display width in pixels; each tick scrolls the strip horizontally by this amount.
            final int maxX = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locks the Runnable itself, which wait requires. wait(4000) then pauses four
                    // seconds per tick, or throws at once if the thread is interrupted.
                    synchronized (this) {
                        try {
                            // The size is reread on every pass, and the UI posts append copies, so
                            // the loop continues past the first set. With 5 banners, the post for
                            // j = 3 (5 − 2) makes the list 10 long and the loop runs on to i = 9.
                            // The post for j = 8 makes it 15, and so on, until an interrupt or a
                            // detached activity ends it.
                            for (int i = 0; i < bannerList.size(); i++) {
                                wait(4000); //set delay
                                // Returns once the fragment is detached, since there is then no
                                // activity to post to.
                                if (getActivity() == null)
                                    return;

                                // Effectively final copy of i so the posted Runnable can read it.
                                final int j = i;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewBanner.smoothScrollBy(maxX, 0);

                                        if (j == (bannerList.size() - 2)) {
                                            bannerList.addAll(bannerListRepeat);
                                            adapterBannerList.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A thread just built here has not been interrupted, so either branch starts it;
            // isRunning only records that a slider has been started at least once.
            if (!isRunning) {
                thread.start();
                isRunning = true;
            } else if (!thread.isInterrupted()) {
                thread.start();
            }
        }
    }

    /**
     * Uses the adapter position as an index into bannerList, including appended copies, so a tap
     * on the second set acts like its original. Type 0 opens by style code only when the code is
     * non-empty, passing it twice. Types 1, 2 and 3 open the category, group or just-launch
     * screens, and any other value does nothing. Without a network it opens NoInternetActivity
     * instead. If the host is not a MainActivity, the cast throws and the catch only logs it.
     */
    @Override
    public void onMethodCallback(int position)
    {
        try
        {
            if (getContext() != null && NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                BannerClass bcl = bannerList.get(position);

                if(getActivity() != null)
                {
                    if(bcl.getNavigationType() == 0) //StyleCode
                    {
                        if(!bcl.getStyleCode().isEmpty())
                            ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromMain,"", "", bcl.getStyleCode(), bcl.getStyleCode());
                    }
                    else if(bcl.getNavigationType() == 1) // OrderCategory
                    {
                        String orderCategoryId = bcl.getOrderCategoryId();
                        String orderCategoryName = bcl.getOrderCategoryName();
                        ((MainActivity) getActivity()).openCategoryFragment(CommonConstants.IsFromCollection,orderCategoryName,orderCategoryId);
                    }
                    else if(bcl.getNavigationType() == 2) // group Name
                    {
                        String grpGroupNo = String.valueOf(bcl.getGrpGroupNo());
                        String grpGroupName = bcl.getGrpGroupName();
                        ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromMain, "", grpGroupNo, grpGroupName, "");
                    }
                    else if(bcl.getNavigationType() == 3) // just launch
                    {
                        ((MainActivity) getActivity()).openRecentlyViewedFragment(CommonConstants.IsFromJustLaunch,"", "", "Just Launch", "");
                    }
                }
            }
            else
            {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try
        {
            // Interrupting makes the pending wait throw InterruptedException, which ends the
            // slider's run loop.
            if (thread != null) {
                if (thread.isAlive())
                    thread.interrupt();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
