/*
 * Shows one text field of the app's base information, fetched from the server. Intent extras
 * choose the endpoint (customer, or courier with the user id appended) and the key whose value is
 * displayed. JSONParse fetches and flattens the reply, then parsJsonFordata writes the chosen
 * value into infoText. A null reply shows the no-connection image, and tapping it repeats the same
 * fetch.
 */
package ir.telnetix.www;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class textShow extends AppCompatActivity {
    TextView infoText;
    RotateLoading loadingView;
    ImageView noConnectionImage;
    JsonHandler jsonHandler;
    /**
     * The JSON key read from the first record; it comes from the "type" extra.
     */
    String dataType;
    String userId;
    /**
     * Selects both the courier endpoint and the "courierBaseInformation" array; it stays false
     * when no extras are passed.
     */
    boolean isSeller=false;
    TextView developerLink;
    TextView developerText;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_show);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dataType=extras.getString("type");
            userId=extras.getString("id");
            isSeller=extras.getBoolean("isseller");




        }

        ImageView backbtn=findViewById(R.id.img_back);
        backbtn.setOnClickListener(view -> {
            onBackPressed();
        });


        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();
        noConnectionImage=findViewById(R.id.img_noConnection);

        developerLink=findViewById(R.id.txt_cactuslink);
        developerText=findViewById(R.id.txt_cactus);

        infoText=findViewById(R.id.txt1);


        if (!isSeller) {
            new JSONParse(allUrl.getOurBaseInformationForCustomer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new JSONParse(allUrl.getOurBaseInformationForCourier + userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        // Both developer credit views open the same page in a viewer app.
        developerText.setOnClickListener((View view) -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
            startActivity(i);
        });
        developerLink.setOnClickListener((View view) -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
            startActivity(i);
        });

        // The no-connection image doubles as a retry button. It is only visible after a null
        // reply, and a new request hides it again.
        noConnectionImage.setOnClickListener((View view) -> {
            if (!isSeller) {
                new JSONParse(allUrl.getOurBaseInformationForCustomer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new JSONParse(allUrl.getOurBaseInformationForCourier + userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        });




    }


    /**
     * Picks the customer or courier array to match the endpoint that was called, then shows the
     * dataType value of its first record. A missing array, empty array or missing key throws, the
     * exception is caught, and the text is left unchanged.
     */
    private void parsJsonFordata(JSONObject json) {



        try {

            JSONArray products = null;

            if(!isSeller) {
              products = json.getJSONArray("customerBaseInformation");
            }
                else{
                products = json.getJSONArray("courierBaseInformation");
            }


            JSONObject e = null;
                e = products.getJSONObject(0);
                infoText.setText(e.getString(dataType));



        }catch (Exception er){
            String err=er.getMessage();
        }

    }
        /**
         * A single fetch per instance; unlike the splash screen's task it carries no request body.
         */
        private class JSONParse extends AsyncTask<String, String, JSONObject> {
            private ProgressDialog pDialog;
            String url = "";



            public JSONParse(String url) {
                this.url = url;

            }

            /**
             * Same text-based flattening as on the splash screen: "[[" and "]]" are reduced to
             * single brackets, and the original object is returned if the edited text fails to
             * parse.
             */
            private JSONObject optimizejson(JSONObject json) {
                try {
                    if (json.toString().contains("[[")) {
                        String result = json.toString().replace("[[", "[").replace("]]", "]");
                        json = new JSONObject(result);
                    }

                } catch (Exception e) {

                }
                return json;

            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
                noConnectionImage.setVisibility(View.GONE);

            }

            @Override
            protected JSONObject doInBackground(String... args) {


                jsonHandler = new JsonHandler(textShow.this);
                return jsonHandler.fetchJSON(this.url);


            }

            @Override
            protected void onPostExecute(JSONObject json) {

                try {

                    if (json != null) {
                        json = optimizejson(json);


                        try {
                            parsJsonFordata(json);
                        } catch (Exception err) {
                        }
                        // The spinner is hidden once any reply arrives, even when parsing it
                        // failed.
                        loadingView.setVisibility(View.GONE);
                        noConnectionImage.setVisibility(View.GONE);
                    } else {

                        // A null reply shows the retry image together with an internet error
                        // toast.
                        loadingView.setVisibility(View.GONE);
                        noConnectionImage.setVisibility(View.VISIBLE);

                        customToast.showerrorInternet(textShow.this);


                    }
                } catch (Exception ex) {

                }
            }


        }

}
