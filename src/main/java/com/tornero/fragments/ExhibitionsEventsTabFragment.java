/*
 * Shows one tab's list of exhibition events and opens a swipeable full-screen image viewer when
 * the list adapter reports a tapped row. newInstance stores the tab name in the fragment arguments
 * and the two event lists in static fields shared by every instance, so all tabs read whichever
 * lists were passed most recently. onCreateView picks the future or past list by comparing the tab
 * name with fixed strings, and onMethodCallback makes the same choice to find the tapped event's
 * images.
 */
package com.tornero.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.adapter.AdapterExhibitionsEventList;
import com.tornero.common.CommonUtilities;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.ExhibitionEventClass;
import com.tornero.volley.TouchImageView;

import java.util.ArrayList;

public class ExhibitionsEventsTabFragment extends Fragment implements AdapterCallback {

    View view;
    Bundle bundle;
    RecyclerView recycEventsList;
    AdapterExhibitionsEventList adapterExhibitionsEventList;
    TextView txtNoEvents;
    /**
     * Static, so newInstance sets them for the whole class rather than per fragment; each instance
     * reads them at view creation and on row taps.
     */
    private static ArrayList<ExhibitionEventClass> futureEventTabList;
    private static ArrayList<ExhibitionEventClass> pastEventTabList;
    /**
     * Read from the arguments in onCreateView and reused by onMethodCallback to pick the same list
     * the rows were built from.
     */
    String tabName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        bundle = new Bundle();
        // Holds the arguments set by newInstance; a fragment created any other way gets null here,
        // and the tab-name lookup in onCreateView then throws into its catch.
        bundle = this.getArguments();
    }

    /**
     * Only the tab name goes into the arguments; the lists are shared through the static fields
     * and are not saved with the fragment.
     */
    public static ExhibitionsEventsTabFragment newInstance(String tabName, ArrayList<ExhibitionEventClass> futureEventMainList, ArrayList<ExhibitionEventClass> pastEventMainList) {

        ExhibitionsEventsTabFragment exhibitionsEventsTabFragment = new ExhibitionsEventsTabFragment();

        Bundle args = new Bundle();
        args.putString("tabName", tabName);
        exhibitionsEventsTabFragment.setArguments(args);

        futureEventTabList = futureEventMainList;
        pastEventTabList = pastEventMainList;

        return exhibitionsEventsTabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exhibitions_events_tab, container, false);

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        try {

            initValues();

            // Must match the strings used for the tab names in the main fragment exactly, or
            // neither branch below runs and the list stays empty.
            tabName = this.bundle.getString("tabName");

            if (tabName != null) {

                if (tabName.equals("Future Events")) {

                    // An empty list shows the no-events text and hides the recycler; the past tab
                    // follows the same rule.
                    if (futureEventTabList.size() > 0) {
                        // The fragment passes itself as the callback, so row taps come back to
                        // onMethodCallback with the row position.
                        adapterExhibitionsEventList = new AdapterExhibitionsEventList(getContext(), futureEventTabList, this);
                        recycEventsList.setAdapter(adapterExhibitionsEventList);

                    } else {
                        txtNoEvents.setVisibility(View.VISIBLE);
                        recycEventsList.setVisibility(View.GONE);
                    }
                }

                if (tabName.equals("Past Events")) {

                    if (pastEventTabList.size() > 0) {
                        adapterExhibitionsEventList = new AdapterExhibitionsEventList(getContext(), pastEventTabList, this);
                        recycEventsList.setAdapter(adapterExhibitionsEventList);

                    } else {
                        txtNoEvents.setVisibility(View.VISIBLE);
                        recycEventsList.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Needs view to be inflated; gives the event list a vertical, non-reversed linear layout.
     */
    private void initValues() {
        txtNoEvents = view.findViewById(R.id.txtNoDataFgTabEvents);

        recycEventsList = view.findViewById(R.id.recycViewFgTabEvents);
        recycEventsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The position comes from the adapter and indexes the same list it was built from; events
     * without images open nothing. A bad position is caught and printed.
     */
    @Override
    public void onMethodCallback(int pos) {

        try {

            if (tabName.equals("Future Events")) {

                ExhibitionEventClass future_ExhibitionEventClass = futureEventTabList.get(pos);

                if (future_ExhibitionEventClass.getMultiImageUrl().size() > 0) {

                    ArrayList<String> futureImageUrlList = future_ExhibitionEventClass.getMultiImageUrl();

                    openZoomImageDialog(futureImageUrlList);

                }

            } else if (tabName.equals("Past Events")) {

                ExhibitionEventClass past_ExhibitionEventClass = pastEventTabList.get(pos);

                if (past_ExhibitionEventClass.getMultiImageUrl().size() > 0) {

                    ArrayList<String> pastImageUrlList = past_ExhibitionEventClass.getMultiImageUrl();

                    openZoomImageDialog(pastImageUrlList);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a title-less, transparent, full-screen dialog holding a pager with one zoomable page
     * per URL. The back key, a touch outside, or the close icon dismisses it.
     */
    private void openZoomImageDialog(ArrayList<String> zoomImageUrlList) {

        try {

            final View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_dialog_events_zoom_image, null);
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(mView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ViewPager viewPager = mView.findViewById(R.id.viewPagerZoomImageFgExhibitionsEvents);
            viewPager.setAdapter(new MainImageViewPagerAdapter(getActivity(), zoomImageUrlList));

            mView.findViewById(R.id.imgCloseFgExhibitionsEvents).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is new on each call, so the check only guards against showing it twice.
            if (!dialog.isShowing())
                dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates and removes page views directly instead of using fragments; each page is a touch
     * image view loaded from one URL of the list.
     */
    private class MainImageViewPagerAdapter extends PagerAdapter {
        ArrayList<String> zoomImageList;

        Activity activity;

        MainImageViewPagerAdapter(Activity activity, ArrayList<String> imageList) {
            this.zoomImageList = imageList;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return zoomImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            View pageView = inflater.inflate(R.layout.cell_exhibitions_events_zoom_image, container, false);

            TouchImageView imageView = pageView.findViewById(R.id.imgZoomImgClEvents);

            // Loading is skipped when the fragment has no context, since Glide.with needs one; the
            // page is then added without an image.
            if (getContext() != null)
                Glide.with(ExhibitionsEventsTabFragment.this.getContext())
                        .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
                        .load(zoomImageList.get(pos))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(imageView);

            pageView.setTag(pos);
            container.addView(pageView, 0);

            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are the views themselves, because instantiateItem returns the inflated view as
            // the page object.
            return view == obj;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the page view so pages the pager drops are no longer held by the container.
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // No state is kept, so nothing is handed back for the pager to restore.
            return null;
        }
    }

}
