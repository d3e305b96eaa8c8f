/*
 * Lists documents by name, choosing an icon from the extension found in the name, and reports taps
 * on a row by position through AdapterCallback. onBindViewHolder stores the position as the tag of
 * the row's main layout, and the holder's onClick passes the clicked view's tag to
 * onMethodCallback.
 */
package com.tornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.R;
import com.tornero.custom.SquareImageView;
import com.tornero.interfaces.AdapterCallback;
import com.tornero.pojo.DocumentClass;

import java.util.ArrayList;

public class AdapterCustomDocumentList extends RecyclerView.Adapter<AdapterCustomDocumentList.ViewHolder> {
    ArrayList<DocumentClass> docsArrayList;
    Context context;
    AdapterCallback adapterCallback;

    public AdapterCustomDocumentList(Context context, ArrayList<DocumentClass> docsArrayList, AdapterCallback adapterCallback) {
        this.context = context;
        this.docsArrayList = docsArrayList;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_custdocs_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            DocumentClass dc = docsArrayList.get(i);
            // This tag is what onClick reports, so it is rewritten on every bind for recycled
            // rows.
            viewHolder.ll_mainLayout.setTag(i);
            viewHolder.txt_doctype.setText(dc.getName());

            // This is a substring test, not a suffix check: any name containing ".docx" already
            // contains ".doc", and a name such as a.doc.pdf gets the document icon because this
            // test runs first.
            if (dc.getName().contains(".doc") || dc.getName().contains(".docx")) {
                viewHolder.img_doctype.setImageResource(R.drawable.doc_icon);
            } else if (dc.getName().contains(".pdf")) {
                viewHolder.img_doctype.setImageResource(R.drawable.pdf_icon);
            } else {
                // Clearing the image stops a recycled row from keeping the previous document's
                // icon.
                viewHolder.img_doctype.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return docsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txt_doctype;
        private final SquareImageView img_doctype;
        private final LinearLayout ll_mainLayout;

        public ViewHolder(View view) {
            super(view);
            ll_mainLayout = view.findViewById(R.id.ll_main_cellcustdocs);
            img_doctype = view.findViewById(R.id.img_doctype_cellcustdocs);
            txt_doctype = view.findViewById(R.id.txt_doctype_cellcustdocs);

            // Both the row root and the main layout listen, and onClick tells them apart by id.
            view.setOnClickListener(this);
            ll_mainLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // The position comes from the clicked view's tag, which onBindViewHolder sets on
                // the main layout; if that tag is not an Integer, the cast fails and the error is
                // printed.
                if (itemView.getId() == view.getId() || view.getId() == R.id.ll_main_cellcustdocs) {
                    adapterCallback.onMethodCallback((Integer) view.getTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
