/*
 * Shows vehicle types in a RecyclerView, with each row holding the type name in a custom font and
 * a thumbnail downloaded from the vehicle-type image URL. The details icon copies the type's box
 * dimensions, maximum weight and name into static setters on vehicleTypeDetailesHolder, then opens
 * vehicleTypesDetailes. Clicks on a whole row go to a listener shared by all instances of the
 * adapter.
 */
package ir.telnetix.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.telnetix.www.R;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.detailes.vehicelTypeDetailes;
import ir.telnetix.www.other.getBitmapFromUrlToImgView;
import ir.telnetix.www.other.holder.vehicleTypeDetailesHolder;
import ir.telnetix.www.vehicleTypesDetailes;

import java.util.ArrayList;

public class vehicleType_adapter extends RecyclerView.Adapter<vehicleType_adapter.DataObjectHolder> {
    Context context;

    /**
     * Loaded once in the constructor and reused for every row, so the asset is not read again on
     * each bind.
     */
    Typeface typeface;
    private static String LOG_TAG = "category_recycle_adapter";
    private ArrayList<vehicelTypeDetailes> mDataset;
    /**
     * Static, so setOnItemClickListener on any instance replaces the listener for all; it must be
     * set before a row is clicked, since onClick does not check for null.
     */
    private static MyClickListener myClickListener;
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView typeNameText;
        TextView noImageText;
        ImageView vehicleImage;
        ImageView detailsImage;

        public DataObjectHolder(View itemView) {
            super(itemView);
            typeNameText = itemView.findViewById(R.id.txt_nameAndFamily);
            noImageText = itemView.findViewById(R.id.txt_noImage);
            vehicleImage = itemView.findViewById(R.id.img_cat);
            detailsImage = itemView.findViewById(R.id.img_detailes);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    /**
     * The context must be non-null here because the font is read from its assets during
     * construction.
     */
    public vehicleType_adapter(Context con, ArrayList<vehicelTypeDetailes> myDataset) {

        mDataset = myDataset;
        context=con;
         typeface=Typeface.createFromAsset(
                context.getAssets(),
                "fonts/sangyarfont.ttf");

    }


    @Override
    public DataObjectHolder onCreateViewHolder(final ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_vehicle_type, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        final vehicelTypeDetailes detail = mDataset.get(position);

        holder.typeNameText.setText(detail.getTypeOfVehicle());
        holder.typeNameText.setTypeface(typeface);
        // The picture name is appended to the thumbnail base URL, and the download runs on the
        // shared thread pool so that rows load in parallel.
        String imageUrl = allUrl.getThumbNailVehicleTypeImages + detail.getPic1();
        new getBitmapFromUrlToImgView(holder.vehicleImage,imageUrl)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Hidden on every bind because a download is always started, whatever getPic1 returns.
        holder.noImageText.setVisibility(View.GONE);

        holder.detailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values go through static setters, so the details screen shows the type
                // clicked last, and all five must be set before startActivity.
                vehicleTypeDetailesHolder.setheight(detail.getHeightBoxInMeter());
                vehicleTypeDetailesHolder.setwidth(detail.getWidthBoxInMeter());
                vehicleTypeDetailesHolder.setweight(detail.getMaximumWeightInKg());
                vehicleTypeDetailesHolder.setlength(detail.getLengthBoxInMeter());
                vehicleTypeDetailesHolder.setvehicletype(detail.getTypeOfVehicle());
                context.startActivity(new Intent(context , vehicleTypesDetailes.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
    /**
     * Returns the same value as getItemCount.
     */
    public int getsize() {
        return mDataset.size();
    }
    public vehicelTypeDetailes getvehicelTypeDetailes(int pos) {
        return mDataset.get(pos);
    }

}
