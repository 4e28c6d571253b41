/*
 * Binds in-progress delivery requests to a RecyclerView, one row per reqDetailes. Each bind first
 * checks the courier phone: when it is empty, the row shows a spinner. Otherwise it shows the
 * courier's name, phone and thumbnail and wires the position and dial buttons. The origin and up
 * to five destinations are then filled through setAddressData, which also hides empty name, phone
 * and description rows. Cancelling goes through a confirmation dialog that starts MainActivity
 * with the request id as an extra. The backing list is the caller's own list and is changed in
 * place by addToAdapter, addItem and deleteItem.
 */
package ir.telnetix.www.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.MainActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.reqDetailes;
import ir.telnetix.www.other.getBitmapFromUrlToImgView;
import ir.telnetix.www.other.holder.safirPositionHolder;
import ir.telnetix.www.safirPosition;

import java.util.ArrayList;

public class main_onproccess_recycle_adapter extends RecyclerView.Adapter<main_onproccess_recycle_adapter.DataObjectHolder> {

    private static String LOG_TAG = "advertisment_recycle_adapter";
    /**
     * Holds the list passed to the constructor by reference, so changes made by the caller and by
     * this adapter's methods act on the same list.
     */
    private ArrayList<reqDetailes> mDataset;
    /**
     * Static, so one listener is shared by every instance of this adapter and every row, and
     * setting it on one adapter replaces it for all.
     */
    private static MyClickListener myClickListener;
    /**
     * Used to build the cancel dialog, load the font asset and start the position, dial and
     * MainActivity screens.
     */
    Context context;


    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Caches every view of one row so that onBindViewHolder can fill it without repeated lookups,
     * and forwards clicks on the whole row to the shared listener.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {


        RotateLoading rotateLoading;
        LinearLayout progressLayout;
        RelativeLayout safirDetailsLayout;
        LinearLayout originFnameLayout, originPhoneLayout, originDiscLayout;
        LinearLayout dest1FnameLayout, dest1PhoneLayout, dest1DiscLayout;
        LinearLayout dest2FnameLayout, dest2PhoneLayout, dest2DiscLayout;
        LinearLayout dest3FnameLayout, dest3PhoneLayout, dest3DiscLayout;
        LinearLayout dest4FnameLayout, dest4PhoneLayout, dest4DiscLayout;
        LinearLayout dest5FnameLayout, dest5PhoneLayout, dest5DiscLayout;
        /**
         * Wrappers for destinations 2 to 5, hidden as a whole when the request has fewer
         * destinations; the origin and destination 1 have no wrapper because they are always
         * filled.
         */
        LinearLayout dest2Layout, dest3Layout, dest4Layout, dest5Layout;
        TextView originText, originFnameText, originPhoneText, originDiscText;
        TextView dest1Text, dest1FnameText, dest1PhoneText, dest1DiscText;
        TextView dest2Text, dest2FnameText, dest2PhoneText, dest2DiscText;
        TextView dest3Text, dest3FnameText, dest3PhoneText, dest3DiscText;
        TextView dest4Text, dest4FnameText, dest4PhoneText, dest4DiscText;
        TextView dest5Text, dest5FnameText, dest5PhoneText, dest5DiscText;
        TextView vehicleTypeText;
        TextView discOfVehicleTypeText;
        TextView vehiclePlaqueText;
        TextView serviceCodeText;
        TextView safirFnameText, safirPhoneText;

        ImageView safirImage;

        Button cancelButton, safirPositionButton, callToCourierButton;


        /**
         * Looks up each child by id once; an id missing from row_main_onproccess_req leaves its
         * field null, and the first bind that touches that field throws.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);

            rotateLoading=itemView.findViewById(R.id.rotateloading);
            originFnameLayout=itemView.findViewById(R.id.lyt_originfname);
            originPhoneLayout=itemView.findViewById(R.id.lyt_originphone);
            originDiscLayout=itemView.findViewById(R.id.lyt_originDisc);
            dest1FnameLayout=itemView.findViewById(R.id.lyt_dest1fname);
            dest1PhoneLayout=itemView.findViewById(R.id.lyt_dest1phone);
            dest1DiscLayout=itemView.findViewById(R.id.lyt_dest1Disc);
            dest2FnameLayout=itemView.findViewById(R.id.lyt_dest2fname);
            dest2PhoneLayout=itemView.findViewById(R.id.lyt_dest2phone);
            dest2DiscLayout=itemView.findViewById(R.id.lyt_dest2Disc);
            dest3FnameLayout=itemView.findViewById(R.id.lyt_dest3fname);
            dest3PhoneLayout=itemView.findViewById(R.id.lyt_dest3phone);
            dest3DiscLayout=itemView.findViewById(R.id.lyt_dest3Disc);
            dest4FnameLayout=itemView.findViewById(R.id.lyt_dest4fname);
            dest4PhoneLayout=itemView.findViewById(R.id.lyt_dest4phone);
            dest4DiscLayout=itemView.findViewById(R.id.lyt_dest4Disc);
            dest5FnameLayout=itemView.findViewById(R.id.lyt_dest5fname);
            dest5PhoneLayout=itemView.findViewById(R.id.lyt_dest5phone);
            dest5DiscLayout=itemView.findViewById(R.id.lyt_dest5Disc);
            progressLayout = itemView.findViewById(R.id.lyt_progress);
            safirDetailsLayout = itemView.findViewById(R.id.lyt_safirDetailes);

            dest1Text=itemView.findViewById(R.id.txt_dest1);
            dest1FnameText=itemView.findViewById(R.id.txt_dest1fname);
            dest1PhoneText=itemView.findViewById(R.id.txt_dest1phone);
            dest1DiscText=itemView.findViewById(R.id.txt_dest1Disc);
            dest2Text=itemView.findViewById(R.id.txt_dest2);
            dest2FnameText=itemView.findViewById(R.id.txt_dest2fname);
            dest2PhoneText=itemView.findViewById(R.id.txt_dest2phone);
            dest2DiscText=itemView.findViewById(R.id.txt_dest2Disc);
            dest3Text=itemView.findViewById(R.id.txt_dest3);
            dest3FnameText=itemView.findViewById(R.id.txt_dest3fname);
            dest3PhoneText=itemView.findViewById(R.id.txt_dest3phone);
            dest3DiscText=itemView.findViewById(R.id.txt_dest3Disc);
            dest4Text=itemView.findViewById(R.id.txt_dest4);
            dest4FnameText=itemView.findViewById(R.id.txt_dest4fname);
            dest4PhoneText=itemView.findViewById(R.id.txt_dest4phone);
            dest4DiscText=itemView.findViewById(R.id.txt_dest4Disc);
            dest5Text=itemView.findViewById(R.id.txt_dest5);
            dest5FnameText=itemView.findViewById(R.id.txt_dest5fname);
            dest5PhoneText=itemView.findViewById(R.id.txt_dest5phone);
            dest5DiscText=itemView.findViewById(R.id.txt_dest5Disc);
            dest2Layout=itemView.findViewById(R.id.lyt_dest2);
            dest3Layout=itemView.findViewById(R.id.lyt_dest3);
            dest4Layout=itemView.findViewById(R.id.lyt_dest4);
            dest5Layout=itemView.findViewById(R.id.lyt_dest5);
            originText=itemView.findViewById(R.id.txt_origin);
            originFnameText=itemView.findViewById(R.id.txt_originfname);
            originPhoneText=itemView.findViewById(R.id.txt_originphone);
            originDiscText=itemView.findViewById(R.id.txt_originDisc);
            vehicleTypeText=itemView.findViewById(R.id.txt_vehicleType);
            discOfVehicleTypeText=itemView.findViewById(R.id.txt_DiscOfVehicleType);
            vehiclePlaqueText=itemView.findViewById(R.id.txt_vehiclePlaque);
            serviceCodeText=itemView.findViewById(R.id.txt_serviceCode);
            safirFnameText = itemView.findViewById(R.id.txt_fnameSafir);
            safirPhoneText = itemView.findViewById(R.id.txt_phoneSafir);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            safirPositionButton = itemView.findViewById(R.id.btn_safirPosition);
            callToCourierButton = itemView.findViewById(R.id.btn_callToCourier);

            safirImage=itemView.findViewById(R.id.img_safir);

            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // Calls the static listener without a null check, so setOnItemClickListener must run
            // before any row is clicked; getAdapterPosition returns NO_POSITION (-1) while the row
            // is being removed.
            myClickListener.onItemClick(getAdapterPosition(), v);

        }
    }

    /**
     * Keeps the given list itself rather than a copy; myDataset must not be null, since every
     * other method reads it directly.
     */
    public main_onproccess_recycle_adapter(Context con, ArrayList<reqDetailes> myDataset) {
        mDataset = myDataset;
        context=con;
    }

    /**
     * Appends in place but sends no change notification, so the caller must notify the adapter
     * before the new rows appear.
     */
    public void addToAdapter(ArrayList<reqDetailes> myDataset) {
        mDataset.addAll(myDataset);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself, while
        // passing parent still applies the row root's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main_onproccess_req, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }
    /**
     * Drops the last nine characters of a date-time string; for a 19-character value it keeps
     * characters 0 to 9, and a string shorter than nine characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getDateFromDateTime(String s)
    {
        return s.substring(0,s.length()-9);
    }
    /**
     * Returns the five characters ending three before the end; for a 19-character value that is
     * characters 11 to 15, dropping the final three, and it needs at least eight characters.
     */
    private String getTimeFromDateTime(String s)
    {
        return s.substring(s.length()-8,s.length()-3);
    }
    /**
     * Fills one address block. The map address always appears; plaque and unit are appended only
     * when non-empty. The name, phone and description rows are shown only when they have text
     * and hidden otherwise. Every getter on addrdet must return non-null, since
     * equals("") is called on each.
     */
    private void setAddressData(LinearLayout fnameLayout,LinearLayout phoneLayout,LinearLayout discLayout,
                                TextView addressText, TextView fnameText, TextView phoneText,
                                TextView discText,addressDetailes addrdet)
    {
        // Starts from the map address, and each optional part below adds its own separator and
        // label; for example, a plaque "12" with an empty unit adds only the plaque part.
        String fullAddress = addrdet.getMapAddress();
        if(!addrdet.getPlaque().equals("")) fullAddress+="، پلاک "+addrdet.getPlaque();
        if(!addrdet.getUnit().equals("")) fullAddress+="، واحد "+addrdet.getUnit();
        addressText.setText(fullAddress);
        if(!addrdet.getDescription().equals(""))
        {
            discText.setText(addrdet.getDescription());
            discLayout.setVisibility(View.VISIBLE);
        }
        else discLayout.setVisibility(View.GONE);
        // The name row shows if either part is present; with only a family name, the text begins
        // with a space.
        if(!addrdet.getName().equals("") || !addrdet.getFamily().equals(""))
        {
            fnameText.setText(addrdet.getName()+" "+addrdet.getFamily());
            fnameLayout.setVisibility(View.VISIBLE);
        }
        else fnameLayout.setVisibility(View.GONE);
        if(!addrdet.getPhone().equals(""))
        {
            phoneText.setText(addrdet.getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
        }
        else phoneLayout.setVisibility(View.GONE);
    }
    /**
     * Asks for confirmation before cancelling; id is final so the anonymous listener can capture
     * it.
     */
    private void showAlertToCancelOrder(final int id){

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        // A TextView is used as a custom title so that the text can be right-aligned, with padding
        // on the right to match the right-to-left labels.
        TextView title=new TextView(context);
        title.setText("آیا از انصراف درخواست اطمینان دارید؟");
        title.setPadding(0,20,40,0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);

        builder1.setCustomTitle(title).setPositiveButton(
                "بله",
                new DialogInterface.OnClickListener() {
                    // The parameter is named id1 so it does not hide the captured request id that
                    // goes into the extra.
                    public void onClick(DialogInterface dialog, int id1) {

                        Intent intent=new Intent(context, MainActivity.class);
                        // Concatenating with "" turns the int into a String, so the receiving
                        // activity must read cancelId as a string extra.
                        intent.putExtra("cancelId",""+id);
                        context.startActivity(intent);
                    }
                });
        builder1.setNegativeButton(
                "خیر",
                new DialogInterface.OnClickListener() {
                    // An empty handler, so the button only closes the dialog, which AlertDialog
                    // buttons do by default.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert1 = builder1.create();
        alert1.show();

    }
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        // Rows are recycled, so the progress and courier layouts are switched on both branches
        // below; otherwise a reused row would keep the previous request's layout.
        final reqDetailes requestDetailes = mDataset.get(position);


        // An empty courier phone is the test for the waiting state, in which the spinner replaces
        // the courier details; getIsSearchForCourier uses the same test, and getSafirPhone must
        // not return null.
        if (requestDetailes.getSafirPhone().equals("")){
            holder.rotateLoading.start();
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.safirDetailsLayout.setVisibility(View.GONE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
            holder.safirDetailsLayout.setVisibility(View.VISIBLE);
            holder.safirFnameText.setText("نام : "+requestDetailes.getSafirFname());
            holder.safirPhoneText.setText("تلفن : "+requestDetailes.getSafirPhone());




            // The picture name is appended to the thumbnail base URL, and the download runs on the
            // shared thread pool so that several rows load in parallel rather than one after
            // another on AsyncTask's default serial executor.
            String address = allUrl.getThumbNailCourierProfileImages + mDataset.get(position).getSafirPic();
            new getBitmapFromUrlToImgView(holder.safirImage,address)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            holder.safirImage.setVisibility(View.VISIBLE);

            holder.safirPositionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request reaches the next screen through a static setter rather than
                    // intent extras, so safirPosition gets whichever request was set last.
                    safirPositionHolder.setReqDetailes(requestDetailes);
                    context.startActivity(new Intent(context, safirPosition.class));
                }
            });
            holder.callToCourierButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed; trim drops spaces around the
                    // stored phone.
                    context.startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + requestDetailes.getSafirPhone().trim())));
                }
            });
        }




        // The font is read from assets on every bind; if the file is missing from assets/fonts,
        // createFromAsset throws.
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/sangyarfontennumber.ttf");
        holder.serviceCodeText.setTypeface(font);
        holder.serviceCodeText.setText(requestDetailes.getServiceNumber());
        holder.vehiclePlaqueText.setText(requestDetailes.getVehiclePlaque());
        holder.vehicleTypeText.setText("نوع وسیله نقلیه : "+requestDetailes.getTransportType());
        holder.discOfVehicleTypeText.setText("وسیله نقلیه : "+requestDetailes.getDiscOfVehicle());



        setAddressData(holder.originFnameLayout, holder.originPhoneLayout, holder.originDiscLayout,
                holder.originText, holder.originFnameText, holder.originPhoneText, holder.originDiscText,
                requestDetailes.getOrigin());
        // Destination 1 is always filled, so getDestList must hold at least one entry or get(0)
        // throws IndexOutOfBoundsException.
        setAddressData(holder.dest1FnameLayout, holder.dest1PhoneLayout, holder.dest1DiscLayout,
                holder.dest1Text, holder.dest1FnameText, holder.dest1PhoneText, holder.dest1DiscText,
                requestDetailes.getDestList().get(0));

        // Only destinations 2 to 5 have layouts, so any destination after the fifth is not shown;
        // the layouts of missing destinations are hidden.
        if(requestDetailes.getDestList().size()>=2)
        {
            // For a request with three destinations, the tests for 2 and 3 pass and fill their
            // blocks, while the tests for 4 and 5 fail and hide their wrappers.
            setAddressData(holder.dest2FnameLayout, holder.dest2PhoneLayout, holder.dest2DiscLayout,
                    holder.dest2Text, holder.dest2FnameText, holder.dest2PhoneText, holder.dest2DiscText,
                    requestDetailes.getDestList().get(1));
            holder.dest2Layout.setVisibility(View.VISIBLE);
        }
        else holder.dest2Layout.setVisibility(View.GONE);
        if(requestDetailes.getDestList().size()>=3)
        {
            setAddressData(holder.dest3FnameLayout, holder.dest3PhoneLayout, holder.dest3DiscLayout,
                    holder.dest3Text, holder.dest3FnameText, holder.dest3PhoneText, holder.dest3DiscText,
                    requestDetailes.getDestList().get(2));
            holder.dest3Layout.setVisibility(View.VISIBLE);
        }
        else holder.dest3Layout.setVisibility(View.GONE);
        if(requestDetailes.getDestList().size()>=4)
        {
            setAddressData(holder.dest4FnameLayout, holder.dest4PhoneLayout, holder.dest4DiscLayout,
                    holder.dest4Text, holder.dest4FnameText, holder.dest4PhoneText, holder.dest4DiscText,
                    requestDetailes.getDestList().get(3));
            holder.dest4Layout.setVisibility(View.VISIBLE);
        }
        else holder.dest4Layout.setVisibility(View.GONE);
        if(requestDetailes.getDestList().size()>=5)
        {
            setAddressData(holder.dest5FnameLayout, holder.dest5PhoneLayout, holder.dest5DiscLayout,
                    holder.dest5Text, holder.dest5FnameText, holder.dest5PhoneText, holder.dest5DiscText,
                    requestDetailes.getDestList().get(4));
            holder.dest5Layout.setVisibility(View.VISIBLE);
        }
        else holder.dest5Layout.setVisibility(View.GONE);

        // Once isCourierGetProduct is true, the cancel button is hidden, so cancelling is offered
        // only before that point.
        if(requestDetailes.isCourierGetProduct()){
            holder.cancelButton.setVisibility(View.GONE);
        }else {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from the request captured for this bind, not from the current
                    // list position.
                    showAlertToCancelOrder(requestDetailes.getId());
                }
            });
        }


    }

    /**
     * Inserts at index and notifies only that position so RecyclerView can animate it; index must
     * be from 0 to the current size.
     */
    public void addItem(reqDetailes dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes by position through the int overload of ArrayList.remove; index must be from 0 to
     * size-1.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Assigns the static field, so the listener is shared with every other instance of this
     * adapter.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
    /**
     * Returns the live backing list, not a copy; changes made through it are not reported to
     * RecyclerView.
     */
    public ArrayList<reqDetailes> getAllLastData() {
        return mDataset;
    }
    public reqDetailes getnewReqDetailes(int pos) {
        return mDataset.get(pos);
    }
    /**
     * Returns the item at pos, the same lookup as getnewReqDetailes, not a size.
     */
    public reqDetailes getsiz(int pos) {
        return mDataset.get(pos);
    }

    /**
     * Returns true as soon as any request has an empty courier phone, which is the test that shows
     * the spinner, and false for an empty list.
     */
    public boolean getIsSearchForCourier(){
        for (int i=0;i<mDataset.size();i++){
            if (mDataset.get(i).getSafirPhone().equals(""))
                return true;
        }
        return false;
    }

}
