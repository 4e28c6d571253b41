/*
 * Shows a receipt for a finished transfer, built from the "cost", "from" and "dest" extras, and
 * can save the whole window as a JPEG on external storage. The screenshot button checks for write
 * permission first. If the permission is missing, it requests it, and onRequestPermissionsResult
 * takes the shot once it is granted or shows an error toast. The file is named from the current
 * timestamp, with Arabic-Indic or Persian digits turned into ASCII. The back arrow opens
 * buyerProfile and closes this screen, while the close button uses normal back navigation.
 */
package ir.telnetix.www;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.telnetix.www.other.customToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class transferCreditResualt extends AppCompatActivity {
    TextView costText;
    TextView fromText;
    TextView destText;
    Button closeButton;
    Button screenshotButton;
    String cost = "";
    String fromMobile = "";
    String destNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_credit_resualt);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                cost = extras.getString("cost");
                fromMobile = extras.getString("from");
                destNumber = extras.getString("dest");
            } catch (Exception ex) {
            }
        }

        costText = (TextView) findViewById(R.id.txt_cost);
        fromText = (TextView) findViewById(R.id.txt_from);
        destText = (TextView) findViewById(R.id.txt_dest);
        closeButton = (Button) findViewById(R.id.btn_close);
        screenshotButton = (Button) findViewById(R.id.btn_screenshot);

        ImageView backImageView=(ImageView)findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(transferCreditResualt.this,buyerProfile.class));
                finish();
            }
        });

        fromText.setText(fromMobile);
        destText.setText(destNumber);
        // cost is shown as received, so it keeps the commas from the transfer form.
        costText.setText("رسید انتقال اعتبار به مبلغ " + cost + " تومان");

        screenshotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // If the permission check itself throws, the screenshot is attempted directly.
                    if (hasPermition())
                        takeScreenshot();
                } catch (Exception ex) {
                    takeScreenshot();
                    ex.printStackTrace();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns true only when write permission is already held. Otherwise it requests the
     * permission and returns false so the caller writes nothing yet; the answer arrives in
     * onRequestPermissionsResult under this class's request code.
     */
    private boolean hasPermition() {
        boolean granted = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            granted = false;
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Request code that links the permission request to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 99;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults, as when the request is cancelled, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot();
                } else {
                    customToast.showShowErrorNotPermitionSave(this);
                }
            }
        }
    }
    // converts Arabic-Indic and Persian digits to ASCII digits
    private static String arabicToDecimal(String number) {
        // Subtracting the range start minus '0' shifts each digit into '0'..'9'; for example
        // 0x0663 - (0x0660 - '0') gives '3'. All other characters are copied unchanged.
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669) {
                ch -= 0x0660 - '0';
            } else if (ch >= 0x06f0 && ch <= 0x06F9) {
                ch -= 0x06f0 - '0';
            }
            chars[i] = ch;
        }
        return new String(chars);
    }
    private void takeScreenshot() {
        try {
            // mkdir creates only the last directory level. If it fails, nothing is saved and no
            // message is shown.
            File directory = new File(Environment.getExternalStorageDirectory() + "/acmecargo");
            boolean mkdir = true;
            if (!directory.exists()) {
                mkdir = directory.mkdir();
            }
            if (mkdir) {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/acmecargo" + '/' + getDateAndTime() + ".jpg";
                View v1 = getWindow().getDecorView().getRootView();
                // The drawing cache holds the rendered window. createBitmap copies it before the
                // cache is disabled, so the saved image does not depend on the cache.
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // Quality 100 is JPEG's highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                customToast.showsaveScreenShot(this);
            }
        } catch (Throwable mException) {
            mException.printStackTrace();
        }
    }

    public String getDateAndTime() {
        // Names are unique only to the second, so a second save within the same second overwrites
        // the first. Because the default locale can print non-ASCII digits, the result goes
        // through arabicToDecimal.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();
        return arabicToDecimal(dateFormat.format(date));
    }
}
