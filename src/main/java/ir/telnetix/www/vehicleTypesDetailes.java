/*
 * Shows one vehicle type's dimensions and weight, read from the static getters of
 * vehicleTypeDetailesHolder, which must be filled before this screen opens. Each dimension is a
 * decimal string in metres: values above 1 are shown in metres, and others are converted to
 * centimetres, with a trailing ".0" removed. The weight is shown in kilograms with thousand
 * separators, and both the back arrow and the close button finish the screen.
 */
package ir.telnetix.www;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.telnetix.www.other.holder.vehicleTypeDetailesHolder;
import ir.telnetix.www.other.thousandDivider;

public class vehicleTypesDetailes extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_types_detailes);

        TextView height = (TextView) findViewById(R.id.txt_height);
        TextView length = (TextView) findViewById(R.id.txt_length);
        TextView width = (TextView) findViewById(R.id.txt_width);
        TextView weight = (TextView) findViewById(R.id.txt_weight);
        TextView vehicletype = (TextView) findViewById(R.id.txt_vehicletype);
        Button closeButton = (Button) findViewById(R.id.btn_close);

        ImageView backImageView = (ImageView) findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // "2.0" shows as "2" metres. "0.5" becomes 0.5*100 = 50.0, shown as "50" centimetres, and
        // exactly "1" shows as 100 centimetres. Only a single trailing ".0" is removed, so "2.50"
        // stays as written. A value that is not numeric throws NumberFormatException out of
        // onCreate.
        if (Double.parseDouble(vehicleTypeDetailesHolder.getheight()) > 1) {
            height.setText(vehicleTypeDetailesHolder.getheight().toString().replaceAll("\\.0$", "") + " متر");
        } else {
            height.setText(("" + Double.parseDouble(vehicleTypeDetailesHolder.getheight()) * 100).toString().replaceAll("\\.0$", "") + " سانتی متر");
        }

        if (Double.parseDouble(vehicleTypeDetailesHolder.getlength()) > 1) {
            length.setText(vehicleTypeDetailesHolder.getlength().toString().replaceAll("\\.0$", "") + " متر");
        } else {
            length.setText(("" + Double.parseDouble(vehicleTypeDetailesHolder.getlength()) * 100).toString().replaceAll("\\.0$", "") + " سانتی متر");
        }

        if (Double.parseDouble(vehicleTypeDetailesHolder.getwidth()) > 1) {
            width.setText(vehicleTypeDetailesHolder.getwidth().toString().replaceAll("\\.0$", "") + " متر");
        } else {
            width.setText(("" + Double.parseDouble(vehicleTypeDetailesHolder.getwidth()) * 100).toString().replaceAll("\\.0$", "") + " سانتی متر");
        }

        vehicletype.setText(vehicleTypeDetailesHolder.getvehicletype());
        // thousandDivider groups the weight digits; the value is not parsed here.
        weight.setText(thousandDivider.gettDS(vehicleTypeDetailesHolder.getweight()) + " کیلوگرم");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
