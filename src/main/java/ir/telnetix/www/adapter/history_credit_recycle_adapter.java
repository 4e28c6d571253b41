/*
 * Shows credit history rows. Each row has a time and a Hejri-converted date split from one report
 * date-time string, a deposit or withdrawal label with a matching color and arrow icon, the amount
 * with thousand separators, and a description. The split takes the last eight characters as the
 * time and the rest as the date. Both helpers fall back to an empty string when the string is too
 * short or null.
 */
package ir.telnetix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.other.convertDate;
import ir.telnetix.www.other.detailes.creditHistoryDetailes;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

public class history_credit_recycle_adapter extends RecyclerView.Adapter<history_credit_recycle_adapter.DataObjectHolder> {

    /**
     * Static, so every instance of this adapter class shares one listener.
     */
    private static MyClickListener myClickListener;
    /**
     * Needed by ContextCompat.getColor when styling deposit and withdrawal rows.
     */
    Context context;
    private ArrayList<creditHistoryDetailes> mDataset;
    private static String LOG_TAG = "history_credit_recycle_adapter";

    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public void addItem(creditHistoryDetailes dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void addToAdapter(ArrayList<creditHistoryDetailes> dataObj) {
        mDataset.addAll(dataObj);

    }

    public ArrayList<creditHistoryDetailes> getAllLastData() {

        return mDataset;

    }

    public creditHistoryDetailes getsiz(int position) {
        return mDataset.get(position);
    }

    public history_credit_recycle_adapter(Context conrext, ArrayList<creditHistoryDetailes> myDataset) {

        context = conrext;
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history_credit, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {


        // Fetched once and reused for every field of this row.
        creditHistoryDetailes row = mDataset.get(position);

        holder.timeText.setText(getTimeFromDateTime(row.getReportDateTime()));
        holder.dateText.setText(convertDate.toHejri(getDateFromDateTime(row.getReportDateTime())));
        // Deposits are labelled واریز and shown in green with the up icon; withdrawals are
        // labelled برداشت and shown in red with the down icon. Both branches set every style so a
        // recycled holder never keeps the previous row's colors.
        if (row.isDeposit()) {
            holder.statusText.setText("واریز");
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.costText.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.statusImage.setImageResource(R.drawable.up);

        } else {
            holder.statusText.setText("برداشت");
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.costText.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.statusImage.setImageResource(R.drawable.down);
        }
        holder.costText.setText(thousandDivider.gettDS(row.getCost()));
        holder.descriptionText.setText(row.getDescription());


    }

    /**
     * Drops the last eight characters; for a 19-character value it returns characters 0 to 10. A
     * value shorter than eight characters, or null, throws inside the try, and the empty string is
     * returned.
     */
    private String getDateFromDateTime(String dataTime) {
        String date = "";
        try {
            date = dataTime.substring(0, dataTime.length() - 8);
        } catch (Exception e) {
            e.getMessage();
        }
        return date;
    }

    /**
     * Keeps only the last eight characters; for a 19-character value those are characters 11 to
     * 18. Short or null input gives the empty string through the catch.
     */
    private String getTimeFromDateTime(String dateTime) {
        String timr = "";
        try {
            timr = dateTime.substring(dateTime.length() - 8);
        } catch (Exception e) {
            e.getMessage();
        }
        return timr;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Same lookup as getsiz: it returns the entry at index.
     */
    public creditHistoryDetailes getcardDetailes(int index) {
        return mDataset.get(index);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView dateText;
        TextView timeText;
        TextView descriptionText;
        TextView costText;
        ImageView statusImage;
        TextView statusText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Views are found once per inflated row and reused on every bind.
            dateText = itemView.findViewById(R.id.txt_date);
            timeText = itemView.findViewById(R.id.txt_clock);
            statusText = itemView.findViewById(R.id.txt_status);
            descriptionText = itemView.findViewById(R.id.txt_disc);
            costText = itemView.findViewById(R.id.txt_cash);
            statusImage = itemView.findViewById(R.id.img_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row's current adapter position to the shared static listener.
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
