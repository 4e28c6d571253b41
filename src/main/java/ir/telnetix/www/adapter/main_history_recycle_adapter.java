/*
 * Binds a list of past delivery requests to rows of a RecyclerView. onCreateViewHolder inflates
 * each row, DataObjectHolder looks up its views once, and onBindViewHolder fills them from one
 * reqDetailes, using setAddressData for the origin and up to five destinations. Each row can send
 * a rating to voteHolder, open a delete confirmation that starts MainActivity, or copy the request
 * into newReqDetailesHolder and start newReqFinal. Row taps go to one static listener that every
 * instance of this adapter shares. The dataset list is kept by reference, so the caller and the
 * adapter see the same entries.
 */
package ir.telnetix.www.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.MainActivity;
import ir.telnetix.www.R;
import ir.telnetix.www.newReqFinal;
import ir.telnetix.www.other.convertDate;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.reqDetailes;
import ir.telnetix.www.other.detailes.voteDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.holder.voteHolder;
import ir.telnetix.www.other.markerPic;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

public class main_history_recycle_adapter extends RecyclerView.Adapter<main_history_recycle_adapter.DataObjectHolder> {
    private static String LOG_TAG = "advertisment_recycle_adapter";
    /**
     * The constructor stores this list without copying it. Changes the caller makes are seen here,
     * but RecyclerView is only told about them by addItem, deleteItem or an explicit notify call.
     */
    private ArrayList<reqDetailes> mDataset;
    /**
     * Static, so setting it on any instance replaces it for all instances.
     * DataObjectHolder.onClick calls it without a null check, so it must be set before any row can
     * be tapped.
     */
    private static main_history_recycle_adapter.MyClickListener myClickListener;
    /**
     * Used for colours, font assets, dialogs and startActivity. It must be able to show an
     * AlertDialog.
     */
    Context context;

