/*
 * Lists the addresses of a request and marks the origin and the destinations with different marker
 * images. Non-origin rows get an edit button, which opens mapForSelectPoint in edit mode for that
 * address id. While the list has more than two entries, non-origin rows also get a delete button.
 * Deleting asks for confirmation, removes the address through
 * newReqDetailesHolder.deleteFromDestList and then restarts the host activity with its own intent,
 * so the screen is recreated instead of this adapter being notified. The context passed in must be
 * an Activity for that restart to work.
 */
package ir.telnetix.www.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.mapForSelectPoint;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;

import java.util.ArrayList;

public class finalreq_recycle_adapter extends RecyclerView.Adapter<finalreq_recycle_adapter.DataObjectHolder> {

    /**
     * Static, so one listener serves every instance of this adapter class, and each
     * setOnItemClickListener call replaces it for all of them.
     */
    private static MyClickListener myClickListener;

    private ArrayList<addressDetailes> mDataset;
    private static String LOG_TAG = "advertisment_recycle_adapter";
    /**
     * Used to start the edit screen and to build the confirmation dialog, and cast to Activity to
     * restart the current screen after a delete.
     */
    Context context;

    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Removes only the first entry with a matching id and then stops, so index shifts during the
     * loop do not matter; with no match nothing changes. No notification is sent, so the caller
     * must refresh the view.
     */
    public void deleteDestFromMdataSet(String id) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getId().equals(id)) {
                mDataset.remove(i);
                break;
            }
        }
    }

    public void addItem(addressDetailes dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void addToAdapter(ArrayList<addressDetailes> dataObj) {
        mDataset.addAll(dataObj);

    }

    /**
     * Returns the live list, not a copy, so changes made through it affect what this adapter
     * shows.
     */
    public ArrayList<addressDetailes> getAllLastData() {

        return mDataset;

    }

    public addressDetailes getsiz(int position) {
        return mDataset.get(position);
    }

    /**
     * Both arguments are kept by reference; the list is shared with the caller.
     */
    public finalreq_recycle_adapter(Context context, ArrayList<addressDetailes> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_address_final, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.addressText.setText(mDataset.get(position).getMapAddress());
        // With an origin and two destinations the size is 3 and both destination rows show delete;
        // with an origin and one destination the size is 2 and delete stays hidden, so a two-entry
        // list offers no delete.
        if (mDataset.size() > 2 && !mDataset.get(position).getType().equals("origin")) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        // The origin row gets the origin marker and no edit button; every other row gets the
        // destination marker and the edit button.
        if (mDataset.get(position).getType().equals("origin")) {
            holder.editImage.setVisibility(View.GONE);
            holder.markerImage.setImageResource(R.drawable.origin_marker);
        } else {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.markerImage.setImageResource(R.drawable.dest_marker);
        }
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because rows may have shifted since binding;
                // the map screen receives type edit and the address id under editid.
                Intent intent = new Intent(context, mapForSelectPoint.class);
                intent.putExtra("type", "edit");
                intent.putExtra("editid", mDataset.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // A plain TextView replaces the standard title so the question can be
                // right-aligned in black.
                TextView title = new TextView(context);
                title.setText("آیا مایل به حذف این مقصد هستید؟");
                title.setPadding(0, 20, 40, 0);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.RIGHT);

                builder.setCustomTitle(title)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The destination is removed from the request holder rather than
                                // from mDataset; finishing the activity and starting its own
                                // intent again recreates the screen instead of updating this
                                // adapter.
                                newReqDetailesHolder.deleteFromDestList(mDataset.get(holder.getAdapterPosition()).getId());
                                Intent intent = ((Activity) context).getIntent();
                                ((Activity) context).finish();
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            // A negative answer does nothing beyond the dialog's default
                            // dismissal.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Same lookup as getsiz: it returns the entry at index, with ArrayList's own bounds check.
     */
    public addressDetailes getaddressDetailes(int index) {
        return mDataset.get(index);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView addressText;
        ImageView editImage;
        ImageView markerImage;
        ImageView deleteImage;

        public DataObjectHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.txt_address);
            editImage = itemView.findViewById(R.id.img_edit);
            markerImage = itemView.findViewById(R.id.img_marker);
            deleteImage = itemView.findViewById(R.id.img_delete);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
