/*
 * Downloads an image off the UI thread and sets it as the background of a given ImageView. The URL
 * and the view come from the constructor, and any strings passed to execute are ignored.
 * doInBackground opens an HTTP connection and decodes the stream, returning null on IOException,
 * and onPostExecute runs on the UI thread and applies the bitmap only when it is non-null.
 */
package ir.telnetix.www.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class getBitmapFromUrlToImgView extends AsyncTask<String, String, Bitmap> {
    public ImageView img;
   public  String ImageUrl;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public getBitmapFromUrlToImgView(ImageView Img,String imageUrl) {
        super();
        this.ImageUrl=imageUrl;

        img=Img;
    }

    private void retBitMap() {
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        try {

            URL url = new URL(ImageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which onPostExecute then skips
            // just like a failed download.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            return myBitmap;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onPostExecute(Bitmap image) {
        // Any exception while the drawable is applied is swallowed, so a failure leaves the view
        // as it was.
        try {
            BitmapDrawable background = new BitmapDrawable(image);
            if (image != null) {
                img.setBackgroundDrawable(background);
            }
        } catch (Exception ex) { }
    }







}