    /**
     * Caches every view of one row so binding does not repeat findViewById. Each
     * "...NameLayout/PhoneLayout/DescLayout" wraps one labelled line so it can be hidden on its
     * own. dest2Layout to dest5Layout wrap a whole destination block.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LinearLayout rateLayout, originNameLayout, originPhoneLayout, originDescLayout, dest1NameLayout, dest1PhoneLayout, dest1DescLayout, dest2NameLayout, dest2PhoneLayout, dest2DescLayout
                , dest3NameLayout, dest3PhoneLayout, dest3DescLayout, dest4NameLayout, dest4PhoneLayout, dest4DescLayout, dest5NameLayout, dest5PhoneLayout, dest5DescLayout
                , dest2Layout, dest3Layout, dest4Layout, dest5Layout;
        TextView workerSumPrice, workerTimeAndCount, dest1, dest1Name, dest1Phone, dest1Desc, dest2, dest2Name, dest2Phone, dest2Desc
                , dest3, dest3Name, dest3Phone, dest3Desc, dest4, dest4Name, dest4Phone, dest4Desc, dest5, dest5Name, dest5Phone, dest5Desc
                , serviceCode, productPrice, insurance, date, time, transportType, mainCost, reqStatus, hasReturn, payType, payFrom, origin, originName, originPhone, originDesc;
        Button renewButton, deleteButton;
        ImageView transportImage;
        RatingBar ratingBar;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rateLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_rate);
            originNameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_originfname);
            originPhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_originphone);
            originDescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_originDisc);
            dest1NameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest1fname);
            dest1PhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest1phone);
            dest1DescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest1Disc);
            dest2NameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest2fname);
            dest2PhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest2phone);
            dest2DescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest2Disc);
            dest3NameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest3fname);
            dest3PhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest3phone);
            dest3DescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest3Disc);
            dest4NameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest4fname);
            dest4PhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest4phone);
            dest4DescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest4Disc);
            dest5NameLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest5fname);
            dest5PhoneLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest5phone);
            dest5DescLayout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest5Disc);

            workerSumPrice = (TextView) itemView.findViewById(R.id.txt_workerSumPrice);
            workerTimeAndCount = (TextView) itemView.findViewById(R.id.txt_workerTimeAndCount);
            dest1 = (TextView) itemView.findViewById(R.id.txt_dest1);
            dest1Name = (TextView) itemView.findViewById(R.id.txt_dest1fname);
            dest1Phone = (TextView) itemView.findViewById(R.id.txt_dest1phone);
            dest1Desc = (TextView) itemView.findViewById(R.id.txt_dest1Disc);
            dest2 = (TextView) itemView.findViewById(R.id.txt_dest2);
            dest2Name = (TextView) itemView.findViewById(R.id.txt_dest2fname);
            dest2Phone = (TextView) itemView.findViewById(R.id.txt_dest2phone);
            dest2Desc = (TextView) itemView.findViewById(R.id.txt_dest2Disc);
            dest3 = (TextView) itemView.findViewById(R.id.txt_dest3);
            dest3Name = (TextView) itemView.findViewById(R.id.txt_dest3fname);
            dest3Phone = (TextView) itemView.findViewById(R.id.txt_dest3phone);
            dest3Desc = (TextView) itemView.findViewById(R.id.txt_dest3Disc);
            dest4 = (TextView) itemView.findViewById(R.id.txt_dest4);
            dest4Name = (TextView) itemView.findViewById(R.id.txt_dest4fname);
            dest4Phone = (TextView) itemView.findViewById(R.id.txt_dest4phone);
            dest4Desc = (TextView) itemView.findViewById(R.id.txt_dest4Disc);
            dest5 = (TextView) itemView.findViewById(R.id.txt_dest5);
            dest5Name = (TextView) itemView.findViewById(R.id.txt_dest5fname);
            dest5Phone = (TextView) itemView.findViewById(R.id.txt_dest5phone);
            dest5Desc = (TextView) itemView.findViewById(R.id.txt_dest5Disc);
            dest2Layout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest2);
            dest3Layout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest3);
            dest4Layout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest4);
            dest5Layout = (LinearLayout)  itemView.findViewById(R.id.lyt_dest5);
            serviceCode = (TextView) itemView.findViewById(R.id.txt_serviceCode);
            productPrice = (TextView) itemView.findViewById(R.id.txt_productPrice);
            insurance = (TextView) itemView.findViewById(R.id.txt_insurance);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            time = (TextView) itemView.findViewById(R.id.txt_time);
            transportType = (TextView) itemView.findViewById(R.id.txt_transportType);
            mainCost = (TextView) itemView.findViewById(R.id.txt_maincost);
            reqStatus = (TextView) itemView.findViewById(R.id.txt_reqStatus);
            hasReturn = (TextView) itemView.findViewById(R.id.txt_hasRet);
            payType = (TextView) itemView.findViewById(R.id.txt_payType);
            payFrom = (TextView) itemView.findViewById(R.id.txt_payFrom);
            origin = (TextView) itemView.findViewById(R.id.txt_origin);
            originName = (TextView) itemView.findViewById(R.id.txt_originfname);
            originPhone = (TextView) itemView.findViewById(R.id.txt_originphone);
            originDesc = (TextView) itemView.findViewById(R.id.txt_originDisc);
            renewButton = (Button) itemView.findViewById(R.id.btn_renewReq);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            transportImage = (ImageView) itemView.findViewById(R.id.img_transporttype);
            ratingBar=(RatingBar) itemView.findViewById(R.id.ratingBar);

            // A tap anywhere on the row that no child view consumes reaches onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed and
            // layout has not caught up, so the listener may receive -1.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    /**
     * Writes the static field through this, so the listener is shared by every adapter instance.
     */
    public void setOnItemClickListener(main_history_recycle_adapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public main_history_recycle_adapter(Context context, ArrayList<reqDetailes> myDataset) {
        this.mDataset = myDataset;
        this.context = context;

    }

    @Override
    public main_history_recycle_adapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                                           int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Attaching here would
        // throw.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main_history, parent, false);

        return new main_history_recycle_adapter.DataObjectHolder(view);
    }

