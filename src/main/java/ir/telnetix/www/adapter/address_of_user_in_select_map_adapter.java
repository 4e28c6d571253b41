/*
 * Shows a user's saved addresses as rows with name, phone, optional title and address, and lets at
 * most one row be marked active through a checkbox. The adapter works on the list passed to its
 * constructor. Each address object carries its own active flag, which a tap on the row or on the
 * checkbox changes through the same clear-then-set step. getSellectedAddressId later reads that
 * flag back to return the chosen address. After each toggle the whole list is rebound, so every
 * checkbox shows the new state.
 */
package ir.telnetix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.CheckBox;

import ir.telnetix.www.R;
import ir.telnetix.www.other.detailes.addressDetailes;

import java.util.ArrayList;

public class address_of_user_in_select_map_adapter extends RecyclerView
        .Adapter<address_of_user_in_select_map_adapter.DataObjectHolder> {
    private static String LOG_TAG = "advertisment_recycle_adapter";
    private ArrayList<addressDetailes> mDataset;
    private static MyClickListener myClickListener;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView profileText;
        TextView phoneText;
        TextView addressText;
        LinearLayout titleLayout;
        TextView titleText;
        LinearLayout mainLayout;
        CheckBox activeCheckBox;


        public DataObjectHolder(View itemView) {
            super(itemView);
            profileText = (TextView) itemView.findViewById(R.id.txt_profile);
            phoneText = (TextView) itemView.findViewById(R.id.txt_phone);
            addressText = (TextView) itemView.findViewById(R.id.txt_address);
            activeCheckBox = itemView.findViewById(R.id.ch_active);
            mainLayout = itemView.findViewById(R.id.lyt_main);
            titleLayout = itemView.findViewById(R.id.lyt_title);
            titleText = itemView.findViewById(R.id.txt_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any exception from the listener, including the NullPointerException when none has
            // been set, is printed and swallowed, so a tap here never crashes the list.
            try {
                myClickListener.onItemClick(getAdapterPosition(), v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addItem(addressDetailes address, int index) {
        mDataset.add(index, address);
        notifyItemInserted(index);
    }

    public void addToAdapter(ArrayList<addressDetailes> addresses) {
        // Adds to the list but does not notify the RecyclerView, so these rows are drawn only
        // after a later notify call.
        mDataset.addAll(addresses);
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public address_of_user_in_select_map_adapter(Context context, ArrayList<addressDetailes> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_address_in_select_map, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null,
                context.getPackageName());
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.phoneText.setText(mDataset.get(position).getPhone());
        holder.profileText.setText(mDataset.get(position).getName() + " " + mDataset.get(position).getFamily());
        // A null or empty topic hides the whole title layout. VISIBLE is set explicitly because a
        // recycled holder may still be GONE from an earlier row.
        if (mDataset.get(position).getTopic() != null && !mDataset.get(position).getTopic().equals("")) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(mDataset.get(position).getTopic());
        } else
            holder.titleLayout.setVisibility(View.GONE);
        String address = mDataset.get(position).getMapAddress();
        // The unit is added after " - " only when it is not empty; map address "X" with unit "5"
        // shows "X - 5". getUnit must not return null, since equals is called on it.
        if (!mDataset.get(position).getUnit().equals(""))
            address = address + " - " + mDataset.get(position).getUnit();
        holder.addressText.setText(address);

        // Set on every bind, so a recycled checkbox never keeps the state of the row it showed
        // before.
        holder.activeCheckBox.setChecked(mDataset.get(position).isActive());

        // Single selection: clear all, then toggle this row
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before clearing, so tapping the already active row deselects it and leaves
                // none active. The row's position is read at the tap, as items may have moved
                // since its last bind.
                boolean active = mDataset.get(holder.getAdapterPosition()).isActive();
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i).isActive()) {
                        mDataset.get(i).setActive(false);
                    }
                }
                if (!active)
                    mDataset.get(holder.getAdapterPosition()).setActive(true);
                // At least two rows may have changed, the previously active one and this one, so
                // the whole list is redrawn instead of a single item.
                notifyDataSetChanged();
            }
        });

        // Tapping the checkbox runs the same toggle as tapping the row, so both give the same
        // single selection.
        holder.activeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean active = mDataset.get(holder.getAdapterPosition()).isActive();
                for (int i = 0; i < mDataset.size(); i++) {
                    if (mDataset.get(i).isActive()) {
                        mDataset.get(i).setActive(false);
                    }
                }
                if (!active)
                    mDataset.get(holder.getAdapterPosition()).setActive(true);
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public addressDetailes getsiz(int position) {
        return mDataset.get(position);
    }

    /**
     * Returns the first active address object itself, not an id. Returns null when no row is
     * active, for example after the active row was tapped again.
     */
    public addressDetailes getSellectedAddressId() {
        for (int i = 0 ; i<mDataset.size() ; i++){
            if (mDataset.get(i).isActive()){
                return mDataset.get(i);
            }
        }
        return null;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<addressDetailes> getAllLastData() {
        // Returns the live list, so changes to items or active flags are seen both here and by the
        // caller.
        return mDataset;
    }
}
