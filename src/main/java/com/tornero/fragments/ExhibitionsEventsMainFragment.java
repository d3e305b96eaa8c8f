/*
 * Shows a two-tab pager of future and past exhibition events for the stored user, filled from one
 * network request. onCreateView finds the views and tab names through initValues, which also
 * queues the event request at once, then builds the pager over the still-empty lists and binds the
 * tab strip to it. When the request succeeds, onResponse fills the two shared lists and calls
 * setupViewPager again, which installs a new adapter with fresh tab fragments over the filled
 * lists. A progress dialog is shown while the request runs and is dismissed on every response and
 * error path.
 */
package com.tornero.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornero.R;
import com.tornero.common.AppController;
import com.tornero.common.CommonConstants;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.CustomProgressDialog;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.ExhibitionEventClass;
import com.tornero.volley.JsonObjectUTF8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitionsEventsMainFragment extends Fragment implements AdapterCallback {

    /**
     * Root layout inflated in onCreateView; initValues looks up the pager and tab layout inside
     * it, so it must be set first.
     */
    View view;

    TabLayout tabLayout;
    ViewPager viewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ArrayList<String> tabList;
    /**
     * Created anew by each loadAllEventsList call and passed by reference to every tab fragment;
     * onResponse appends to these same list objects.
     */
    ArrayList<ExhibitionEventClass> futureEventMainList, pastEventMainList;
    /**
     * Array copy of tabList whose indexes line up with pager positions, which getPageTitle relies
     * on.
     */
    String[] tabNameArr;
    /**
     * Holds only the last tab name assigned in setupViewPager's loop.
     */
    String tabName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation has to happen before initValues, which searches this view for the pager and
        // the tab layout.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exhibitions_events_main, container, false);

        // Hides any soft keyboard left open by the previous screen, using the window's decor view
        // token.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        // Any failure in the setup below is printed and the inflated view is still returned,
        // possibly without a working pager.
        try {

            // Also starts the network load, so the request is already in flight when the pager is
            // built and the lists it created are normally still empty at that point.
            initValues();

            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);

            // Installs an adapter holding one tab fragment per name in tabList, built over the
            // current list objects.
            setupViewPager(viewPager);

            viewPager.setCurrentItem(0);

            // Binding after the adapter is in place lets the tab layout create one tab per page,
            // titled through getPageTitle.
            tabLayout.setupWithViewPager(viewPager);

            // Selecting a tab moves the pager to that page through the default listener behaviour;
            // nothing else is done on selection.
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Must run after view is inflated. Builds the fixed tab names, whose exact text the tab
     * fragment compares against to pick its list, then builds the request body and starts loading
     * events.
     */
    private void initValues() {

        viewPager = view.findViewById(R.id.viewPagerFgExhibitionsEvents);
        tabLayout = view.findViewById(R.id.tab_layoutFgExhibitionsEvents);

        tabList = new ArrayList<>();
        tabList.add("Future Events");
        tabList.add("Past Events");

        // Position 0 becomes Future Events and position 1 Past Events, matching the order in
        // tabList.
        tabNameArr = new String[tabList.size()];

        for (int i = 0; i < tabList.size(); i++) {
            tabNameArr[i] = tabList.get(i);
        }

        String eventListJson;

        eventListJson = createEventListJson();

        loadAllEventsList(eventListJson);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Creates a new adapter on each call, so it can run both at creation time and after data
     * arrives; each tab gets a new fragment built over the current list objects. Page titles come
     * from tabNameArr, so the order of tabList decides which title each page shows.
     */
    private void setupViewPager(ViewPager pager) {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < tabList.size(); i++) {
            tabName = tabNameArr[i];
            // newInstance receives both lists, not only the one matching the tab; the tab fragment
            // chooses between them by its name.
            mSectionsPagerAdapter.addFrag(ExhibitionsEventsTabFragment.newInstance(tabName, futureEventMainList, pastEventMainList), tabName);
        }
        pager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public void onMethodCallback(int pos) {
    }

    /**
     * Pager adapter backed by two parallel lists filled through addFrag; getItem hands back the
     * stored fragment for a position instead of creating one.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragmentList = new ArrayList<>();

        List<String> mFragmentTitleList = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are kept in range by getCount, which reports exactly the number of
            // fragments added.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Reads the outer fragment's tabNameArr rather than mFragmentTitleList; the two agree
            // because addFrag is called in tabList order.
            return tabNameArr[position];
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        // forces the pages to be rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Builds the request body as a JSON object holding the stored user id. For a stored id of 42
     * this yields {"UserId":"42"}; when no id is stored the default "0" is sent.
     */
    private String createEventListJson() {

        String data = "";

        SharedPreferences shrd = PreferenceManager.getDefaultSharedPreferences(getContext());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserId", shrd.getString(CommonConstants.KeyUserId, "0"));
            data = jsonObject.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Requests all events with a GET, carrying the JSON body in a custom header, and parses the
     * reply into the future and past lists. Both lists are replaced with new empty ones first, so
     * results from an earlier load are not appended to.
     */
    private void loadAllEventsList(final String data) {

        futureEventMainList = new ArrayList<>();
        pastEventMainList = new ArrayList<>();

        String url = CommonUtilities.url + "App_EventsAndExhibition";

        // Shown before the request is queued; each branch of onResponse and onErrorResponse
        // dismisses it.
        final Dialog dialog = CustomProgressDialog.progressDialogShow(getContext());
        JsonObjectUTF8 jsonObjReq = new JsonObjectUTF8(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Only RespCode111 leads to parsing; every other code just closes the
                            // progress dialog. A missing code or status key throws JSONException
                            // and ends in the catch below.
                            String responseCode = response.getString(CommonConstants.ResponseCode);
                            response.getString(CommonConstants.ResponseStatus);

                            switch (responseCode) {

                                case CommonConstants.RespCode111:

                                    ExhibitionEventClass exhibitionEventClass;

                                    // The data array is read by position: element 0 must hold a
                                    // FutureEvent array and element 1 a PastEvent array; a shorter
                                    // array throws and the pager is not rebuilt.
                                    JSONArray responseDataArr = response.getJSONArray(CommonConstants.ResponseData);

                                    JSONObject futureEvent = responseDataArr.getJSONObject(0);
                                    JSONArray FutureEventListArr = futureEvent.getJSONArray("FutureEvent");
                                    if (FutureEventListArr.length() > 0) {

                                        for (int i = 0; i < FutureEventListArr.length(); i++) {

                                            exhibitionEventClass = new ExhibitionEventClass();

                                            JSONObject futureEventListObj = FutureEventListArr.getJSONObject(i);

                                            // Each of these keys is required; a missing one
                                            // throws, leaving the lists with only the events
                                            // parsed so far and skipping the pager rebuild.
                                            exhibitionEventClass.setEventTitle(futureEventListObj.getString("EventTitle"));
                                            exhibitionEventClass.setEventDate(futureEventListObj.getString("EventDate"));
                                            exhibitionEventClass.setEventDescription(futureEventListObj.getString("EventDescription"));

                                            JSONArray futureEventImageListArr = futureEventListObj.getJSONArray("EventImage");

                                            ArrayList<String> futureMultiImageUrlList = new ArrayList<>();
                                            String futureEventImageUrl;

                                            for (int j = 0; j < futureEventImageListArr.length(); j++) {

                                                JSONObject futureEventImgObj = futureEventImageListArr.getJSONObject(j);
                                                // Each image object supplies a file name that is
                                                // appended to the image base URL.
                                                futureEventImageUrl = CommonUtilities.urlEventImageList + futureEventImgObj.getString("EventImage");

                                                // Spaces are percent-encoded so the URL can be
                                                // requested: a name such as "stand a.jpg" ends as
                                                // "stand%20a.jpg". Other characters are left
                                                // unchanged.
                                                if (!futureEventImageUrl.isEmpty() && futureEventImageUrl.contains(" "))
                                                    futureEventImageUrl = futureEventImageUrl.replace(" ", "%20");

                                                futureMultiImageUrlList.add(futureEventImageUrl);

                                                exhibitionEventClass.setMultiImageUrl(futureMultiImageUrlList);

                                            }

                                            // The first image becomes the event's main image; an
                                            // event whose image array is empty gets an empty main
                                            // image URL.
                                            if (futureMultiImageUrlList.size() > 0)
                                                exhibitionEventClass.setEventImageUrl(futureMultiImageUrlList.get(0));
                                            else
                                                exhibitionEventClass.setEventImageUrl("");

                                            futureEventMainList.add(exhibitionEventClass);

                                        }
                                    }

                                    // Past events go through the same steps as future ones, read
                                    // from the second data element.
                                    JSONObject pastEvent = responseDataArr.getJSONObject(1);
                                    JSONArray PastEventListArr = pastEvent.getJSONArray("PastEvent");
                                    if (PastEventListArr.length() > 0) {

                                        for (int i = 0; i < PastEventListArr.length(); i++) {

                                            exhibitionEventClass = new ExhibitionEventClass();

                                            JSONObject PastEventListObj = PastEventListArr.getJSONObject(i);

                                            exhibitionEventClass.setEventTitle(PastEventListObj.getString("EventTitle"));
                                            exhibitionEventClass.setEventDate(PastEventListObj.getString("EventDate"));
                                            exhibitionEventClass.setEventDescription(PastEventListObj.getString("EventDescription"));

                                            JSONArray pastEventImageListArr = PastEventListObj.getJSONArray("EventImage");

                                            ArrayList<String> pastMultiImageUrlList = new ArrayList<>();
                                            String pastEventImageUrl;

                                            for (int k = 0; k < pastEventImageListArr.length(); k++) {

                                                JSONObject pastEventImgObj = pastEventImageListArr.getJSONObject(k);
                                                pastEventImageUrl = CommonUtilities.urlEventImageList + pastEventImgObj.getString("EventImage");

                                                if (!pastEventImageUrl.isEmpty() && pastEventImageUrl.contains(" "))
                                                    pastEventImageUrl = pastEventImageUrl.replace(" ", "%20");

                                                pastMultiImageUrlList.add(pastEventImageUrl);

                                            }
                                            exhibitionEventClass.setMultiImageUrl(pastMultiImageUrlList);

                                            if (pastMultiImageUrlList.size() > 0)
                                                exhibitionEventClass.setEventImageUrl(pastMultiImageUrlList.get(0));
                                            else
                                                exhibitionEventClass.setEventImageUrl("");

                                            pastEventMainList.add(exhibitionEventClass);
                                        }
                                    }

                                    // Closed only after both lists are complete, just before the
                                    // pager is rebuilt over them.
                                    dialog.dismiss();

                                    // Rebuilding gives each tab a fresh fragment that reads the
                                    // now-filled lists, since the tabs made in onCreateView were
                                    // built while the lists were empty.
                                    setupViewPager(viewPager);
                                    break;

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
                                    break;
                            }

                        } catch (Exception ex) {
                            // The dialog may already be closed if the failure came after the
                            // dismiss above, for example inside setupViewPager, hence the check.
                            if (dialog.isShowing())
                                dialog.dismiss();
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only print the error and close the dialog; the pager
                // keeps whatever tabs it already shows.
                error.printStackTrace();
                dialog.dismiss();
            }
        }) {

            // Volley sends these headers with the GET; the user id JSON travels in the data header
            // because the request carries no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Content-Length", "0");
                headers.put("data", data);
                return headers;
            }
        };
        // 50-second timeout with zero retries, so a slow server produces one failure instead of
        // repeated requests; the backoff multiplier has no effect when there are no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide Volley queue; the listeners run later on the main thread, after
        // onCreateView has returned.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

}
