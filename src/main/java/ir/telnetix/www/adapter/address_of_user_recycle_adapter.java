/*
 * Lists a user's saved addresses as rows with name, phone, optional title and address, each with
 * delete and edit buttons that pass the work on to other screens. The delete button first asks for
 * confirmation in a dialog, then starts the addressOfUsers activity with the row's id under the
 * "deleteid" extra. The edit button starts mapForSelectPoint with the type "editAddressBook" and
 * the id under "editid". Neither button changes the list held by this adapter.
 */
package ir.telnetix.www.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.addressOfUsers;
import ir.telnetix.www.mapForSelectPoint;
import ir.telnetix.www.other.detailes.addressDetailes;

import java.util.ArrayList;

public class address_of_user_recycle_adapter extends RecyclerView
        .Adapter<address_of_user_recycle_adapter.DataObjectHolder> {
    private static String LOG_TAG = "advertisment_recycle_adapter";
    private ArrayList<addressDetailes> mDataset;
    /**
     * Static and shared by every instance of this adapter. It is called without a null check, so
     * it must be set before a row is tapped.
     */
    private static MyClickListener myClickListener;
    /**
     * Kept from the constructor because the button handlers build an AlertDialog and start
     * activities with it.
     */
    Context context;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView profileText;
        TextView phoneText;
        TextView addressText;
        LinearLayout titleLayout;
        TextView titleText;
        Button editButton;
        Button deleteButton;

        public DataObjectHolder(View itemView) {
            super(itemView);
            profileText = (TextView) itemView.findViewById(R.id.txt_profile);
            phoneText = (TextView) itemView.findViewById(R.id.txt_phone);
            addressText = (TextView) itemView.findViewById(R.id.txt_address);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            editButton = (Button) itemView.findViewById(R.id.btn_edit);
            titleLayout = itemView.findViewById(R.id.lyt_title);
            titleText = itemView.findViewById(R.id.txt_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void addItem(addressDetailes address, int index) {
        mDataset.add(index, address);
        notifyItemInserted(index);
    }

    public void addToAdapter(ArrayList<addressDetailes> addresses) {
        // Appends without a notify call; the new rows appear only after the adapter is next
        // notified.
        mDataset.addAll(addresses);
    }

    /**
     * Rows that are not rebound keep their listeners, which read the row's position when tapped.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public address_of_user_recycle_adapter(Context context, ArrayList<addressDetailes> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_address_of_users, parent, false);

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
        // Visibility is set on every bind because a recycled holder may still carry the visibility
        // of its previous row.
        if (mDataset.get(position).getTopic() != null && !mDataset.get(position).getTopic().equals("")) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(mDataset.get(position).getTopic());
        } else
            holder.titleLayout.setVisibility(View.GONE);
        String address = mDataset.get(position).getMapAddress();
        // A non-empty unit is added after " - ", so map address "X" with unit "2" shows "X - 2".
        // getUnit must not be null.
        if (!mDataset.get(position).getUnit().equals(""))
            address = address + " - " + mDataset.get(position).getUnit();
        holder.addressText.setText(address);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, with a custom right-aligned black title view
                // in place of a plain title.
                AlertDialog.Builder dia = new AlertDialog.Builder(context);
                TextView title = new TextView(context);
                title.setText("آیا مایل به حذف این آدرس هستید؟");
                title.setPadding(0, 20, 40, 0);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.RIGHT);
                dia.setCustomTitle(title)
                        .setCancelable(false)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(context, addressOfUsers.class);
                                // The position is looked up when the positive button is pressed,
                                // not when the row was bound, so the id belongs to the row shown
                                // at that moment. Concatenating with "" turns the id into a
                                // string.
                                intent.putExtra("deleteid", "" + mDataset.get(holder.getAdapterPosition()).getId());
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, mapForSelectPoint.class);
                // mapForSelectPoint receives the fixed type "editAddressBook" and the row's id as
                // a string, read at tap time through getAdapterPosition.
                intent.putExtra("type","editAddressBook");
                intent.putExtra("editid",""+mDataset.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * getcardDetailes and getsiz both return the item at the position; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public addressDetailes getcardDetailes(int position) {
        return mDataset.get(position);
    }

    public addressDetailes getsiz(int position) {
        return mDataset.get(position);
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ArrayList<addressDetailes> getAllLastData() {
        // Returns the live list, not a copy.
        return mDataset;
    }
}
