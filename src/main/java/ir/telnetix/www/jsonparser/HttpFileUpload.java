/*
 * Sends one file, together with a title and a description, as a multipart POST on a background
 * thread, then shows the result in the UI. The constructor stores the stream, the target URL and
 * the views to update. doInBackground writes the body, reads the whole response as text and
 * returns it, or returns null on error. onPostExecute swaps the progress layout for a done or
 * failed icon, and for signature uploads it also shows a closing dialog.
 */
package ir.telnetix.www.jsonparser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.telnetix.www.R;
import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.other.perfrences;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFileUpload extends AsyncTask<String, String, String> {

    URL url;
    Context context;
    FileInputStream fileStream = null;
    String urlString, fileName;
    String title, description;
    ImageView imageView;
    RelativeLayout progressLayout;


    /**
     * Only context is assigned before the URL is parsed, so if parsing fails the other fields stay
     * null; doInBackground then fails inside its outer catch and returns null.
     */
    public HttpFileUpload(FileInputStream fileStream, String fileName, String urlString, String title, String description, Context context, ImageView imageView, RelativeLayout progressLayout) {

        try {
            this.context = context;
            url = new URL(urlString);
            this.urlString = urlString;
            this.title = title;
            this.description = description;
            this.fileStream = fileStream;
            this.fileName = fileName;
            this.imageView = imageView;
            this.progressLayout = progressLayout;
        } catch (Exception ex) {
            Log.i("HttpFileUpload", "URL Malformatted");
        }


    }

    private final static String lineEnd = "\r\n";
    private final static String twoHyphens = "--";
    /**
     * Each part opens with the line --***** and the body ends with --*****--; the value must match
     * the boundary named in the Content-Type header.
     */
    private final static String boundary = "*****";

    /**
     * A dialog that cannot be cancelled; its only button opens MainActivityDriver through the
     * stored context.
     */
    private void showAlertSignUploaded() {

        AlertDialog.Builder uploadSignDialog = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText("" +
                "اتمام سرویس به همراه امضا مشتری با موفقیت گزارش شد. با تشکر" +
                "");
        textView.setPadding(0, 20, 40, 0);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.RIGHT);
        uploadSignDialog.setCustomTitle(textView).setCancelable(false).setPositiveButton("بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, MainActivityDriver.class));
            }
        }).show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            try {
                Log.e("fSnd", "Starting Http File Sending to URL");

                // Open a HTTP connection to the URL
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Allow Inputs
                conn.setDoInput(true);

                // Allow Outputs
                conn.setDoOutput(true);

                // Don't use a cached copy.
                conn.setUseCaches(false);

                // Use a post method.
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Connection", "Keep-Alive");

                conn.setRequestProperty("Content-Type",  "multipart/form-data;boundary=" + boundary);
                // A bearer token is added only for these two endpoints, and only when the stored
                // token is non-null and non-empty.
                if (urlString.contains("PostSignImages") || urlString.contains("PostCourierProfileImages")) {
                    if (perfrences.getUserDetailes(context).getToken() != null && perfrences.getUserDetailes(context).getToken().equals("") == false)
                        conn.setRequestProperty("Authorization", "Bearer " + perfrences.getUserDetailes(context).getToken());
                }
                // The body holds a title part, a description part, then the file part named
                // uploadedfile, and each header is separated from its value by an empty line.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"title\"" + lineEnd);
                dos.writeBytes(lineEnd);
                dos.write(title.getBytes("UTF-8"));
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"description\"" + lineEnd);
                dos.writeBytes(lineEnd);
                dos.write(description.getBytes("UTF-8"));
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                // Written as UTF-8 bytes, because writeBytes would keep only the low byte of each
                // char in a non-ASCII file name.
                dos.write(("Content-Disposition: form-data; name=\"uploadedfile\";filename=" + "\"" + fileName + "\"" + lineEnd).getBytes("UTF-8"));

                dos.writeBytes(lineEnd);

                Log.e("fSnd", "Headers are written");

                // create a buffer of maximum size
                int bytesAvailable = fileStream.available();

                // With 2500 bytes available, the loop sends 1024, 1024, then 452 bytes. It stops
                // once available() reports 0, because a read of length 0 returns 0.
                int maxBufferSize = 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                // read file and write it into form...
                int bytesRead = fileStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    dos.write(buffer, 0, bufferSize);
                    bytesAvailable = fileStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileStream.read(buffer, 0, bufferSize);
                }

                // send multipart form data necesssary after file data...
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // close streams
                fileStream.close();

                dos.flush();

                // The status is fetched but not used; for an error status getInputStream throws,
                // which lands in the IOException catch and returns null.
                conn.getResponseCode();
                conn.getResponseMessage();
                InputStream is = conn.getInputStream();
                int ch;
                StringBuffer sb = new StringBuffer();
                // Each byte is cast to a single char, so the check in onPostExecute works on the
                // raw bytes of the response.
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }
                String s = sb.toString();
                Log.i("Response", s);
                dos.close();

                return s;
            } catch (MalformedURLException ex) {
                Log.e("fSnd", "URL error: " + ex.getMessage(), ex);
            } catch (IOException ioe) {
                Log.e("fSnd", "IO error: " + ioe.getMessage(), ioe);
            }

            // The result after a logged URL or IO error; onPostExecute treats null as a failure.
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Success is judged only by the word "Successfully" in the response body. A null
            // result (a network error or an error status) shows the failed icon.
            if (result != null && result.contains("Successfully")) {
                // Only signature uploads get the dialog; every other successful upload shows just
                // the done icon.
                if (urlString.contains("PostSignImages")) {
                    showAlertSignUploaded();
                }
                imageView.setImageResource(R.drawable.done);
            } else {
                imageView.setImageResource(R.drawable.deleteincard2);
            }
            // Both outcomes make the icon visible and hide the progress layout; any exception
            // here, such as one from a null view, is swallowed by the empty catch.
            imageView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


}