    /**
     * Drops the last 9 characters, which a value ending in a space plus "HH:MM:SS" takes up. For a
     * 19-character string this is substring(0, 10). Inputs shorter than 9 characters throw
     * StringIndexOutOfBoundsException.
     */
    private String getDateFromDateTime(String dateAndTime) {
        return dateAndTime.substring(0, dateAndTime.length() - 9);
    }

    /**
     * Takes the characters from length-8 to length-3. That is "HH:MM" out of a trailing
     * "HH:MM:SS", so the seconds are dropped. For length 19 this is indices 11 to 16. Inputs
     * shorter than 8 characters throw.
     */
    private String getTimeFromDateTime(String dateAndTime) {
        return dateAndTime.substring(dateAndTime.length() - 8, dateAndTime.length() - 3);
    }

    @Override
    public void onBindViewHolder(main_history_recycle_adapter.DataObjectHolder holder, int position) {
        final reqDetailes item = mDataset.get(position);
        // Set on every bind, so no row shows the renew button whatever its status.
        holder.renewButton.setVisibility(View.GONE);
        // Both branches set the label, colour and rating visibility, so a reused holder keeps
        // nothing from the item it showed before. Only successful requests show the rating row.
        if (!item.isSuccess()) {
            holder.reqStatus.setText("ناموفق");
            holder.reqStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.rateLayout.setVisibility(View.GONE);
        } else {
            holder.reqStatus.setText("موفق");
            holder.reqStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            holder.rateLayout.setVisibility(View.VISIBLE);
            // A vote number of 0 means no vote yet. A non-zero vote is shown as a read-only
            // indicator, and tapping it only shows the duplicate-vote toast. The listener of the
            // item this holder showed before is dropped first, so setting the rating votes for nobody.
            holder.ratingBar.setOnRatingBarChangeListener(null);
            if (item.getVoteNumber() != 0) {
                holder.ratingBar.setRating(item.getVoteNumber());
                holder.ratingBar.setIsIndicator(true);
                holder.ratingBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customToast.showerrorVoteDuplicate(context);
                    }
                });
            } else {
                // The rating is reset to 0 before the new listener is attached, so this reset does
                // not record a vote.
                holder.ratingBar.setRating(0);
                holder.ratingBar.setIsIndicator(false);
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Each change adds a vote keyed by the request id as a string. The float
                        // rating is truncated to an int, so 3.5 becomes 3. fromUser is not
                        // checked, so any rating change made while this listener is attached is
                        // recorded.
                        voteHolder.insertOne(new voteDetailes(item.getId() + "", (int) rating));
                    }
                });
            }
        }
        // The font is created from assets on every bind. If the asset path does not exist,
        // createFromAsset throws and the bind fails.
        Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/sangyarfontennumber.ttf");
        holder.serviceCode.setTypeface(mtypeface);
        holder.serviceCode.setText(item.getServiceNumber());
        holder.transportType.setText(item.getTransportType());
        // markerPic.getMarkerType turns the request's transport picture value into the drawable
        // resource shown here.
        holder.transportImage.setImageResource(markerPic.getMarkerType(item.getTransportPic()));
        if (item.isNeedInsurance())
            holder.insurance.setText("دارد");
        else
            holder.insurance.setText("ندارد");
        // The number is first turned into its decimal string, because thousandDivider.gettDS takes
        // a String.
        holder.productPrice.setText(thousandDivider.gettDS(item.getProductPrice() + ""));
        holder.time.setText(getTimeFromDateTime(item.getRegisterDateAndTime()));
        // The date part taken from the stored date-time string is converted by convertDate.toHejri
        // before display.
        holder.date.setText(convertDate.toHejri(getDateFromDateTime(item.getRegisterDateAndTime())));
        holder.mainCost.setText(thousandDivider.gettDS(item.getServiceCost() + ""));
        if (item.isHasReturn())
            holder.hasReturn.setText("دارد");
        else
            holder.hasReturn.setText("ندارد");
        if (item.isPayFromOrigin())
            holder.payFrom.setText("مبدأ");
        else
            holder.payFrom.setText("مقصد");
        if (item.isPayFromCredit())
            holder.payType.setText("اعتبار");
        else
            holder.payType.setText("نقد");

        // The origin and first destination are always bound. getDestList must hold at least one
        // entry, or get(0) throws IndexOutOfBoundsException. The first destination has no wrapper
        // layout to hide.
        setAddressData(holder.originNameLayout, holder.originPhoneLayout, holder.originDescLayout
                , holder.origin, holder.originName, holder.originPhone, holder.originDesc, item.getOrigin());
        setAddressData(holder.dest1NameLayout, holder.dest1PhoneLayout, holder.dest1DescLayout
                , holder.dest1, holder.dest1Name, holder.dest1Phone, holder.dest1Desc, item.getDestList().get(0));
        // Destinations 2 to 5 each bind only when the list is long enough, and are hidden otherwise.
        // Entries past index 4 are never shown.
        if (item.getDestList().size() >= 2) {
            setAddressData(holder.dest2NameLayout, holder.dest2PhoneLayout, holder.dest2DescLayout
                    , holder.dest2, holder.dest2Name, holder.dest2Phone, holder.dest2Desc, item.getDestList().get(1));
            holder.dest2Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest2Layout.setVisibility(View.GONE);
        }
        if (item.getDestList().size() >= 3) {
            setAddressData(holder.dest3NameLayout, holder.dest3PhoneLayout, holder.dest3DescLayout
                    , holder.dest3, holder.dest3Name, holder.dest3Phone, holder.dest3Desc, item.getDestList().get(2));
            holder.dest3Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest3Layout.setVisibility(View.GONE);
        }
        if (item.getDestList().size() >= 4) {
            setAddressData(holder.dest4NameLayout, holder.dest4PhoneLayout, holder.dest4DescLayout
                    , holder.dest4, holder.dest4Name, holder.dest4Phone, holder.dest4Desc, item.getDestList().get(3));
            holder.dest4Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest4Layout.setVisibility(View.GONE);
        }
        if (item.getDestList().size() >= 5) {
            setAddressData(holder.dest5NameLayout, holder.dest5PhoneLayout, holder.dest5DescLayout
                    , holder.dest5, holder.dest5Name, holder.dest5Phone, holder.dest5Desc, item.getDestList().get(4));
            holder.dest5Layout.setVisibility(View.VISIBLE);
        } else {
            holder.dest5Layout.setVisibility(View.GONE);
        }
        // The choice depends on the stop-time cost being positive, not on the worker count. A
        // request with workers but a zero cost shows the "no worker" text.
        if (item.getWorkerSumStopTimeCost() > 0)
            holder.workerTimeAndCount.setText(item.getWorkerCount() + " کارگر " + item.getWorkerTime() + " ساعت");
        else
            holder.workerTimeAndCount.setText("بدون کارگر");
        // Printed as the raw number, without thousandDivider formatting, unlike the other prices.
        holder.workerSumPrice.setText(item.getWorkerSumStopTimeCost() + "");

        // Listeners are attached again on each bind and capture the final item, so a reused holder
        // always acts on the record it currently shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertToDeleteHis(item.getId());
            }
        });

        holder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so no field of an earlier draft survives. Route and payment
                // options are copied from the old request, while service cost, process time and
                // per-km costs are set to 0 instead of copied. The destination list is passed as
                // the same list object the item holds.
                newReqDetailesHolder.clear();
                newReqDetailesHolder.setOrigin(item.getOrigin());
                newReqDetailesHolder.setDestList(item.getDestList());
                newReqDetailesHolder.setTransportType(item.getTransportType());
                newReqDetailesHolder.setMaximumDistanceVehicle(item.getMaximumDistanceVehicle());
                newReqDetailesHolder.setStopTime(item.getStopTime());
                newReqDetailesHolder.setRegisterDateAndTime(item.getRegisterDateAndTime());
                newReqDetailesHolder.setHasReturn(item.isHasReturn());
                newReqDetailesHolder.setIsPayFromOrigin(item.isPayFromOrigin());
                newReqDetailesHolder.setIsPayFromCredit(item.isPayFromCredit());
                newReqDetailesHolder.setServiceCost(0);
                newReqDetailesHolder.setTimeProcessInMinute(0);
                newReqDetailesHolder.setCostForEachKm(0);
                newReqDetailesHolder.setCostForEachKmRet(0);
                newReqDetailesHolder.setStopTimeCost(item.getStopTimeCost());
                newReqDetailesHolder.setDistanceInKm(item.getDistanceInKm());
                newReqDetailesHolder.setVehicelTypeId(item.getTransportTypeId());

                // newReqFinal is started with isRequestCopy set to true, so that screen can tell a
                // copied request from a new one.
                context.startActivity(new Intent(context, newReqFinal.class).putExtra("isRequestCopy", true));
            }
        });
    }

    /**
     * Builds one address line from the map address, adding the plaque and the unit only when they
     * are non-empty. For example, plaque "12" with an empty unit gives mapAddress + "، پلاک 12".
     * Each optional line (description, name, phone) is shown with its text or hidden when empty.
     * Every getter must return a non-null string, since equals is called on each result.
     */
    private void setAddressData(LinearLayout nameLayout, LinearLayout phoneLayout, LinearLayout descLayout
            , TextView address, TextView name, TextView phone, TextView desc, addressDetailes item) {
        String dataaddress = item.getMapAddress();
        if (!item.getPlaque().equals(""))
            dataaddress += "، پلاک " + item.getPlaque();
        if (!item.getUnit().equals(""))
            dataaddress += "، واحد " + item.getUnit();
        address.setText(dataaddress);
        if (!item.getDescription().equals("")) {
            desc.setText(item.getDescription());
            descLayout.setVisibility(View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
        }
        // Shown when either part is non-empty. They are joined by a space, so if one part is
        // missing the text has a leading or trailing space.
        if (!item.getName().equals("") || !item.getFamily().equals("")) {
            name.setText(item.getName() + " " + item.getFamily());
            nameLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        if (!item.getPhone().equals("")) {
            phone.setText(item.getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation with a right-aligned custom title whose padding is in raw pixels.
     * Nothing in this adapter changes mDataset here. The positive button only starts MainActivity
     * with the id, as a string, in the "deleteid" extra. The negative button does nothing beyond
     * the default dismissal of the dialog.
     */
    private void showAlertToDeleteHis(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView msg = new TextView(context);
        msg.setText("آیا مایل به حذف این تاریخچه هستید؟");
        msg.setPadding(0, 20, 40, 0);
        msg.setTextColor(Color.BLACK);
        msg.setGravity(Gravity.RIGHT);
        builder.setCustomTitle(msg)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.putExtra("deleteid", id+"");
                        context.startActivity(mainIntent);
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * The index must be between 0 and the list size, or ArrayList.add throws. notifyItemInserted
     * lets RecyclerView animate just the new row.
     */
    public void addItem(reqDetailes dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Appends without notifying RecyclerView. The caller must call a notify method afterwards, or
     * the new rows are not drawn and getItemCount disagrees with what is on screen.
     */
    public void addToAdapter(ArrayList<reqDetailes> dataObj) {
        mDataset.addAll(dataObj);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list. Rows after the removed one
     * shift down by one position.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the live list held by the adapter, not a copy. Changing it directly also needs a
     * notify call.
     */
    public ArrayList<reqDetailes> getAllLastData() {
        return mDataset;
    }

    /**
     * Returns the item at index, the same lookup getsiz does.
     */
    public reqDetailes getnewReqDetailes(int index) {
        return mDataset.get(index);
    }

    public reqDetailes getsiz(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, including entries added through addToAdapter before
        // RecyclerView was notified of them.
        return mDataset.size();
    }

    /**
     * Implemented by the screen that owns the adapter and registered through
     * setOnItemClickListener. It receives the adapter position and the tapped row view.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
