/*
 * Shows a driver's request history as RecyclerView rows built from the row_history_driver layout,
 * one row per reqDetailesDriver record. onCreateViewHolder inflates a row, and the holder looks up
 * every view once and makes itself the row's click listener. onBindViewHolder fills those views
 * from the record at the given position, hands the origin and up to five destinations to
 * setAddressData, and splits the registration timestamp into a date and a time part. The record
 * list is the caller's own list, not a copy, and addItem, addToAdapter and deleteItem change it in
 * place. Clicks go to one static listener that setOnItemClickListener must set before any row is
 * tapped.
 */
package ir.telnetix.www.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.driver.detailes.reqDetailesDriver;
import ir.telnetix.www.other.convertDate;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.markerPic;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

public class history_driver_recycle_adapter extends RecyclerView.Adapter<history_driver_recycle_adapter.DataObjectHolder> {
    /**
     * Used in onBindViewHolder to load the asset font and to resolve the settled and unsettled
     * text colors.
     */
    Context context;
    private static String LOG_TAG = "advertisment_recycle_adapter";
    /**
     * Backing list for every position-based call; it is the same object passed to the constructor
     * and returned by getAllLastData.
     */
    private ArrayList<reqDetailesDriver> mDataset;
   /**
    * Static, so one listener is shared by every instance of this adapter, and the latest
    * setOnItemClickListener call replaces it for all of them.
    */
   private static MyClickListener myClickListener;

    /**
     * Holds the row's views so binding does no view lookups; each destination slot has its own
     * group of text views and row layouts.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Per-address row containers that setAddressData shows or hides, depending on whether the
         * name, phone or description is filled.
         */
        LinearLayout
                originNameLayout, originPhoneLayout,
                originDescLayout,
                dest1NameLayout, dest1PhoneLayout,
                dest1DescLayout,
                dest2NameLayout, dest2PhoneLayout,
                dest2DescLayout,
                dest3NameLayout, dest3PhoneLayout,
                dest3DescLayout,
                dest4NameLayout, dest4PhoneLayout,
                dest4DescLayout,
                dest5NameLayout, dest5PhoneLayout,
                dest5DescLayout;

        TextView workerSumPriceText, workerTimeCountText,
                dest1Text, dest1NameText, dest1PhoneText,
                dest1DescText,
                dest2Text, dest2NameText, dest2PhoneText,
                dest2DescText,
                dest3Text, dest3NameText, dest3PhoneText,
                dest3DescText,
                dest4Text, dest4NameText, dest4PhoneText,
                dest4DescText,
                dest5Text, dest5NameText, dest5PhoneText,
                dest5DescText;
        /**
         * Whole containers for destinations two to five, hidden when the record has fewer
         * destinations; destination one has no such container and is always bound.
         */
        LinearLayout
                dest2Layout, dest3Layout, dest4Layout, dest5Layout;
        TextView
                serviceCodeText, buyerNameText, buyerPhoneText, dateText,
                timeText, transportTypeText, mainCostText, hasReturnText,
                payTypeText, payFromText, stopTimeText, tasviehStatusText, originText,
                originNameText, originPhoneText, originDescText;
        ImageView transportImage;

