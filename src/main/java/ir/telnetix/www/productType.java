/*
 * Lets the user pick a product type from a list fetched from the server and optionally ask for
 * insurance on a declared price. The choice is written into the shared newReqDetailesHolder, and
 * the activity finishes with RESULT_OK. onCreate wires the views and starts a JSONParse task,
 * whose onPostExecute flattens the reply and hands it to parsJsonForRequirmentsList to fill
 * productTypes and the spinner in the same order. The insurance switch shows or hides the price
 * panel. A TextWatcher on the price field regroups the digits and recomputes the insurance cost
 * from the selected type's per-million rate. onCreate reads the holder back, so an earlier
 * insurance choice and price are restored when the screen reopens.
 */
package ir.telnetix.www;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.RequestParams;
import com.rey.material.widget.Switch;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.detailes.spinnerIdNameDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.thousandDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class productType extends AppCompatActivity
{
    /**
     * Shown while a fetch runs and hidden once the spinner is filled; it stays visible if parsing
     * fails.
     */
    RotateLoading loadingView;
    ImageView noConnectionImage;
    /**
     * Replaced with a new handler on every background fetch.
     */
    JsonHandler jsonHandler;
    public Spinner productTypeSpinner;
    Button cancelButton, okButton;


    Switch insuranceSwitch;
    Animation animShow, animHide;
    LinearLayout insuranceLayout;
    TextView withoutInsuranceText, needInsuranceText;
    EditText productPriceEdit;
    TextView insurancePriceText;
    /**
     * Runs parallel to the spinner's adapter: spinner position i maps to productTypes index i. It
     * is replaced on each successful parse.
     */
    ArrayList<spinnerIdNameDetailes> productTypes;

    /**
     * Starting with an empty list means an OK tap before the data arrives fails inside the OK
     * handler's try block rather than on a null list.
     */
    public productType()
    {
        new RequestParams();
        productTypes = new ArrayList<>();
    }


    /**
     * Fetches the product types off the UI thread; onPreExecute and onPostExecute toggle the
     * loading and no-connection views on the UI thread.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject>
    {
        private ProgressDialog pDialog;
        String url = "";


        public JSONParse(String url)
        {
            this.url = url;
        }

        public JSONParse(JSONObject jsonObject, String url)
        {
            this.url = url;
        }

        /**
         * Collapses one level of array nesting by rewriting the serialized text, e.g.
         * {"productTypes":[[{...}]]} becomes {"productTypes":[{...}]}. If the rewritten text does
         * not parse, the untouched object is returned.
         */
        private JSONObject optimizejson(JSONObject jsonObject)
        {
            try
            {
                if (jsonObject.toString().contains("[["))
                {
                    String flattened = jsonObject.toString().replace("[[", "[").replace("]]", "]");

                    jsonObject = new JSONObject(flattened);
                }

                return jsonObject;
            }
            catch (Exception e)
            {
                return jsonObject;
            }
        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            jsonHandler = new JsonHandler(productType.this);
            // A null result means the fetch failed; onPostExecute turns that into the
            // no-connection state.
            return jsonHandler.fetchJSONWithTimeOutReply(url);
        }

        @Override
        protected void onPostExecute(JSONObject json)
        {
            if (json != null)
            {
                try
                {
                    JSONObject jsonObject = optimizejson(json);

                    // Any parse failure is swallowed here, so the loading view keeps spinning.
                    parsJsonForRequirmentsList(jsonObject);

                }
                catch (Exception ex)
                {

                }
            }
            else
            {
                loadingView.setVisibility(View.GONE);
                // The no-connection image doubles as the retry button (see its click listener in
                // onCreate).
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }
    }


    /**
     * Expects a "productTypes" array whose items carry string fields id, type and
     * insurancePerOneMilion. It rebuilds both productTypes and the spinner list in the same loop,
     * so positions match.
     */
    private void parsJsonForRequirmentsList(JSONObject json)
    {
        try
        {
            JSONArray jsonArray = json.getJSONArray("productTypes");

            ArrayList<String> list = new ArrayList<String>();
            productTypes = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The rate has ".0" stripped before Integer.parseInt, so a rate sent as "1500.0"
                // is stored as 1500.
                productTypes.add(new spinnerIdNameDetailes(Long.parseLong(jsonObject.getString("id")), jsonObject.getString("type"), Integer.parseInt(jsonObject.getString("insurancePerOneMilion").replace(".0", ""))));



                list.add(jsonObject.getString("type"));
            }

            // An adapter already in place (after a retry) is removed before the fresh one is
            // attached.
            if (productTypeSpinner.getSelectedItem() != null)
            {
                productTypeSpinner.setAdapter(null);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            productTypeSpinner.setAdapter(dataAdapter);
            // Each selection copies the type id and its rate into the holder immediately. The
            // insurance cost shown under the panel is refreshed only while the panel is visible.
            productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    newReqDetailesHolder.setProductTypeId(Integer.parseInt(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getId().toString()));

                    newReqDetailesHolder.setInsurancePerOneMilion(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getInsurancePerOneMilion());

                    if (insuranceLayout.getVisibility() == View.VISIBLE)
                    {
                        try
                        {
                            // Integer division by one million drops the remainder: a price of
                            // "2,500,000" gives 2, times a rate of 1500 gives 3000. Any price
                            // below 1,000,000 costs 0.
                            insurancePriceText.setText("هزینه بیمه " + (thousandDivider.gettDS("" + (Integer.parseInt(productPriceEdit.getText().toString().replace(",", "")) / 1000000) * newReqDetailesHolder.getInsurancePerOneMilion())) + " تومان می باشد.");
                        }
                        catch (NumberFormatException nfe)
                        {
                            // price field is empty or not a number yet
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });

            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
        }
    }


    private void setTextViewColorBlack(TextView txt)
    {
        txt.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void setTextViewColorGray(TextView txt)
    {
        txt.setTextColor(ContextCompat.getColor(this, R.color.colorBackgroundDark));
    }

    /**
     * Shows the price panel with the enter animation and makes the insurance label black and the
     * no-insurance label gray.
     */
    private void switchChecked()
    {
        insuranceLayout.setVisibility(View.VISIBLE);
        insuranceLayout.startAnimation(animShow);

        setTextViewColorBlack(needInsuranceText);
        setTextViewColorGray(withoutInsuranceText);
    }

    private void switchUnChecked()
    {
        // INVISIBLE keeps the panel's space while the exit animation plays. The delayed GONE after
        // 750 ms then collapses the layout.
        insuranceLayout.setVisibility(View.INVISIBLE);
        insuranceLayout.startAnimation(animHide);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                insuranceLayout.setVisibility(View.GONE);
            }
        }, 750);

        new Handler();

        setTextViewColorBlack(withoutInsuranceText);
        setTextViewColorGray(needInsuranceText);
    }

    /**
     * Reformats the price field with thousands separators and updates the insurance cost. The
     * watcher is detached first because setText would otherwise fire afterTextChanged again and
     * recurse. It is reattached at the end even when parsing fails.
     */
    private void textChange(Editable s, TextWatcher cl)
    {
        productPriceEdit.removeTextChangedListener(cl);

        try
        {
            String originalString = s.toString();
            Long longval;

            if (originalString.contains(","))
            {
                originalString = originalString.replaceAll(",", "");
            }

            // Typing "12345" gives 12345, which is shown back as "12,345". Empty text throws
            // NumberFormatException and leaves the field and the cost text unchanged.
            longval = Long.parseLong(originalString);

            insurancePriceText.setText("هزینه بیمه " + (thousandDivider.gettDS("" + ((longval/1000000) * newReqDetailesHolder.getInsurancePerOneMilion()))) + " تومان می باشد.");

            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String formattedString = formatter.format(longval);

            productPriceEdit.setText(formattedString);
            // After setText the cursor would jump to the start, so it is moved to the end for
            // continued typing.
            productPriceEdit.setSelection(productPriceEdit.getText().length());
        }
        catch (NumberFormatException nfe)
        {
            nfe.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        productPriceEdit.addTextChangedListener(cl);
    }


    /**
     * The views are looked up before JSONParse starts because onPreExecute touches loadingView and
     * noConnectionImage. The spinner is found after execute, but onPostExecute is posted to the
     * main thread and cannot run until onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_type);

        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_exit);

        insuranceLayout = (LinearLayout) findViewById(R.id.lyt_insurance);
        withoutInsuranceText = (TextView) findViewById(R.id.txt_withoutInsurance);
        needInsuranceText = (TextView) findViewById(R.id.txt_needInsurance);
        insuranceSwitch = (Switch) findViewById(R.id.ch_insurance);
        insurancePriceText = (TextView) findViewById(R.id.txt_insurancePrice);
        productPriceEdit = (EditText) findViewById(R.id.txt_productPrice);

        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);
        noConnectionImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retries the same fetch; onPreExecute hides this image again.
                new JSONParse(allUrl.GetProductType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        new JSONParse(allUrl.GetProductType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        productTypeSpinner = (Spinner) findViewById(R.id.spn_producttype);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        // With insurance on, an empty price shows a field error and stays on screen. Otherwise the
        // type id, rate, insurance flag and price (commas removed) go into the holder. With
        // insurance off the price is stored as 0.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (insuranceSwitch.isChecked())
                    {
                        if (TextUtils.isEmpty(productPriceEdit.getText().toString()))
                        {
                            productPriceEdit.setError("فیلد الزامی");
                            productPriceEdit.requestFocus();
                        }
                        else
                        {
                            newReqDetailesHolder.setProductTypeId(Integer.parseInt(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getId().toString()));
                            newReqDetailesHolder.setInsurancePerOneMilion(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getInsurancePerOneMilion());
                            newReqDetailesHolder.setNeedInsurance(true);
                            newReqDetailesHolder.setProductPrice(Integer.parseInt(productPriceEdit.getText().toString().replace(",","")));

                            Intent returnIntent = new Intent();
                            // The result intent carries no extras; the caller reads the choices
                            // from newReqDetailesHolder.
                            setResult(RESULT_OK, returnIntent);

                            finish();
                        }
                    }
                    else
                    {
                        newReqDetailesHolder.setProductTypeId(Integer.parseInt(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getId().toString()));
                        newReqDetailesHolder.setInsurancePerOneMilion(productTypes.get(productTypeSpinner.getSelectedItemPosition()).getInsurancePerOneMilion());
                        newReqDetailesHolder.setNeedInsurance(false);
                        newReqDetailesHolder.setProductPrice(0);

                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);

                        finish();
                    }
                }
                catch (Exception ex)
                {
                    // Reached when no type is loaded (spinner position -1) or the price does not
                    // fit Integer.parseInt, e.g. above 2,147,483,647.
                    productPriceEdit.setError("ورودی نامعتبر");
                    productPriceEdit.requestFocus();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // Keeps the panel's visibility and the label colours in step with the switch.
        insuranceSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(Switch compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    switchChecked();
                }
                else
                {
                    switchUnChecked();
                }
            }
        });

        productPriceEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Passes the watcher itself so textChange can detach and reattach it around its
                // own setText.
                textChange(editable, this);
            }
        });

        // Restores an earlier insurance choice. Setting the stored price fires the watcher, which
        // formats it and computes the cost with the rate still in the holder.
        if (newReqDetailesHolder.isNeedInsurance())
        {
            insuranceSwitch.setChecked(true);
            productPriceEdit.setText("" + newReqDetailesHolder.getProductPrice());

            switchChecked();
        }
    }
}
