/*
 * Shows saved addresses as selectable rows, each with a name, a phone number, an address built
 * from the map address plus an optional plaque and unit, and a checkbox for the active entry. A
 * tap on the row layout or on the checkbox runs the same toggle: it clears every active flag and
 * then sets at most the tapped one, so no more than one entry stays active. The selection is
 * stored in the addressDetailes objects themselves, and getSellectedAddressId scans them to find
 * it.
 */
package ir.telnetix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.CheckBox;

import ir.telnetix.www.R;
import ir.telnetix.www.other.detailes.addressDetailes;

import java.util.ArrayList;

public class choose_address_adapter extends RecyclerView.Adapter<choose_address_adapter.DataObjectHolder> {

    /**
     * Static, so every instance of this adapter class shares one listener, and the latest
     * setOnItemClickListener call replaces it for all of them.
     */
    private static MyClickListener myClickListener;

    /**
     * Holds the same list object the caller passed in, not a copy, so removals, insertions and
     * active flags set here are visible to the caller, and the caller's changes are visible here.
     */
    private ArrayList<addressDetailes> mDataset;
    private static String LOG_TAG = "advertisment_recycle_adapter";

    /**
     * Looks up a drawable by name at runtime through getIdentifier, which returns 0 when the app
     * package has no drawable of that name.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    /**
     * Removes the entry and notifies only that position; the index must be from 0 to size-1 or the
     * list throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public void addItem(addressDetailes dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Appends at the end but sends no change notification, so the caller has to refresh the
     * RecyclerView before the new rows appear.
     */
    public void addToAdapter(ArrayList<addressDetailes> dataObj) {
        mDataset.addAll(dataObj);

    }

    /**
     * Returns the live list, so changes made through it alter what the adapter shows.
     */
    public ArrayList<addressDetailes> getAllLastData() {

        return mDataset;

    }

    public addressDetailes getsiz(int position) {
        return mDataset.get(position);
    }

    public choose_address_adapter(Context context, ArrayList<addressDetailes> myDataset) {

        mDataset = myDataset;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_choose_address, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.phoneText.setText(mDataset.get(position).getPhone());
        holder.profileText.setText(mDataset.get(position).getName() + " " + mDataset.get(position).getFamily());
        // Empty plaque and unit values are skipped; for example, map address A with plaque 12 and
        // an empty unit shows as A، پلاک 12, and with unit 3 it shows as A، پلاک 12، واحد 3.
        String address = mDataset.get(position).getMapAddress();
        if (!mDataset.get(position).getPlaque().equals("")) {
            address += "، پلاک " + mDataset.get(position).getPlaque();
        }
        if (!mDataset.get(position).getUnit().equals(""))
            address += "، واحد " + mDataset.get(position).getUnit();

        holder.addressText.setText(address);

        // Both branches set the checkbox because holders are recycled and would otherwise keep the
        // previous row's checked state.
        if (mDataset.get(position).isActive()) {
            holder.activeCheckBox.setChecked(true);
        } else {
            holder.activeCheckBox.setChecked(false);
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The state is read before clearing everything. Clicking the active row leaves
                // nothing selected; clicking any other row makes it the only active one. The row's
                // position is read at the tap, as items may have moved since its last bind.
                boolean status = mDataset.get(holder.getAdapterPosition()).isActive();
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i).isActive()) {
                        mDataset.get(i).setActive(false);
                    }
                }
                if (!status)
                    mDataset.get(holder.getAdapterPosition()).setActive(true);
                notifyDataSetChanged();
            }
        });
        // Runs the same toggle as the row tap, so checking a box behaves exactly like tapping its
        // row; notifyDataSetChanged rebinds every row so all checkboxes match the new flags.
        holder.activeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean status = mDataset.get(holder.getAdapterPosition()).isActive();
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i).isActive()) {
                        mDataset.get(i).setActive(false);
                    }
                }
                if (!status)
                    mDataset.get(holder.getAdapterPosition()).setActive(true);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the first entry whose active flag is set, as the whole addressDetailes object, or
     * null when nothing is selected or the list is empty.
     */
    public addressDetailes getSellectedAddressId() {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).isActive()) {
                return mDataset.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView profileText;
        TextView phoneText;
        TextView addressText;
        LinearLayout mainLayout;
        CheckBox activeCheckBox;


        public DataObjectHolder(View itemView) {
            super(itemView);
            profileText = itemView.findViewById(R.id.txt_profile);
            phoneText = itemView.findViewById(R.id.txt_phone);
            addressText = itemView.findViewById(R.id.txt_address);
            activeCheckBox = itemView.findViewById(R.id.ch_active);
            mainLayout = itemView.findViewById(R.id.lyt_main);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards the holder's current adapter position to the shared static listener.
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