        /**
         * Runs once per inflated row; the found views are reused every time RecyclerView rebinds
         * this holder to another position.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            originNameLayout = itemView.findViewById(R.id.lyt_originfname);
            originPhoneLayout = itemView.findViewById(R.id.lyt_originphone);
            originDescLayout = itemView.findViewById(R.id.lyt_originDisc);

            dest1NameLayout = itemView.findViewById(R.id.lyt_dest1fname);
            dest1PhoneLayout = itemView.findViewById(R.id.lyt_dest1phone);
            dest1DescLayout = itemView.findViewById(R.id.lyt_dest1Disc);

            dest2NameLayout = itemView.findViewById(R.id.lyt_dest2fname);
            dest2PhoneLayout = itemView.findViewById(R.id.lyt_dest2phone);
            dest2DescLayout = itemView.findViewById(R.id.lyt_dest2Disc);

            dest3NameLayout = itemView.findViewById(R.id.lyt_dest3fname);
            dest3PhoneLayout = itemView.findViewById(R.id.lyt_dest3phone);
            dest3DescLayout = itemView.findViewById(R.id.lyt_dest3Disc);
            dest4NameLayout = itemView.findViewById(R.id.lyt_dest4fname);
            dest4PhoneLayout = itemView.findViewById(R.id.lyt_dest4phone);
            dest4DescLayout = itemView.findViewById(R.id.lyt_dest4Disc);
            dest5NameLayout = itemView.findViewById(R.id.lyt_dest5fname);
            dest5PhoneLayout = itemView.findViewById(R.id.lyt_dest5phone);
            dest5DescLayout = itemView.findViewById(R.id.lyt_dest5Disc);

            workerSumPriceText = itemView.findViewById(R.id.txt_workerSumPrice);
            workerTimeCountText = itemView.findViewById(R.id.txt_workerTimeAndCount);
            dest1Text = itemView.findViewById(R.id.txt_dest1);
            dest1NameText = itemView.findViewById(R.id.txt_dest1fname);
            dest1PhoneText = itemView.findViewById(R.id.txt_dest1phone);
            dest1DescText = itemView.findViewById(R.id.txt_dest1Disc);
            dest2Text = itemView.findViewById(R.id.txt_dest2);
            dest2NameText = itemView.findViewById(R.id.txt_dest2fname);
            dest2PhoneText = itemView.findViewById(R.id.txt_dest2phone);
            dest2DescText = itemView.findViewById(R.id.txt_dest2Disc);
            dest3Text = itemView.findViewById(R.id.txt_dest3);
            dest3NameText = itemView.findViewById(R.id.txt_dest3fname);
            dest3PhoneText = itemView.findViewById(R.id.txt_dest3phone);
            dest3DescText = itemView.findViewById(R.id.txt_dest3Disc);
            dest4Text = itemView.findViewById(R.id.txt_dest4);
            dest4NameText = itemView.findViewById(R.id.txt_dest4fname);
            dest4PhoneText = itemView.findViewById(R.id.txt_dest4phone);
            dest4DescText = itemView.findViewById(R.id.txt_dest4Disc);
            dest5Text = itemView.findViewById(R.id.txt_dest5);
            dest5NameText = itemView.findViewById(R.id.txt_dest5fname);
            dest5PhoneText = itemView.findViewById(R.id.txt_dest5phone);
            dest5DescText = itemView.findViewById(R.id.txt_dest5Disc);
            dest2Layout = itemView.findViewById(R.id.lyt_dest2);
            dest3Layout = itemView.findViewById(R.id.lyt_dest3);
            dest4Layout = itemView.findViewById(R.id.lyt_dest4);
            dest5Layout = itemView.findViewById(R.id.lyt_dest5);

            serviceCodeText = itemView.findViewById(R.id.txt_serviceCode);
            buyerNameText = itemView.findViewById(R.id.txt_fnameBuyer);
            buyerPhoneText = itemView.findViewById(R.id.txt_phoneBuyer);
            dateText = itemView.findViewById(R.id.txt_date);
            timeText = itemView.findViewById(R.id.txt_time);
            transportTypeText = itemView.findViewById(R.id.txt_transportType);
            mainCostText = itemView.findViewById(R.id.txt_maincost);
            hasReturnText = itemView.findViewById(R.id.txt_hasRet);
            payTypeText = itemView.findViewById(R.id.txt_payType);
            payFromText = itemView.findViewById(R.id.txt_payFrom);
            stopTimeText = itemView.findViewById(R.id.txt_stopInWay);
            tasviehStatusText = itemView.findViewById(R.id.txt_tasvieStatus);
            originText =itemView.findViewById(R.id.txt_origin);
            originNameText=itemView.findViewById(R.id.txt_originfname);
            originPhoneText=itemView.findViewById(R.id.txt_originphone);
            originDescText=itemView.findViewById(R.id.txt_originDisc);
            transportImage = itemView.findViewById(R.id.img_transporttype);

            // The holder itself handles clicks on the whole row, so only one listener object
            // exists per row.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is removed
            // or an update is pending, and that value is passed on unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Keeps a reference to the caller's list, so later changes made by the caller are visible here
     * but still need a notify call to redraw.
     */
    public history_driver_recycle_adapter(Context cnt, ArrayList<reqDetailesDriver> myDataset) {
        mDataset = myDataset;
        context = cnt;

    }

