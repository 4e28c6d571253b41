/*
 * Collects the details of one address for a point already picked on a map, and what happens on
 * save depends on the "type" extra in the launching intent. The map point and its resolved
 * addresses are read from selectedAddressPointHolder at creation. Origin, destination and edit
 * modes write an addressDetailes into newReqDetailesHolder and move to the next screen.
 * New-address and address-book edit modes send the form to the server through the inner JSONParse
 * task, whose onPostExecute runs every reply through form filling, status, token and buyer-id
 * handlers, each skipping replies that lack its keys. Contact picking asks for READ_CONTACTS, then
 * fills the name and phone fields from the chosen contact.
 */
package ir.telnetix.www;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.database.db;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.MapAddressViewModel;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.addressSelectedInMapHolder;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.holder.selectedAddressPointHolder;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.randomText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves five modes chosen in onCreate. The mode flags and editId set there steer the
 * save click, and the inner task's callbacks read and replace currentUser and accessToken as
 * server replies arrive.
 */
public class addressForUserNew extends AppCompatActivity {
    /**
     * Static, so it holds the spinner of the most recently created instance. It is shown by
     * JSONParse.onPreExecute before each request and hidden either in onCreate or by
     * parsJsonForAddressesEdit.
     */
    static RotateLoading loadingView;
    userProfile currentUser;
    Button chooseContactButton;
    EditText topicEdit,firstNameEdit,lastNameEdit,phoneEdit,descriptionEdit,postalCodeEdit, plaqueEdit,unitEdit ;
    /**
     * Both are read once from selectedAddressPointHolder in onCreate. The list only feeds the map
     * address text, while the point supplies Lat/Lng for the server body and for every
     * addressDetailes built here.
     */
    ArrayList<MapAddressViewModel> selectedAddresses;
    LatLng selectedLatLng;
    TextInputLayout topicInputLayout;
    TextView helpText,mapAddressText,saveTextView;
    LinearLayout mainLayout;
    /**
     * In edit mode editId must equal the id of the origin or of a destination in
     * newReqDetailesHolder. In address-book mode it is appended to the fetch URL and sent as "ID".
     * requestType is stored into every addressDetailes this screen builds.
     */
    String editId="",requestType="";
    /**
     * The switch in onCreate sets at most one flag. An unknown type leaves all of them false, so a
     * save click matches no branch and does nothing.
     */
    boolean isNewAddress = false,isOriginMode = false,isDestinationMode =false,isEditMode=false,isEditAddressBook=false;
    ImageView noConnectionImage;
    /**
     * Set by gettoken from a token reply and later written into the stored profile by checkForId.
     */
    String accessToken="";
    /**
     * Recreated inside each task's doInBackground, so it always belongs to the latest request.
     */
    JsonHandler jsonHandler;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 99;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_for_user_new);
        // For example, type "edit" with editid "abc" sets isEditMode and editId "abc". Only "edit"
        // and "editAddressBook" read the editid extra.
        Bundle receveido = getIntent().getExtras();
        if(receveido!= null){
            requestType = receveido.getString("type");
            switch (requestType){
                case "newAd":
                    isNewAddress = true;
                    break;
                case "origin":
                    isOriginMode = true;
                    break;
                case "destination":
                    isDestinationMode = true;
                    break;
                case "edit":
                    isEditMode= true;
                    editId= receveido.getString("editid");
                    break;
                case "editAddressBook":
                    isEditAddressBook= true;
                    editId= receveido.getString("editid");
                    break;

            }
        }
        // The holder is read before the views, because setmapAddresstext below needs
        // selectedAddresses to be set already.
        selectedAddresses = selectedAddressPointHolder.getAddresses();
        selectedLatLng = selectedAddressPointHolder.getLatLng();
        final db db = new db(this);
        // The stored profile supplies the user id for every server URL and the defaults for origin
        // mode.
        currentUser = perfrences.getUserDetailes(this);
        chooseContactButton = (Button)findViewById(R.id.btn_chooseFromContact);
        topicEdit =(EditText)findViewById(R.id.txt_topic);
        firstNameEdit = (EditText)findViewById(R.id.txt_nameAndFamily);
        lastNameEdit = (EditText)findViewById(R.id.txt_family);
        phoneEdit =(EditText)findViewById(R.id.txt_phone);
        descriptionEdit = (EditText)findViewById(R.id.txt_disc);
        postalCodeEdit = (EditText)findViewById(R.id.txt_postcode);
        plaqueEdit = (EditText)findViewById(R.id.txt_plaque);
        unitEdit = (EditText)findViewById(R.id.txt_unit);
        topicInputLayout= (TextInputLayout)findViewById(R.id.mt_txt_topic);
        helpText= (TextView)findViewById(R.id.txt_help);
        mapAddressText = (TextView) findViewById(R.id.txt_mapAddress);
        saveTextView = (TextView)findViewById(R.id.btn_save);
        mainLayout =(LinearLayout)findViewById(R.id.lyt_main);
        // This must come after mapAddressText is looked up, since it writes into that view.
        setmapAddresstext();
        loadingView = (RotateLoading) findViewById(R.id.rotateloading);
        loadingView.start();
        noConnectionImage = (ImageView)findViewById(R.id.img_noConnection);
        // Only address-book edit mode loads anything, so every other mode hides the spinner at
        // once. In address-book edit mode it stays until parsJsonForAddressesEdit fills the form.
        if(isNewAddress){
            topicInputLayout.setVisibility(View.VISIBLE);
        }else if(isDestinationMode){
            String text = "لطفا اطلاعات کامل مقصد را در صورت نیاز وارد کنید.";
            helpText.setText(text);
        }else if(isOriginMode){
            String text = "لطفا اطلاعات کامل مبدا را در صورت نیاز وارد کنید.";
            helpText.setText(text);
            // Origin mode pre-fills the sender as the logged-in user. The map-holder check further
            // down can still overwrite these values.
            firstNameEdit.setText(currentUser.getFullName());
            phoneEdit.setText(currentUser.getMobile());
        }else if(isEditAddressBook){
            // The URL is the base plus the user id, "/" and editId, so user "12" editing entry "7"
            // fetches base + "12/7". The reply fills the form in onPostExecute.
            JSONParse jsonParse = new JSONParse(allUrl.getOneAddressBook+currentUser.getId()+"/"+editId);
            jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            topicInputLayout.setVisibility(View.VISIBLE);
        }
        if(!isEditAddressBook){
            loadingView.setVisibility(View.GONE);
        }
        // Runs after the mode setup, so a name kept by the map screen wins over the origin
        // defaults. The phone is only taken when the name is non-empty.
        if(addressSelectedInMapHolder.getName() != null && !addressSelectedInMapHolder.getName().equals("")){
            firstNameEdit.setText(addressSelectedInMapHolder.getName());
            phoneEdit.setText(addressSelectedInMapHolder.getPhone());
            }
        chooseContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFromContact();
            }
        });
        // Origin saves and opens the map picker for a destination. Destination saves and opens the
        // final request screen. Edit replaces the matching entry.
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both server modes share one builder, which differs only by URL and the extra
                // "ID" field.
                if (isNewAddress || isEditAddressBook){
                    sendDataForNewAddress();
                }else if(isOriginMode){
                    setDataOriginToHolder();
                    startActivity(new Intent(addressForUserNew.this,mapForSelectPoint.class).putExtra("type","destination"));
                }else if(isDestinationMode){
                    setDataDestToHolder();
                    startActivity(new Intent(addressForUserNew.this,newReqFinal.class));
                }else if(isEditMode){
                    proccessEdit();
                }

            }
        });
    }
    /**
     * The URL-only constructor makes a GET task and the body constructor a POST task.
     * doInBackground picks the JsonHandler call from these two fields.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog progressDialog;
        String requestUrl="";
        JSONObject requestBody=null;
        public  JSONParse(String urlForMethodGet){
            requestUrl = urlForMethodGet;
        }
        public  JSONParse(JSONObject jsonObject,String urlForMethodpost){
            requestBody = jsonObject;
            requestUrl = urlForMethodpost;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before each request, so every request, the token one included,
            // shows the spinner again.
            loadingView.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }
        /**
         * Flattens doubled array brackets in the text and reparses it. For example
         * {"buyer":[[{"id":"5"}]]} becomes {"buyer":[{"id":"5"}]}, which checkForId can read. If
         * reparsing fails, the unchanged object is returned.
         */
        private JSONObject optimizejson(JSONObject myobjece) {
            try {
                if (myobjece.toString().contains("[[")) {
                    String objectAsString = myobjece.toString();
                    objectAsString = objectAsString.replace("[[", "[");
                    objectAsString = objectAsString.replace("]]", "]");
                    myobjece = new JSONObject(objectAsString);
                }
            } catch (Exception e) {
            }
            return myobjece;
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            // A body with a URL lacking "ettoken" goes to the ordinary POST. A body with such a
            // URL takes the login variant, and no body means a GET.
            if(requestBody!= null && !requestUrl.contains("ettoken")){
                jsonHandler = new JsonHandler(addressForUserNew.this);
                return jsonHandler.fetchJSONWithBody(requestBody, requestUrl);
            }else if(requestBody!= null && requestUrl.contains("ettoken")) {
                jsonHandler = new JsonHandler(addressForUserNew.this);
                return jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(requestBody, requestUrl);
            }else {
                jsonHandler = new JsonHandler(addressForUserNew.this);
                return jsonHandler.fetchJSON(requestUrl);
            }
        }
        /**
         * All four handlers run on every reply, and each catches its own failure. Only the one
         * whose keys are present acts: "addressBook" fills the form, "status" reports the save,
         * "access_token" stores a token and "buyer" updates the user. A null reply shows an error
         * toast instead.
         */
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    json = optimizejson(json);
                    try {
                        parsJsonForAddressesEdit(json);
                    } catch (Exception ex) { }
                    try {
                        checkForStatus(json);
                    } catch (Exception ex) { }
                    try {
                        gettoken(json);
                    } catch (Exception ex) { }
                    checkForId(json);
                }else {
                    customToast.showerrornulljson(addressForUserNew.this);
                    return;
                }
            }catch (Exception ex){ }
        }
    }
    /**
     * Reads the first entry of "buyer". An id of "0" wipes the stored profile with empty fields
     * and opens login. Any other id is stored with the latest accessToken, the reply's fullName,
     * and the current mobile, password and role.
     */
    private void checkForId(JSONObject json){
        try {
            JSONArray array = json.getJSONArray("buyer");
            JSONObject buyer = array.getJSONObject(0);
            if(buyer.getString("id").toString().equals("0")){
                perfrences.setUserDetailes(addressForUserNew.this,new userProfile("","","","","","","","","","","",""));
                currentUser=perfrences.getUserDetailes(addressForUserNew.this);
                startActivity(new Intent(addressForUserNew.this,LoginActivity.class));
            }else {
                perfrences.setUserDetailes(addressForUserNew.this,new userProfile(buyer.getString("id"),accessToken,currentUser.getMobile(),currentUser.getPassword(),currentUser.getRole(),buyer.getString("fullName")));
                currentUser=perfrences.getUserDetailes(addressForUserNew.this);

            }
        }catch (Exception ex){
        }
    }
    /**
     * "success" shows a dialog whose message differs for address-book edits versus new addresses.
     * "authentication" posts the stored credentials with grant_type password to the token URL, and
     * that reply comes back through onPostExecute to gettoken. Other statuses, or a missing key,
     * do nothing.
     */
    private void checkForStatus(JSONObject json){
        try {
            if (json.getString("status").equals("success")){
                showSaveSuccessDialog(!isEditAddressBook ? "آدرس جدید با موفقیت ذخیره شد." : "تغییرات با موفقیت ثبت شد.");

            }else if(json.getString("status").equals("authentication")){
                JSONObject sentparam = new JSONObject();
                try {
                    sentparam.put("Content-Type","application/x-www-form-urlencoded");
                    sentparam.put("username",currentUser.getMobile());
                    sentparam.put("password",currentUser.getPassword());
                    sentparam.put("sent_role",currentUser.getRole());
                    sentparam.put("grant_type","password");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONParse jsonParse = new JSONParse(sentparam,allUrl.postUserForLoginToGetToken);
                jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch (Exception ex){
            String messageError=ex.getMessage();
        }
    }
    /**
     * The title is a custom right-aligned TextView to suit the right-to-left message. The button
     * opens the address list screen.
     */
    private void showSaveSuccessDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView titleView = new TextView(this);
        titleView.setText(message);
        titleView.setPadding(0, 20, 40, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.RIGHT);
        titleView.setTextSize(15.0F);
        builder.setCustomTitle(titleView)
                .setPositiveButton("بستن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(addressForUserNew.this,addressOfUsers.class));
                    }
                }).show();
    }
    /**
     * A reply without "access_token" throws here and is ignored, which is how non-token replies
     * pass through. A non-empty token is stored with id "0" and the current credentials. An empty
     * token wipes the profile and opens login.
     */
    private void gettoken(JSONObject json){
        try {
            accessToken = json.getString("access_token");
            if(!accessToken.equals("")){
                perfrences.setUserDetailesIdToken(addressForUserNew.this,new userProfile("0",accessToken,currentUser.getMobile(),currentUser.getPassword(),currentUser.getRole(),currentUser.getFullName()));
                currentUser=perfrences.getUserDetailes(addressForUserNew.this);
            }else
            {
                perfrences.setUserDetailes(addressForUserNew.this,new userProfile("","","","","","","","","","","",""));
                currentUser=perfrences.getUserDetailes(addressForUserNew.this);
                startActivity(new Intent(addressForUserNew.this,LoginActivity.class));
            }

        }catch (JSONException ex){
        }
    }
    /**
     * Checks topic, first name, last name and phone in that order. Only the first empty field gets
     * the error and focus before returning false. Description, postal code, plaque and unit are
     * optional.
     */
    private boolean isAllTextComplete(){
        if (TextUtils.isEmpty(topicEdit.getText().toString())) {
            topicEdit.setError(getString(R.string.error_field_required));
            topicEdit.requestFocus();
        } else if(TextUtils.isEmpty(firstNameEdit.getText().toString())){
            firstNameEdit.setError(getString(R.string.error_field_required));
            firstNameEdit.requestFocus();
        }else if(TextUtils.isEmpty(lastNameEdit.getText().toString())){
            lastNameEdit.setError(getString(R.string.error_field_required));
            lastNameEdit.requestFocus();
        }
        else if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            phoneEdit.setError(getString(R.string.error_field_required));
            phoneEdit.requestFocus();
        }else {
            return true;
        }
        return false;
    }
    /**
     * Any missing key throws before the spinner is hidden and the layout shown. Save and token
     * replies, which lack "addressBook", therefore leave the screen unchanged.
     */
    private void parsJsonForAddressesEdit(JSONObject json){
        try {
            JSONObject jsonObject = json.getJSONObject("addressBook");
            topicEdit.setText(jsonObject.getString("topic"));
            firstNameEdit.setText(jsonObject.getString("firstName"));
            lastNameEdit.setText(jsonObject.getString("lastName"));
            phoneEdit.setText(jsonObject.getString("phone"));
            descriptionEdit.setText(jsonObject.getString("description"));
            postalCodeEdit.setText(jsonObject.getString("postalCode"));
            unitEdit.setText(jsonObject.getString("unit"));
            postalCodeEdit.setText(jsonObject.getString("postalCode"));
            plaqueEdit.setText(jsonObject.getString("plaque"));
            loadingView.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }catch (Exception ex){
        }
    }
    /**
     * The origin is checked first. Otherwise the destinations are scanned, and only the first one
     * whose id matches editId is updated before opening the final screen. With no match nothing
     * happens and the user stays here.
     */
    private void proccessEdit(){
        if(newReqDetailesHolder.getOrigin().getId().equals(editId)){
            setDataOriginToHolder();
            startActivity(new Intent(addressForUserNew.this,newReqFinal.class));
        }else {
            for (int i = 0; i < newReqDetailesHolder.getDestList().size(); i++) {
                if(newReqDetailesHolder.getDestList().get(i).getId().equals(editId)){
                    updateDataDestToHolder();
                    startActivity(new Intent(addressForUserNew.this,newReqFinal.class));
                    break;
                }
            }
        }
    }
    /**
     * Nothing is sent until the required fields pass. The body carries the form text, the map
     * address line and the selected point. The user id is appended to the URL, and an address-book
     * edit also adds "ID" and uses the update endpoint.
     */
    private void sendDataForNewAddress(){
            if(isAllTextComplete()){
            JSONObject param = new JSONObject();
            try {
                param.put("Topic",topicEdit.getText().toString());
                param.put("FirstName",firstNameEdit.getText().toString());
                param.put("LastName",lastNameEdit.getText().toString());
                param.put("Phone",phoneEdit.getText().toString());
                param.put("MapAddress",mapAddressText.getText().toString());
                param.put("Unit",unitEdit.getText().toString());
                param.put("Plaque",plaqueEdit.getText().toString());
                param.put("Description",descriptionEdit.getText().toString());
                param.put("PostalCode",postalCodeEdit.getText().toString());
                param.put("Lat",selectedLatLng.latitude);
                param.put("Lng",selectedLatLng.longitude);
                param.put("CustomerId",currentUser.getId());
                if(isEditAddressBook){
                    param.put("ID",editId);
                    JSONParse jsonParse = new JSONParse(param,allUrl.updateAddressBook+currentUser.getId());
                    jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    JSONParse jsonParse = new JSONParse(param,allUrl.postAddressBook+currentUser.getId());
                    jsonParse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each entry gets a fresh 15-character random id that proccessEdit can later match. Because
     * addDest appends, every save click in destination mode adds another destination.
     */
    private void setDataDestToHolder(){
        addressDetailes address = new addressDetailes(randomText.getRandomTextForService(15),topicEdit.getText().toString(),firstNameEdit.getText().toString(),lastNameEdit.getText().toString(),phoneEdit.getText().toString(),postalCodeEdit.getText().toString(),descriptionEdit.getText().toString(),plaqueEdit.getText().toString(),unitEdit.getText().toString(),mapAddressText.getText().toString(),requestType,true,selectedLatLng);
        newReqDetailesHolder.addDest(address);
    }
    /**
     * Unlike destinations, the origin is replaced with setOrigin rather than appended.
     */
    private void setDataOriginToHolder(){
        newReqDetailesHolder.setOrigin(new addressDetailes(randomText.getRandomTextForService(15),topicEdit.getText().toString(),firstNameEdit.getText().toString(),lastNameEdit.getText().toString(),phoneEdit.getText().toString(),postalCodeEdit.getText().toString(),descriptionEdit.getText().toString(),plaqueEdit.getText().toString(),unitEdit.getText().toString(),mapAddressText.getText().toString(),requestType,true,selectedLatLng));
    }
    /**
     * editId is reused instead of a fresh random id, so the rebuilt destination keeps the id
     * proccessEdit matched.
     */
    private void updateDataDestToHolder(){
        addressDetailes editedAddress = new addressDetailes(editId,topicEdit.getText().toString(),firstNameEdit.getText().toString(),lastNameEdit.getText().toString(),phoneEdit.getText().toString(),postalCodeEdit.getText().toString(),descriptionEdit.getText().toString(),plaqueEdit.getText().toString(),unitEdit.getText().toString(),mapAddressText.getText().toString(),requestType,true,selectedLatLng);
        newReqDetailesHolder.updateDest(editedAddress);
    }
    /**
     * Only the first resolved address is used. A missing city shows the street alone, and a
     * missing street shows the city alone. With both, for example "Tehran" and "Azadi", it shows
     * "Tehran، Azadi". A null or empty list falls back to the placeholder, the empty case through
     * the catch.
     */
    private void setmapAddresstext(){
        try {
            if(selectedAddresses==null){
                mapAddressText.setText("آدرس انتخاب شده");
            }else if(selectedAddresses.get(0).getCity() == null){
                mapAddressText.setText(selectedAddresses.get(0).getStreet());
            }else if(selectedAddresses.get(0).getStreet() == null){
                mapAddressText.setText(selectedAddresses.get(0).getCity());
            } else{
                mapAddressText.setText(selectedAddresses.get(0).getCity() + "، " +  selectedAddresses.get(0).getStreet());
            }
        }catch (Exception ex){
            mapAddressText.setText("آدرس انتخاب شده");
        }
    }
    private static final int STATIC_INTEGER_VALUE_Map = 13345;
    /**
     * Without permission the request goes out with code 99, and the grant re-enters this method
     * from onRequestPermissionsResult. With permission the contact picker opens with request code
     * 1, which onActivityResult checks.
     */
    private void chooseFromContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseFromContact();
                } else {
                    customToast.showShowErrorNotPermitionContact(addressForUserNew.this);
                }
                return;
            }
        }
    }
 @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

     // A cancelled pick or any other request code is ignored, leaving the fields as they were.
     if (data != null && requestCode==1 && resultCode == RESULT_OK) {
         Uri uri = data.getData();
         // The picked URI points to a single contact, so the first row holds its id, phone flag
         // and display name.
         Cursor cursor = managedQuery(uri, null, null, null, null);
         if (cursor.moveToFirst()) {
             // The contact _ID is the value matched against CONTACT_ID in the phone lookup below.
             String id =
                     cursor.getString(cursor
                             .getColumnIndexOrThrow(ContactsContract.Contacts._ID));

             String hasPhoneNumber =
                     cursor.getString(cursor
                             .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

             // The phone table is queried only when the contact reports a number. The first
             // matching row's number column goes into the phone field.
             if (hasPhoneNumber.equalsIgnoreCase("1")) {
                 Cursor phones =
                         getContentResolver()
                                 .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                         ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                 + " = ?", new String[]{id}, null);
                 phones.moveToFirst();

                 phoneEdit.setText(phones.getString(
                         phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
             }
             // The whole display name goes into the first-name field, and the last-name field is
             // left unchanged.
             String name =
                     cursor.getString(cursor
                             .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

             firstNameEdit.setText(name);
         }
     }
}
}
