/*
 * Shows a user's orders in two tabs, pending and completed, each backed by a MyOrdersTabFragment
 * inside a ViewPager linked to a TabLayout. onCreateView finds the views and starts an
 * asynchronous App_ViewOrders request through initValues, then builds the pager at once with the
 * two still-empty order lists. When the response arrives with RespCode111, both lists are filled
 * in place and setupViewPager runs again, replacing the adapter with fresh tab fragments that read
 * the filled lists. Every other response code, parse failure or network error only closes the
 * progress dialog, leaving the empty tabs in place.
 */
package com.tornero.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.MyOrdersClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its onMethodCallback is empty; order taps are handled by MyOrdersTabFragment, which passes
 * itself to AdapterOrderList.
 */
public class MyOrdersMainFragment extends Fragment implements AdapterCallback {
    View view;
    /**
     * tabList holds the tab captions in display order; tabNameArr is the array copy that
     * setupViewPager and getPageTitle index by page position.
     */
    ArrayList<String> tabList;
    String[] tabNameArr;
    /**
     * The same two list objects are handed to every tab fragment, so they must exist before
     * setupViewPager first runs, which loadAllOrdersList ensures by allocating them synchronously.
     */
    ArrayList<MyOrdersClass> pendingOrderMainList,completeOrderMainList;
    String tabName;
    /**
     * Replaced on every setupViewPager call, so the instance made in onCreateView is overwritten
     * almost at once.
     */
    SectionsPagerAdapter  mSectionsPagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders_main, container, false);
        try
        {
            // Closes any open keyboard and makes the window resize rather than pan when one
            // appears; getActivity is null when the fragment is detached, hence the check.
            CommonUtilities.hideSoftKeyboard(getActivity());
            if(getActivity()!= null)
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Must run first: it binds viewPager and tabLayout, which the next lines use, and
            // allocates the order lists that setupViewPager passes to the tabs.
            initValues(view);

            // This adapter has no fragments; setupViewPager below builds and installs the one that
            // does.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            setupViewPager(viewPager);

            // Position 0 is the pending tab, given the order initValues adds the captions.
            viewPager.setCurrentItem(0);
            // Creates one tab per adapter page, titled through getPageTitle.
            tabLayout.setupWithViewPager(viewPager);

            // Only delegates to the base listener, which moves the pager to the selected tab's
            // page, the same behaviour setupWithViewPager already registers.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                }
            });

            // All three callbacks are empty, so this listener changes no behaviour.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        }
        catch (Exception ex) {
            // Any setup failure is only logged, and the partly built view is still returned.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Binds the pager and tab views, fixes the captions to pending then completed, and starts the
     * orders request.
     */
    private void initValues(View view){
        viewPager = view.findViewById(R.id.viewPagerFgMyOrder);
        tabLayout = view.findViewById(R.id.tab_layoutFgMyOrder);

        tabList = new ArrayList<String>();

        tabList.add(CommonConstants.CapPendingOrder);
        tabList.add(CommonConstants.CapCompletedOrder);

        // With the two entries above, index 0 is the pending caption and index 1 the completed
        // one.
        tabNameArr = new String[tabList.size()];
        for(int i =0;i<tabList.size();i++)
        {
            tabNameArr[i] = tabList.get(i);
        }
        // Returns at once: the request is asynchronous, and the lists it allocates stay empty
        // until its response is parsed.
        loadAllOrdersList(createOrderListJson());
    }

    /**
     * Called once from onCreateView with empty lists and again after a successful response; each
     * call builds a new adapter with new tab fragments, so every tab rebinds from the current list
     * contents.
     */
    private void setupViewPager(ViewPager viewPager) {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        for (int i = 0; i <tabList.size(); i++) {
            tabName = tabNameArr[i];
            // Every tab receives both lists; the caption stored in its arguments decides which one
            // it shows.
            mSectionsPagerAdapter.addFrag(MyOrdersTabFragment.newInstance(tabName, pendingOrderMainList, completeOrderMainList), tabName);
        }

        // Setting a new adapter makes the pager discard the previous adapter's pages and create
        // these fragments.
        viewPager.setAdapter(mSectionsPagerAdapter);
    }

    /**
     * Serves the prebuilt tab fragments in the order addFrag received them.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> mFragmentList = new ArrayList<>();
        List<String> mFragmentTitleList = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer tabNameArr; they match mFragmentTitleList because
            // setupViewPager adds both by the same index.
            return tabNameArr[position];
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so pages are
         * recreated instead of reused.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Builds the payload {"UserId": id}; when no user id is stored, the string "0" is sent.
     */
    private String createOrderListJson() {
        JSONObject objVal = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String userId = pref.getString(CommonConstants.KeyUserId, "0");
            objVal.put("UserId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objVal.toString();
    }

    /**
     * The JSON payload reaches the server only through the headers built by
     * CommonUtilities.getHeaders, since the GET body is null; a modal progress dialog stays up
     * until a response or error arrives.
     */
    private void loadAllOrdersList(String jsonString) {
        pendingOrderMainList = new ArrayList<>();
        completeOrderMainList = new ArrayList<>();
        String url = CommonUtilities.url + "App_ViewOrders";
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            switch (responseCode) {
                                case CommonConstants.RespCode111:
                                   // Dismissed before parsing; if parsing then throws, the catch
                                   // only dismisses again when the dialog is still showing.
                                   dialog.dismiss();

                                    JSONArray arrJson = response.getJSONArray(CommonConstants.ResponseData);
                                    // Only the first element of ResponseData is read; it carries
                                    // both order arrays.
                                    JSONObject jsonObject = arrJson.getJSONObject(0);

                                    // PendingOrders feeds the pending tab and Orders the completed
                                    // tab; a missing key throws, skipping the rebuild and leaving
                                    // the tabs empty.
                                    JSONArray arrPendingJson = jsonObject.getJSONArray("PendingOrders");
                                    JSONArray arrCompleteJson = jsonObject.getJSONArray("Orders");

                                    // An empty array leaves its list empty, and that tab then
                                    // shows its no-data text.
                                    if(arrPendingJson.length() > 0)
                                    {
                                        for(int i=0; i<arrPendingJson.length(); i++)
                                        {
                                            JSONObject objItem = arrPendingJson.getJSONObject(i);
                                            MyOrdersClass myOrdersClass = new MyOrdersClass();
                                            myOrdersClass.setOrderId(objItem.getInt("WebMfgOrderId"));
                                            myOrdersClass.setOrderNo(objItem.getString("Web_Order_No"));
                                            myOrdersClass.setOrderDate(objItem.getString("OrderDate"));
                                            myOrdersClass.setApprovedStatus(objItem.getString("ApprovedStatus"));
                                            myOrdersClass.setQty(objItem.getInt("QTY"));
                                            myOrdersClass.setTotal(objItem.getDouble("TOTAL"));

                                            pendingOrderMainList.add(myOrdersClass);
                                        }
                                    }
                                    if(arrCompleteJson.length() > 0)
                                    {
                                        for(int i=0; i<arrCompleteJson.length(); i++)
                                        {
                                            JSONObject objItem = arrCompleteJson.getJSONObject(i);
                                            MyOrdersClass myOrdersClass = new MyOrdersClass();
                                            myOrdersClass.setOrderId(objItem.getInt("WebMfgOrderId"));
                                            myOrdersClass.setOrderNo(objItem.getString("Web_Order_No"));
                                            myOrdersClass.setOrderDate(objItem.getString("OrderDate"));
                                            myOrdersClass.setApprovedStatus(objItem.getString("ApprovedStatus"));
                                            myOrdersClass.setQty(objItem.getInt("QTY"));
                                            myOrdersClass.setTotal(objItem.getDouble("TOTAL"));

                                            completeOrderMainList.add(myOrdersClass);
                                        }
                                    }

                                    // Rebuilds the pager so each tab fragment is created again and
                                    // binds the loaded orders.
                                    setupViewPager(viewPager);

                                    break;

                                // These codes carry no data here: they only close the dialog,
                                // leaving the empty tabs from the first setupViewPager call.
                                case CommonConstants.RespCode222:
                                    dialog.dismiss();
                                    break;

                                case CommonConstants.RespCode333:
                                    dialog.dismiss();
                                    break;

                                case CommonConstants.RespCode000:
                                    dialog.dismiss();
                                    break;

                                default:
                                    dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged only; the empty tabs stay and no further request is made here.
                error.printStackTrace();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when sending, which is how the createOrderListJson
                // payload goes out.
                return CommonUtilities.getHeaders(jsonString, "");
            }
        };
        // defaultRetryPolicy decides timeouts and retries before onErrorResponse is reached.
        jsonObjReq.setRetryPolicy(CommonUtilities.defaultRetryPolicy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onMethodCallback(int position) {

    }
}
