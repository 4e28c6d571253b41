/*
 * Adapts a list of map addresses into one-line RecyclerView rows, each showing the state, city and
 * street joined by single spaces. The adapter keeps the list given to its constructor and reads
 * and changes that same list, so edits made through addItem, deleteItem or through the caller's
 * own reference all show up here. A row tap is passed, with the row's position, to a click
 * listener that all instances of the class share.
 */
package ir.telnetix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.other.detailes.MapAddressViewModel;

import java.util.ArrayList;

public class address_of_search_recycle_adapter extends RecyclerView
        .Adapter<address_of_search_recycle_adapter.DataObjectHolder> {
    private static String LOG_TAG = "advertisment_recycle_adapter";
    private ArrayList<MapAddressViewModel> mDataset;
    /**
     * Static, so the last listener set on any instance of this adapter receives the taps of all of
     * them. A tap before any listener is set throws a NullPointerException.
     */
    private static MyClickListener myClickListener;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView addressText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.txt_address);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and is RecyclerView.NO_POSITION (-1) while the
            // holder has no adapter position.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void addItem(MapAddressViewModel address, int index) {
        mDataset.add(index, address);
        notifyItemInserted(index);
    }

    public void addToAdapter(ArrayList<MapAddressViewModel> addresses) {
        // Appends without any notify call, so the new rows appear only after the adapter is next
        // notified.
        mDataset.addAll(addresses);
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public address_of_search_recycle_adapter(Context context, ArrayList<MapAddressViewModel> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    public static int getImageId(Context context, String imageName) {
        // Looks the name up as a drawable of this package; getIdentifier returns 0 when no such
        // drawable exists.
        return context.getResources().getIdentifier("drawable/" + imageName, null,
                context.getPackageName());
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        MapAddressViewModel mapAddress = mDataset.get(position);

        // State "A", city "B" and street "C" give "A B C"; a null part prints as "null".
        String address = mapAddress.getState() + " " + mapAddress.getCity() + " " + mapAddress.getStreet();
        holder.addressText.setText(address);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public MapAddressViewModel getsiz(int position) {
        return mDataset.get(position);
    }

    public MapAddressViewModel getSearchDetailes(int position) {
        return mDataset.get(position);
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<MapAddressViewModel> getAllLastData() {
        return mDataset;
    }
}
