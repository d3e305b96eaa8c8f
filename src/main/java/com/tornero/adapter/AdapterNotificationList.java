/*
 * Binds a list of NotificationClass entries into RecyclerView rows, each showing an image loaded
 * through Glide with the shared grid request options, plus date, title and description text.
 * onCreateViewHolder inflates cell_notification_list. The holder looks up its views once and
 * registers itself as click listener on the row layout and on the image. onBindViewHolder fills
 * the views and stores the row position as view tags. A click reads that tag back and hands the
 * position to the AdapterCallback, so the callback's owner indexes the same list it passed in.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tornero.R;
import com.tornero.common.CommonUtilities;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.NotificationClass;

import java.util.ArrayList;

public class AdapterNotificationList extends RecyclerView.Adapter<AdapterNotificationList.AdapterViewHolder>
{
	private Context context;
	/**
	 * Held by reference, not copied, so the count and every bind read the owner's current list;
	 * the owner's changes appear after a RecyclerView notify call.
	 */
	private ArrayList<NotificationClass> notificationList;
	private AdapterCallback adapterCallback;

	/*************
	 * Constructor For Adapter Starts
	 *************/

	public AdapterNotificationList (Context context, ArrayList  <NotificationClass> notificationList, AdapterCallback adapterCallback)
	{
		this.context = context;
		this.notificationList = notificationList;
		this.adapterCallback = adapterCallback;
	}
	/*************
	 * Constructor For Adapter Ends
	 *************/

	@Override
	public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false, so the parent's layout params are applied while the RecyclerView
		// itself adds the row.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cell_notification_list, parent, false);

		return new AdapterViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AdapterViewHolder holder, final int position)
	{
		// A failure while binding, such as an index outside the list, is printed. Views not yet
		// set keep what they showed for the holder's previous row.
		try
		{
			/* Load image using Glide starts */
			Glide.with(context)
					.setDefaultRequestOptions(CommonUtilities.glideReqOptGrid)
					.load(notificationList.get(position).getImageUrl())
					.transition(new DrawableTransitionOptions().crossFade()).into(holder.imgProduct);
			/* Load image using Glide ends */

			holder.txtDate.setText(notificationList.get(position).getDate());
			holder.txtTitle.setText(notificationList.get(position).getTitle());
			holder.txtDescription.setText(notificationList.get(position).getDescription());

			// Position tags are rewritten on every bind because holders are recycled; a stale tag
			// would report the wrong row to the callback.
			holder.llMain.setTag(position);
			// The image stores its position under a resource key, and onClick reads it back with
			// the same key.
			holder.imgProduct.setTag(R.string.str_notification_adapter_key, position);
			holder.txtDate.setTag(position);
			holder.txtTitle.setTag(position);
			holder.txtDescription.setTag(position);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return notificationList.size();
	}


	/*************
	 * ViewHolder For Adapter Starts
	 *************/
	public class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		LinearLayout llMain;
		SquareImageView imgProduct;
		TextView txtDate, txtTitle, txtDescription;

		public AdapterViewHolder(View itemView)
		{
			super(itemView);

			llMain = itemView.findViewById(R.id.llMainClNotification);
			imgProduct = itemView.findViewById(R.id.imgProductClNotification);
			txtDate = itemView.findViewById(R.id.txtDateClNotification);
			txtTitle = itemView.findViewById(R.id.txtTitleClNotification);
			txtDescription = itemView.findViewById(R.id.txtDescriptionClNotification);

			llMain.setOnClickListener(this);
			imgProduct.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			try
			{
				int id = v.getId();
				if (id == R.id.llMainClNotification)
				{
					// A row click reports the plain tag set in onBindViewHolder. The cast unboxes
					// the Integer; a missing tag throws here, and the catch below prints it
					// without calling back.
					adapterCallback.onMethodCallback((int)v.getTag());
				}
				else if (id == R.id.imgProductClNotification)
				{
					adapterCallback.onMethodCallback((int)v.getTag(R.string.str_notification_adapter_key));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/*************
	 * ViewHolder For Adapter Ends
	 *************/

}