    @Override
    public history_driver_recycle_adapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history_driver, parent, false);

        return new DataObjectHolder(view);
    }
    /**
     * Fills one address block. Map address, plaque and unit are joined with an Arabic comma, and
     * empty parts are skipped: "A", "", "7" becomes "A، 7". Description, name and phone rows are
     * shown when filled and hidden when empty.
     */
    private void setAddressData(LinearLayout nameLayout,LinearLayout phoneLayout,LinearLayout descLayout,TextView addresstxt,TextView nameTxt,TextView phoneTxt,TextView descTxt,addressDetailes addressDetailes){
        // Every getter on addressDetailes must return a non-null string, because each check calls
        // equals on the returned value.
        String address = addressDetailes.getMapAddress();
        if (!addressDetailes.getPlaque().equals("")) {
            address += "، " + addressDetailes.getPlaque();
        }
        if (!addressDetailes.getUnit().equals(""))
            address += "، " + addressDetailes.getUnit();
        addresstxt.setText(address);
        if (!addressDetailes.getDescription().equals("")) {
            descTxt.setText(addressDetailes.getDescription());
            descLayout.setVisibility(View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
        }
        // The name row shows when either part is filled, so a family alone yields a leading space,
        // as in " X".
        if (!addressDetailes.getName().equals("") || !addressDetailes.getFamily().equals("")) {
            nameTxt.setText(addressDetailes.getName() + " " + addressDetailes.getFamily());
            nameLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        // Hidden branches leave the previous row's text in place; it cannot be seen because the
        // whole row is gone.
        if (!addressDetailes.getPhone().equals("")) {
            phoneTxt.setText(addressDetailes.getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Drops the last eight characters, which are treated as the time part; a 19-character
     * timestamp keeps its first 11 characters. A null or shorter-than-eight input throws inside
     * the try, and the result is then "".
     */
    private String getDateFromDateTime(String datetime){
        String date = "";
        try {
            date = datetime.substring(0, datetime.length() - 8);
        } catch (Exception e) {
            // The failure is dropped here and the empty default is returned to the caller.
            e.getMessage();
        }
        return date;
    }

    /**
     * Keeps only the last eight characters, so "xx12:30:45" gives "12:30:45"; an input of exactly
     * eight characters is returned whole, and its date part becomes "".
     */
    private String getTimeFromDateTime(String datetime){
        String date = "";
        try {
            date = datetime.substring(datetime.length() - 8);
        } catch (Exception e) {
            e.getMessage();
        }
        return date;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
       // Every view is written on each bind, because RecyclerView reuses holders and any view left
       // unset would keep the values of an earlier record.
       final reqDetailesDriver currentDrivers = mDataset.get(position);
        holder.buyerNameText.setText(currentDrivers.getBuyerFname());
        holder.buyerPhoneText.setText(currentDrivers.getBuyerPhone());
            // The font is created from assets on every bind and is applied only to the service
            // code text.
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/sangyarfontennumber.ttf");
            holder.serviceCodeText.setTypeface(customFont);
            holder.serviceCodeText.setText(currentDrivers.getServiceNumber());
        holder.transportTypeText.setText(currentDrivers.getTransportType());
        // The image is the drawable resource id that markerPic.getMarkerType returns for the
        // record's transport picture value.
        holder.transportImage.setImageResource(markerPic.getMarkerType(currentDrivers.getTransportPic()));
        holder.timeText.setText(getTimeFromDateTime(currentDrivers.getRegisterDateAndTime()));
        // The date part is converted with convertDate.toHejri; when the split fails, an empty
        // string is passed in.
        holder.dateText.setText(convertDate.toHejri( getDateFromDateTime(currentDrivers.getRegisterDateAndTime()) ));
        // The numeric cost is turned into a string by concatenation, and the result of
        // thousandDivider.gettDS is shown.
        holder.mainCostText.setText(thousandDivider.gettDS(currentDrivers.getServiceCost() + ""));
        // This and the next two checks each pick one of two fixed labels, so every bind overwrites
        // the text from a previous record.
        if (currentDrivers.isHasReturn())
            holder.hasReturnText.setText("دارد");
        else
            holder.hasReturnText.setText("ندارد");

        if (currentDrivers.isPayFromOrigin())
            holder.payFromText.setText("مبدأ");
        else
            holder.payFromText.setText("مقصد");

        if (currentDrivers.isPayFromCredit())
            holder.payTypeText.setText("اعتبار");
        else
            holder.payTypeText.setText("نقد");

        // The color is set in both branches for the same reason, because a recycled row could
        // otherwise keep the other state's color.
        if (currentDrivers.isTasviehSafirWithTadbir()) {
            holder.tasviehStatusText.setText("تسویه شده");
            holder.tasviehStatusText.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.tasviehStatusText.setText("تسویه نشده");
            holder.tasviehStatusText.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        holder.stopTimeText.setText(currentDrivers.getStopTime());

        setAddressData(holder.originNameLayout,holder.originPhoneLayout,holder.originDescLayout,holder.originText,holder.originNameText,holder.originPhoneText,holder.originDescText,
                currentDrivers.getOrigin());

        // Destination one is always read with get(0), so each record needs at least one
        // destination or this line throws.
        setAddressData(holder.dest1NameLayout,holder.dest1PhoneLayout,holder.dest1DescLayout,holder.dest1Text,holder.dest1NameText,holder.dest1PhoneText,holder.dest1DescText,
                currentDrivers.getDestList().get(0));

        // At most five destination slots exist in the row layout. Entries from index 5 onward are
        // not shown. Each extra slot's container is made visible only after its fields are filled,
        // and hidden when the list is shorter.
        if (currentDrivers.getDestList().size() >= 2) {
            setAddressData(holder.dest2NameLayout,holder.dest2PhoneLayout,holder.dest2DescLayout,holder.dest2Text,holder.dest2NameText,holder.dest2PhoneText,holder.dest2DescText,
                    currentDrivers.getDestList().get(1));
            holder.dest2Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest2Layout.setVisibility(View.GONE);
        }
        if (currentDrivers.getDestList().size() >= 3) {
            setAddressData(holder.dest3NameLayout,holder.dest3PhoneLayout,holder.dest3DescLayout,holder.dest3Text,holder.dest3NameText,holder.dest3PhoneText,holder.dest3DescText,
                    currentDrivers.getDestList().get(2));
            holder.dest3Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest3Layout.setVisibility(View.GONE);
        }
        if (currentDrivers.getDestList().size() >= 4) {
            setAddressData(holder.dest4NameLayout,holder.dest4PhoneLayout,holder.dest4DescLayout,holder.dest4Text,holder.dest4NameText,holder.dest4PhoneText,holder.dest4DescText,
                    currentDrivers.getDestList().get(3));
            holder.dest4Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest4Layout.setVisibility(View.GONE);
        }
        if (currentDrivers.getDestList().size() >= 5) {
            setAddressData(holder.dest5NameLayout,holder.dest5PhoneLayout,holder.dest5DescLayout,holder.dest5Text,holder.dest5NameText,holder.dest5PhoneText,holder.dest5DescText,
                    currentDrivers.getDestList().get(4));
            holder.dest5Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest5Layout.setVisibility(View.GONE);
        }
        // The choice rests on the summed worker cost, not the count: a cost of 0 shows the
        // no-worker label even if a count is set.
        if (currentDrivers.getWorkerSumStopTimeCost() > 0) {
            holder.workerTimeCountText.setText(currentDrivers.getWorkerCount() + " کارگر " + currentDrivers.getWorkerTime() + " ساعت");
        } else
            holder.workerTimeCountText.setText("بدون کارگر");

        // The sum is shown as its plain string value in both cases, including 0.
        holder.workerSumPriceText.setText(currentDrivers.getWorkerSumStopTimeCost() + "");
    }

    /**
     * Index must be between 0 and the list size inclusive; notifyItemInserted animates only the
     * new row instead of redrawing the whole list.
     */
    public void addItem(reqDetailesDriver dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must issue a notify call
     * afterwards or the new rows do not appear.
     */
    public void addToAdapter(ArrayList<reqDetailesDriver> arrayList) {
        mDataset.addAll(arrayList);
    }

    /**
     * Index must refer to an existing item; notifyItemRemoved shifts the following rows down by
     * one position.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the live backing list, so changes made through it bypass the adapter's notify calls.
     */
    public ArrayList<reqDetailesDriver> getAllLastData() {
        return mDataset;
    }

    /**
     * Returns the record at pos, just as getsiz does; an invalid position throws from
     * ArrayList.get.
     */
    public reqDetailesDriver getnewreqDetailesDriver(int pos) {
        return mDataset.get(pos);
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return mDataset.size();
    }

    public reqDetailesDriver getsiz(int loc) {
        return mDataset.get(loc);
    }


    /**
     * Assigns through this to the static field, so it sets the listener for every adapter
     * instance.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    /**
     * Receives the adapter position of the clicked row and the clicked row view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
