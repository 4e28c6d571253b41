/*
 * Binds a list of driver delivery requests into RecyclerView rows, one row per reqDetailesDriver
 * held in mDataset. onCreateViewHolder inflates row_main_driver, and DataObjectHolder looks up
 * every view once. onBindViewHolder then fills those views from the request at the given position:
 * it sends the origin and each destination through setAddressData, and switches between the
 * accept/reject controls and the success button using the request's accepted and pickup flags.
 * Button taps pass the request id as an Intent extra to MainActivityDriver or signatureDriver, or
 * open the phone dialer. The adapter keeps the caller's list object itself, so changes made
 * through addItem, deleteItem or addToAdapter are visible to anyone else holding that list.
 */
package ir.telnetix.www.driver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.driver.detailes.reqDetailesDriver;
import ir.telnetix.www.driver.holder.positionHolder;
import ir.telnetix.www.driver.signatureDriver;
import ir.telnetix.www.other.convertDate;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.markerPic;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

public class main_driver_recycle_adapter extends RecyclerView.Adapter<main_driver_recycle_adapter.DataObjectHolder> {

    private static String LOG_TAG = "advertisment_recycle_adapter";
    /**
     * Backing list for every row; the constructor stores the reference it is given rather than a
     * copy, and bind positions, the mutators and both getters all index straight into it.
     */
    private ArrayList<reqDetailesDriver> mDataset;
    /**
     * Static, so a single listener is shared by every instance of this adapter; each call to
     * setOnItemClickListener replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    /**
     * Used to load the font asset, to start activities from button taps and to build the
     * end-of-service dialog.
     */
    Context context;

    /**
     * Caches every view of one row so that binding needs no further lookups; it also listens for
     * taps on the whole row and forwards them to the shared listener.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView serviceCodeText, productPriceText, insuranceText;
        TextView productTypeText, buyerNameText,
                buyerPhoneText, dateText, timeText, transportTypeText, mainCostText, hasReturnText;
        TextView payTypeText, payFromText, stopInWayText, originText, originNameText;
        TextView originPhoneText, originDescText, dest1Text, dest1NameText, dest1PhoneText, dest1DescText, dest2Text,
                dest2NameText, dest2PhoneText, dest2DescText, dest3Text, dest3NameText, dest3PhoneText, dest3DescText, dest4Text,
                dest4NameText, dest4PhoneText, dest4DescText, dest5Text, dest5NameText, dest5PhoneText, dest5DescText;
        Button acceptButton, rejectButton, successButton, callToCustomerButton;
        ImageView transportTypeImage;
        /**
         * dest2Layout to dest5Layout wrap whole extra-destination blocks, and the name, phone and
         * description layouts wrap single optional lines; destination 1 has no block layout
         * because it is always shown.
         */
        LinearLayout originNameLayout, originPhoneLayout, originDescLayout, dest2Layout, dest3Layout, dest4Layout, dest5Layout, dest1NameLayout, dest1PhoneLayout, dest1DescLayout, dest2NameLayout, dest2PhoneLayout, dest2DescLayout, dest3NameLayout, dest3PhoneLayout, dest3DescLayout, dest4NameLayout, dest4PhoneLayout, dest4DescLayout, dest5NameLayout, dest5PhoneLayout, dest5DescLayout;

        /**
         * acceptOrRejectLayout holds the controls for a request not yet accepted;
         * safirDetailsLayout is shown only once the request is accepted.
         */
        RelativeLayout acceptOrRejectLayout, safirDetailsLayout;
        TextView workerSumPriceText, workerTimeAndCountText;

        public DataObjectHolder(View itemView) {
            super(itemView);

            acceptOrRejectLayout = itemView.findViewById(R.id.lyt_acceptOrReject);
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

            safirDetailsLayout = itemView.findViewById(R.id.lyt_safirDetailes);
            workerSumPriceText = itemView.findViewById(R.id.txt_workerSumPrice);
            workerTimeAndCountText = itemView.findViewById(R.id.txt_workerTimeAndCount);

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

            serviceCodeText = (TextView) itemView.findViewById(R.id.txt_serviceCode);
            productPriceText = (TextView) itemView.findViewById(R.id.txt_productPrice);
            insuranceText = (TextView) itemView.findViewById(R.id.txt_insurance);
            productTypeText = (TextView) itemView.findViewById(R.id.txt_productType);
            buyerNameText = (TextView) itemView.findViewById(R.id.txt_fnameBuyer);
            buyerPhoneText = (TextView) itemView.findViewById(R.id.txt_phoneBuyer);
            dateText = (TextView) itemView.findViewById(R.id.txt_date);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            transportTypeText = (TextView) itemView.findViewById(R.id.txt_transportType);
            mainCostText = (TextView) itemView.findViewById(R.id.txt_maincost);
            hasReturnText = (TextView) itemView.findViewById(R.id.txt_hasRet);
            payTypeText = (TextView) itemView.findViewById(R.id.txt_payType);
            payFromText = (TextView) itemView.findViewById(R.id.txt_payFrom);
            stopInWayText = (TextView) itemView.findViewById(R.id.txt_stopInWay);
            originText = (TextView) itemView.findViewById(R.id.txt_origin);
            originNameText = (TextView) itemView.findViewById(R.id.txt_originfname);
            originPhoneText = (TextView) itemView.findViewById(R.id.txt_originphone);
            originDescText = (TextView) itemView.findViewById(R.id.txt_originDisc);

            acceptButton = (Button) itemView.findViewById(R.id.btn_accept);
            rejectButton = (Button) itemView.findViewById(R.id.btn_reject);
            successButton = (Button) itemView.findViewById(R.id.btn_success);
            callToCustomerButton = (Button) itemView.findViewById(R.id.btn_callToCustomer);
            transportTypeImage = (ImageView) itemView.findViewById(R.id.img_transporttype);

            // Makes the row itself clickable; buttons inside it keep their own listeners set
            // during binding.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter, which can be
            // RecyclerView.NO_POSITION (-1) while a removal is pending, and that value is passed
            // on unchanged. A listener has to be set before any row is tapped, because the call is
            // made with no check.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    /**
     * Writes the static field through this, so the new listener applies to every adapter instance,
     * not just this one.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Keeps the given list and context as they are; nothing is copied or validated here.
     */
    public main_driver_recycle_adapter(Context c, ArrayList<reqDetailesDriver> myDataset) {
        mDataset = myDataset;
        context = c;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Inflates with the parent so layout params come from the RecyclerView, while attachToRoot
        // false leaves adding the view to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main_driver, parent, false);

        return new DataObjectHolder(view);
    }

    /**
     * Keeps everything except the last 8 characters, which assumes the time sits as an 8-character
     * tail. A 19-character value gives its first 11 characters, including any separator before the
     * time. A value shorter than 8 characters or null throws inside the try, and the method then
     * returns the empty string.
     */
    private String getDateFromDateTime(String dateAndTime) {
        String date="";
        try{
            date = dateAndTime.substring(0,dateAndTime.length()-8);

        }catch (Exception e){
            e.getMessage();
        }
        return date;
    }
    /**
     * Returns only the last 8 characters, an hh:mm:ss-shaped tail. As with the date helper, a
     * value shorter than 8 or null falls into the catch and comes back as "".
     */
    private String getTimeFromDateTime(String dateAndTime) {
        String time="";
        try{
            time = dateAndTime.substring(dateAndTime.length()-8);

        }catch (Exception e){
            e.getMessage();
        }
        return time;
    }

    /**
     * Builds one address line from the map address, plaque and unit, adding each non-empty part
     * after an Arabic comma and a space; for example map "A", plaque "12", unit "" gives "A، 12".
     * Every getter used here must return non-null, since equals is called on each result.
     */
    private void setAddressData(LinearLayout nameLayout, LinearLayout phoneLayout, LinearLayout descLayout,
                                TextView addressText , TextView nameText , TextView phoneText , TextView descText,
                                addressDetailes addressDetailes){
        String address=addressDetailes.getMapAddress();
        if (!addressDetailes.getPlaque().equals("")){
            address=address+"، "+addressDetailes.getPlaque();
        }
        if (!addressDetailes.getUnit().equals("")){
            address=address+"، "+addressDetailes.getUnit();
        }
        addressText.setText(address);
        // Each optional row is shown when its field is filled and hidden otherwise, so a reused
        // row keeps nothing of an earlier request.
        if (!addressDetailes.getDescription().equals("")){
            descText.setText(addressDetailes.getDescription());
            descLayout.setVisibility(View.VISIBLE);
        }else {
            descLayout.setVisibility(View.GONE);
        }
        // The name line is shown when either part is non-empty; because the two parts are joined
        // with a space, an empty first or last name leaves a leading or trailing space.
        if (!addressDetailes.getName().equals("")||!addressDetailes.getFamily().equals("")){
            nameText.setText(addressDetailes.getName()+" "+addressDetailes.getFamily());
            nameLayout.setVisibility(View.VISIBLE);
        }else {
            nameLayout.setVisibility(View.GONE);
        }
        if (!addressDetailes.getPhone().equals("")){
            phoneText.setText(addressDetailes.getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
        }else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Every field below is written on every bind, in both branches of each condition, so a
        // recycled row never shows values from the request it held before.
        final reqDetailesDriver ordersDetailes = mDataset.get(position);
        holder.buyerNameText.setText("نام و نام خانوادگی : " + ordersDetailes.getBuyerFname());
        holder.buyerPhoneText.setText("شماره تماس : " + ordersDetailes.getBuyerPhone());
        // The font is created from assets on each bind and applied only to the service code text.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sangyarfontennumber.ttf");
        holder.serviceCodeText.setTypeface(myTypeface);
        holder.serviceCodeText.setText(ordersDetailes.getServiceNumber());
        holder.transportTypeText.setText(ordersDetailes.getTransportType());
        // markerPic.getMarkerType turns the request's transport picture value into the drawable
        // resource shown beside the transport type.
        holder.transportTypeImage.setImageResource(markerPic.getMarkerType(ordersDetailes.getTransportPic()));
        // Time and date both come from the same register value: the last 8 characters are shown as
        // they are, and the rest goes through convertDate.toHejri.
        holder.timeText.setText(getTimeFromDateTime(ordersDetailes.getRegisterDateAndTime()));
        holder.dateText.setText(convertDate.toHejri(getDateFromDateTime(ordersDetailes.getRegisterDateAndTime())));
        // The numeric cost is turned into text by concatenation before thousandDivider.gettDS
        // formats it for display.
        holder.mainCostText.setText(thousandDivider.gettDS(""+ordersDetailes.getServiceCost()));
        // Each of these three boolean flags picks one of two fixed labels, so the text always
        // matches the current request.
        if (ordersDetailes.isHasReturn())
            holder.hasReturnText.setText("دارد");
        else
            holder.hasReturnText.setText("ندارد");

        if (ordersDetailes.isPayFromOrigin())
            holder.payFromText.setText("مبدأ");
        else
            holder.payFromText.setText("مقصد");

        if (ordersDetailes.isPayFromCredit())
            holder.payTypeText.setText("اعتبار");
        else
            holder.payTypeText.setText("نقد");

        setAddressData(holder.originNameLayout,holder.originPhoneLayout,holder.originDescLayout,
                holder.originText,holder.originNameText,holder.originPhoneText,holder.originDescText,
                ordersDetailes.getOrigin());

        // The first destination is bound with no size check, so every request needs at least one
        // entry in getDestList.
        setAddressData(holder.dest1NameLayout,holder.dest1PhoneLayout,holder.dest1DescLayout,
                holder.dest1Text,holder.dest1NameText,holder.dest1PhoneText,holder.dest1DescText,
                ordersDetailes.getDestList().get(0));

        // Each extra destination block is filled and revealed only when the list is long enough,
        // and hidden otherwise.
        // The size checks climb in order, so showing destination n implies destinations 2 through
        // n-1 were also shown.
        if (ordersDetailes.getDestList().size()>=2){
            setAddressData(holder.dest2NameLayout,holder.dest2PhoneLayout,holder.dest2DescLayout,
                    holder.dest2Text,holder.dest2NameText,holder.dest2PhoneText,holder.dest2DescText,
                    ordersDetailes.getDestList().get(1));
            holder.dest2Layout.setVisibility(View.VISIBLE);
        }else {
            holder.dest2Layout.setVisibility(View.GONE);
        }
        if (ordersDetailes.getDestList().size()>=3){
            setAddressData(holder.dest3NameLayout,holder.dest3PhoneLayout,holder.dest3DescLayout,
                    holder.dest3Text,holder.dest3NameText,holder.dest3PhoneText,holder.dest3DescText,
                    ordersDetailes.getDestList().get(2));
            holder.dest3Layout.setVisibility(View.VISIBLE);
        }else {
            holder.dest3Layout.setVisibility(View.GONE);
        }
        if (ordersDetailes.getDestList().size()>=4){
            setAddressData(holder.dest4NameLayout,holder.dest4PhoneLayout,holder.dest4DescLayout,
                    holder.dest4Text,holder.dest4NameText,holder.dest4PhoneText,holder.dest4DescText,
                    ordersDetailes.getDestList().get(3));
            holder.dest4Layout.setVisibility(View.VISIBLE);
        }else {
            holder.dest4Layout.setVisibility(View.GONE);
        }
        if (ordersDetailes.getDestList().size()>=5){
            setAddressData(holder.dest5NameLayout,holder.dest5PhoneLayout,holder.dest5DescLayout,
                    holder.dest5Text,holder.dest5NameText,holder.dest5PhoneText,holder.dest5DescText,
                    ordersDetailes.getDestList().get(4));
            holder.dest5Layout.setVisibility(View.VISIBLE);
        }else {
            holder.dest5Layout.setVisibility(View.GONE);
        }

        // The choice depends on the total worker cost, not on the count: a cost of 0 shows the
        // no-worker label even if a worker count is set.
        if (ordersDetailes.getWorkerSumStopTimeCost()>0)
            holder.workerTimeAndCountText.setText(ordersDetailes.getWorkerCount()+" کارگر "+
                    ordersDetailes.getWorkerTime()+" ساعت");
        else
            holder.workerTimeAndCountText.setText("بدون کارگر");

        // Unlike the main cost and the product price, this total is shown without thousandDivider
        // formatting.
        holder.workerSumPriceText.setText(""+ordersDetailes.getWorkerSumStopTimeCost());
        holder.stopInWayText.setText(ordersDetailes.getStopTime());
        holder.productTypeText.setText(ordersDetailes.getProductType());

        if (ordersDetailes.isNeedInsurance())
            holder.insuranceText.setText("دارد");
        else
            holder.insuranceText.setText("ندارد");

        // Goes through the same string concatenation and thousandDivider.gettDS path as the main
        // cost.
        holder.productPriceText.setText(thousandDivider.gettDS(""+ordersDetailes.getProductPrice()));

        // An accepted request hides the accept/reject controls and shows the details block and the
        // success button. The button's label and action depend on whether the courier already has
        // the product: before pickup it sends the id as GetProductId to MainActivityDriver, and
        // after pickup it asks for confirmation through showAlertEndService.
        if (ordersDetailes.isAccepted()){
            holder.safirDetailsLayout.setVisibility(View.VISIBLE);
            holder.successButton.setVisibility(View.VISIBLE);
            holder.acceptOrRejectLayout.setVisibility(View.GONE);
            if (!ordersDetailes.isCourierGetProduct()) {
                holder.successButton.setText("تحویل گرفتن کالا");
                holder.successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainActivityDriver.class);
                        // The id travels as a string extra; which extra key is present tells
                        // MainActivityDriver which action to take.
                        intent.putExtra("GetProductId", "" + ordersDetailes.getId());
                        context.startActivity(intent);
                    }
                });
            }else {
                holder.successButton.setText("اتمام سرویس");
                holder.successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ending the service goes through a yes/no dialog first instead of
                        // starting the next screen at once.
                        showAlertEndService(""+ordersDetailes.getId());
                    }
                });
                // In the picked-up state the reject button sends the id as cancelId, using the
                // same extra the not-accepted branch uses for rejecting.
                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MainActivityDriver.class);
                        intent.putExtra("cancelId",""+ordersDetailes.getId());
                        context.startActivity(intent);
                    }
                });
            }
        }else {
            // A request not yet accepted shows only the accept/reject controls; both buttons start
            // MainActivityDriver with the request id, under acceptId or cancelId.
            holder.safirDetailsLayout.setVisibility(View.GONE);
            holder.successButton.setVisibility(View.GONE);
            holder.acceptOrRejectLayout.setVisibility(View.VISIBLE);

            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivityDriver.class);
                    intent.putExtra("cancelId",""+ordersDetailes.getId());
                    context.startActivity(intent);
                }
            });
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivityDriver.class);
                    intent.putExtra("acceptId",""+ordersDetailes.getId());
                    context.startActivity(intent);
                }
            });
        }

        // ACTION_DIAL opens the dialer with the buyer's number filled in but does not place the
        // call; trim strips surrounding whitespace so the tel: URI holds only the number.
        holder.callToCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ordersDetailes.getBuyerPhone().toString().trim()));
                context.startActivity(intent);
            }
        });

    }

    /**
     * Inserts at index, moving later items down by one, and reports just that single insertion so
     * RecyclerView can animate it; index must lie between 0 and the current size.
     */
    public void addItem(reqDetailesDriver dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Appends every given request to the end of the shared list; no change notification is sent
     * from this method.
     */
    public void addToAdapter(ArrayList<reqDetailesDriver> dataObj) {
        mDataset.addAll(dataObj);

    }

    /**
     * Removes the item and reports that single removal; index must be between 0 and size minus 1,
     * or ArrayList throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Uses a right-aligned black TextView as the dialog's custom title to carry the question.
     * Choosing yes stores the current list in positionHolder and then opens signatureDriver with
     * the id under serviceId; choosing no only dismisses the dialog.
     */
    private void showAlertEndService(final String id){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
        TextView myMsg = new TextView(context);
        myMsg.setText("سرویس مورد نظر با موفقیت به پایان رسید؟");
        myMsg.setPadding(0,20,40,0);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setGravity(Gravity.RIGHT);
        alertDialogBuilder
                .setCustomTitle(myMsg)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // The list is handed to positionHolder before signatureDriver starts, so
                        // it is already stored when the new screen opens.
                        positionHolder.setOrdersDetailes(getAllLastData());
                        context.startActivity(new Intent(context, signatureDriver.class).putExtra("serviceId",id));
                    }
                })

                .setNegativeButton("خیر",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                }).show();
    }


    /**
     * Returns the live backing list, so changes a caller makes to it affect what this adapter
     * shows.
     */
    public ArrayList<reqDetailesDriver> getAllLastData() {
        return mDataset;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns the request at position, the same as getnewreqDetailesDriver; an out-of-range
     * position throws.
     */
    public reqDetailesDriver getsiz(int position) {
        return mDataset.get(position);
    }

    /**
     * Identical to getsiz: a direct lookup into the backing list.
     */
    public reqDetailesDriver getnewreqDetailesDriver(int position) {
        return mDataset.get(position);
    }

    /**
     * Callback for taps on a whole row; it receives the adapter position and the row view that was
     * tapped.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


}
