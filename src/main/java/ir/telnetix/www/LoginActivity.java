/*
 * Runs the login screen, which has three modes: sign-in, sign-up and password recovery, plus a
 * customer/courier role switch for each flow. On first launch it plays a three-step showcase tour.
 * After that it asks whether the user wants to sign up or log in. Every network call goes through
 * the inner JSONParse task, and every reply passes through the same chain of handlers: gettoken,
 * checkForStatus, checkForId, checkForIdSignUp. Each handler acts only on the keys it finds. Login
 * takes two requests: one for a token, then one for the role's profile, which is saved before the
 * role's main activity opens. The fields userRole, recoveryRole, accessToken and showcaseStep
 * carry state between these steps.
 */
package ir.telnetix.www;

import android.net.Uri;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.victor.loading.rotate.RotateLoading;

import ir.telnetix.www.database.db;
import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.jsonparser.JsonHandler;
import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.allUrl;
import ir.telnetix.www.other.customToast;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity  implements OnShowcaseEventListener {

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Static, so every instance of this activity shares one indicator. Each request shows it in
     * onPreExecute, and the response handlers hide it again.
     */
    static RotateLoading loadingIndicator;
    /**
     * Shown only when a request returns no JSON at all; every other path hides it.
     */
    ImageView noConnectionImage;
    private EditText txt_mobile;
    private EditText txt_password;

    JsonHandler jsonHandler;

    db database;


    Button signInButton;
    Button signUpButton;
    Button helpSignInButton;

    Button buyerRuleButton;
    Button courierRuleButton;
    LinearLayout loginLayout;
    LinearLayout ruleLayout;

    Button sendRecoveryButton;
    Button buyerRuleForgotButton;
    Button courierRuleForgotButton;

    Button cancelRecoveryButton;

    LinearLayout passwordRecoveryLayout;

    TextView passwordRecoveryLink;
    TextView changeToSignUpText;
    TextView changeToSignInText;
    TextView lawUserText;

    private EditText txt_passwordRecovery;

    RelativeLayout.LayoutParams showcaseButtonParams;
    ShowcaseView showcaseView;

    /**
     * Set by gettoken from the token reply and reused by checkForId when the full profile is
     * saved. It stays empty until a token reply arrives.
     */
    String accessToken = "";
    /**
     * Either "customer" or "courier", switched by the two role buttons on the login form. It
     * chooses the sign-up endpoint, the sent_role field, the profile endpoint used after the
     * token, and the activity opened after login.
     */
    String userRole = "customer";
    /**
     * Takes the same two values as userRole but is switched by separate buttons and only picks the
     * forgot-password endpoint.
     */
    String recoveryRole = "customer";

    /**
     * Starts empty and becomes "signup", "login" and then "forgot" as each tour step is built.
     * onShowcaseViewHide reads it to decide which step comes next.
     */
    String showcaseStep = "";


    /**
     * True only during the 2 seconds after a first back press. A second press in that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce;

    // Converts Arabic-Indic and Persian digits to ASCII digits
    private static String arabicToDecimal(String number) {
        // Maps one char to one char, so the result is always as long as the input.
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            // Shifts a digit down to its ASCII value. For example, U+0663 minus (0x0660 - '0'),
            // which is 0x0630, gives 0x33, the character '3'. The second branch does the same for
            // the U+06F0 block.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            // Any character outside the two digit blocks is copied unchanged.
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Shows a fixed right-aligned message with a single button that only closes the dialog. The
     * password watcher calls it after clearing the field.
     */
    private void showDialogErrorPersianNumber() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView view = new TextView(this);
        view.setText("\u0627\u0632 \u0627\u0639\u062f\u0627\u062f \u0641\u0627\u0631\u0633\u06cc \u0646\u0645\u06cc\u062a\u0648\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0631\u062f. \u0644\u0637\u0641\u0627 \u0632\u0628\u0627\u0646 \u06a9\u06cc\u0628\u0648\u0631\u062f \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0644\u0627\u062a\u06cc\u0646 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0648 \u0645\u062c\u062f\u062f\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
        view.setPadding(0, 20, 40, 0);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.RIGHT);
        view.setTextSize(15);
        alertDialogBuilder
                .setCustomTitle(view)
                .setPositiveButton("\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();


    }

    /**
     * Switches to sign-up mode: the sign-up button replaces the sign-in button, the link back to
     * sign-in appears, and the recovery panel is hidden. The role selector stays visible in both
     * modes.
     */
    public void showSignUpFrm() {
        signInButton.setVisibility(View.GONE);
        ruleLayout.setVisibility(View.VISIBLE);
        changeToSignUpText.setVisibility(View.GONE);
        changeToSignInText.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        signUpButton.setVisibility(View.VISIBLE);
        passwordRecoveryLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of showSignUpFrm: shows the sign-in button and the link to sign-up, and hides the
     * sign-up button and the recovery panel.
     */
    private void showLoginFrm() {
        signInButton.setVisibility(View.VISIBLE);
        ruleLayout.setVisibility(View.VISIBLE);
        changeToSignUpText.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        changeToSignInText.setVisibility(View.GONE);
        signUpButton.setVisibility(View.GONE);
        passwordRecoveryLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no view currently holds focus.
     */
    private void clearFocus() {
        View v = getCurrentFocus();
        if (v != null)
            v.clearFocus();
    }

    /**
     * Validates the form and then starts the token request. Each later failing check overwrites
     * focusView, so the last failure wins. For example, with mobile "0912" and password "ab",
     * focus first goes to the password for its format and then moves to the mobile. The one
     * exception is the empty-password check, which only takes focus when nothing has it yet.
     */
    private void attemptLogin() {
        txt_mobile.setError(null);
        txt_password.setError(null);

        String mobileNumber = txt_mobile.getText().toString();
        String password = txt_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(mobileNumber)) {
            txt_mobile.setError(getString(R.string.error_field_required));
            focusView = txt_mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            txt_password.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = txt_password;
            cancel = true;
        }


        // Format checks skip empty fields, so an empty field shows only the "required" error and
        // not both errors.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            txt_password.setError(getString(R.string.error_invalid_password));
            focusView = txt_password;
            cancel = true;
        }


        if (!TextUtils.isEmpty(txt_mobile.getText().toString()) && !isMobileValid(txt_mobile.getText().toString())) {
            txt_mobile.setError(getString(R.string.error_invalid_mobile));
            focusView = txt_mobile;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is never null here.
        if (cancel)
            focusView.requestFocus();
        else {
            Utilities.closeKeyBoard(LoginActivity.this);
            // The fields are trimmed only when sent, while validation measured the untrimmed text.
            // For example, " 1234 " passes the length check at 6 characters but is sent as the
            // 4-character "1234".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Content-Type", "application/x-www-form-urlencoded");
                jsonObject.put("username", txt_mobile.getText().toString().trim());
                jsonObject.put("password", txt_password.getText().toString().trim());
                jsonObject.put("sent_role", userRole);
                jsonObject.put("grant_type", "password");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The third argument, true, sends doInBackground to the login-specific fetch. The
            // reply is then turned into a session by gettoken.
            new JSONParse(jsonObject, allUrl.postUserForLoginToGetToken, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Needs more than 10 characters of any kind, so 11 passes and 10 fails. Digits are not
     * checked.
     */
    private boolean isMobileValid(String mobile) {
        return mobile.length() > 10;
    }

    /**
     * Needs at least 5 characters.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    @Override
    public void onBackPressed() {
        // A second press inside the 2-second window sends the task to the back and ends the
        // process.
        if (doubleBackToExitPressedOnce) {
            moveTaskToBack(true);
            System.exit(0);
            finish();
            return;
        }

        // The first press only arms the flag and shows a toast. The delayed runnable disarms it
        // after 2000 ms.
        this.doubleBackToExitPressedOnce = true;
        customToast.showexitDuplicate(LoginActivity.this);


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                String fromSactiviy = b.getString("fromSActivity");
            } catch (Exception e) {
            }
        }
        // Must be created before the end of onCreate, where its help flag decides between the tour
        // and the choice dialog.
        database = new db(LoginActivity.this);

        loadingIndicator = (RotateLoading) findViewById(R.id.rotateloading);
        // The indicator is started once here and is afterwards only shown and hidden through its
        // visibility. Nothing in this activity starts it again.
        loadingIndicator.start();
        loadingIndicator.setVisibility(View.GONE);

        noConnectionImage = (ImageView) findViewById(R.id.img_noConnection);

        txt_mobile = (EditText) findViewById(R.id.mobile);
        txt_password = (EditText) findViewById(R.id.password);
        loginLayout = (LinearLayout) findViewById(R.id.lyt_login);
        ruleLayout = (LinearLayout) findViewById(R.id.lyt_rule);

        passwordRecoveryLink = (TextView) findViewById(R.id.btn_passwordRecovery);
        changeToSignUpText = (TextView) findViewById(R.id.btn_changeToSignUp);
        changeToSignInText = (TextView) findViewById(R.id.btn_changeToSignIn);
        sendRecoveryButton = (Button) findViewById(R.id.btn_sendPasswordRecoveryRequest);
        lawUserText = (TextView) findViewById(R.id.btn_lawUser);
        txt_passwordRecovery = (EditText) findViewById(R.id.txt_passwordRecovery);
        cancelRecoveryButton = (Button) findViewById(R.id.btn_cancelPasswordRecoveryRequest);


        Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.sliddown);
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slidup);
        passwordRecoveryLayout = (LinearLayout) findViewById(R.id.lyt_passwordRecovery);
        buyerRuleForgotButton = (Button) findViewById(R.id.btn_buyerRuleForgot);
        courierRuleForgotButton = (Button) findViewById(R.id.btn_courierRuleForgot);
        signInButton = (Button) findViewById(R.id.btn_signIn);
        signUpButton = (Button) findViewById(R.id.btn_signup);
        helpSignInButton = (Button) findViewById(R.id.txt_helpSignIn);

        courierRuleButton = (Button) findViewById(R.id.btn_courierRule);
        buyerRuleButton = (Button) findViewById(R.id.btn_buyerRule);

        changeToSignInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginFrm();
            }
        });

        changeToSignUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignUpFrm();
            }
        });


        // The font asset must be present, because createFromAsset fails at runtime when the file
        // is missing.
        Typeface customfont = Typeface.createFromAsset(getAssets(), "fonts/sangyarfontennumber.ttf");

        txt_password.setTypeface(customfont);
        txt_mobile.setTypeface(customfont);

        helpSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaseView();
            }
        });

        lawUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens textShow with the customer terms type, an empty id and isseller set to
                // false.
                Intent intent = new Intent(LoginActivity.this, textShow.class);
                intent.putExtra("type", "termOfUseForCustomer");
                intent.putExtra("id", "");
                intent.putExtra("isseller", false);
                startActivity(intent);
            }
        });

        buyerRuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap on the already selected role do nothing. Otherwise the two
                // buttons swap colours, so the selected one always has the primary background and
                // white text.
                if (!userRole.equals("customer")) {
                    userRole = "customer";
                    buyerRuleButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                    buyerRuleButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    courierRuleButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    courierRuleButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                }

            }
        });

        courierRuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userRole.equals("courier")) {
                    userRole = "courier";
                    courierRuleButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                    courierRuleButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    buyerRuleButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    buyerRuleButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                }

            }
        });

        buyerRuleForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only recoveryRole; the login flow's userRole is left as it was.
                if (!recoveryRole.equals("customer")) {
                    recoveryRole = "customer";
                    buyerRuleForgotButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                    buyerRuleForgotButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    courierRuleForgotButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    courierRuleForgotButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                }

            }
        });

        courierRuleForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recoveryRole.equals("courier")) {
                    recoveryRole = "courier";
                    courierRuleForgotButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                    courierRuleForgotButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    buyerRuleForgotButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    buyerRuleForgotButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                }

            }
        });

        // Returns to the login layout without changing which of the sign-in or sign-up buttons are
        // showing.
        cancelRecoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordRecoveryLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        });

        passwordRecoveryLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLayout.setVisibility(View.GONE);
                passwordRecoveryLayout.setVisibility(View.VISIBLE);
            }
        });

        sendRecoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is never null here, so doInBackground takes the plain POST path. The
                // phone number for recovery travels in the URL instead of the body.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "";
                if (recoveryRole.equals("customer")) {
                    url = allUrl.forgotPasswordbuyer;
                } else {
                    url = allUrl.forgotPasswordCourier;
                }
                // The recovery field's text is appended directly to the endpoint chosen by
                // recoveryRole. checkForStatus handles the reply.
                new JSONParse(jsonObject, url + txt_passwordRecovery.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });


        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAllTextBoxToFull sets the field errors and focus itself. Nothing is sent
                // unless it returns true.
                if (checkAllTextBoxToFull()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Mobile", txt_mobile.getText().toString().trim());
                        jsonObject.put("Password", txt_password.getText().toString().trim());
                        // DeviceId is built as getDeviceName, then "_", then ANDROID_ID. For
                        // example, manufacturer "abc" and model "Z9" give "Abc Z9_" followed by
                        // the id.
                        String DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        jsonObject.put("DeviceId", getDeviceName() + "_" + DEVICE_ID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The role picks the sign-up endpoint. The reply goes to checkForIdSignUp, or
                    // to checkForId's duplicate-number branch when its status reports a duplicate.
                    if (userRole.equals("customer")) {
                        new JSONParse(jsonObject, allUrl.postUserForSignUp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new JSONParse(jsonObject, allUrl.PostCourier).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            }
        });


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptLogin();
            }
        });

        // Rejects the whole password as soon as it contains a character in the checked range. The
        // user must then retype it from an ASCII keyboard.
        txt_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


                boolean isExistPersianNumber = false;
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Tests character codes 1776 to 1885 inclusive. 1776 is 0x06F0, the same block
                    // start that arabicToDecimal converts.
                    if (s.charAt(i) >= 1776 && s.charAt(i) <= 1885) {
                        isExistPersianNumber = true;
                        break;
                    }
                }
                if (isExistPersianNumber) {
                    // Clearing the field calls afterTextChanged again with empty text. That pass
                    // finds nothing, so the dialog is shown only once.
                    txt_password.setText("");
                    showDialogErrorPersianNumber();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // While the stored help flag is false, the tour runs. showCaseView sets the flag straight
        // away, so the tour runs automatically only once per database.
        if (!database.gethHelpSignInStatus()) {
            showCaseView();

        } else {
            showLoginOrSignUpDialog();
        }


    }

    /**
     * The positive button opens the sign-up form and the negative button opens the login form.
     * Dismissing the dialog by other means leaves the layout as it was.
     */
    private void showLoginOrSignUpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView view = new TextView(this);
        view.setText("\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0646\u062c\u0627\u0645 \u06a9\u062f\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a \u0647\u0633\u062a\u06cc\u062f.");
        view.setPadding(0, 20, 40, 0);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.RIGHT);
        view.setTextSize(15);
        alertDialogBuilder
                .setCustomTitle(view)
                .setPositiveButton("\u062b\u0628\u062a \u0646\u0627\u0645", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showSignUpFrm();
                    }
                })
                .setNegativeButton("\u0648\u0631\u0648\u062f", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showLoginFrm();
                    }
                })
                .show();
    }

    /**
     * Starts the first tour step. It records the tour as seen, disables the action buttons, and
     * switches to the sign-up form so the target button is on screen. The end button is pinned
     * bottom-left with a 12 dp margin; at density 2.0 that margin is 24 px.
     */
    private void showCaseView() {
        database.updateSignInHelp("true");
        disaableKeyInShowCase();
        showSignUpFrm();
        showcaseButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        showcaseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        showcaseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int margin = Float.valueOf(12 * getResources().getDisplayMetrics().density).intValue();
        showcaseButtonParams.setMargins(margin, margin, margin, margin);
        // The target is btn_signup, which is only visible because showSignUpFrm ran just above.
        ViewTarget target = new ViewTarget(R.id.btn_signup, LoginActivity.this);
        showcaseView = new ShowcaseView.Builder(LoginActivity.this).withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("\u062b\u0628\u062a \u0646\u0627\u0645")
                .setContentText("\u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u0646\u0627\u0645 \u0628\u0627\u06cc\u062f \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0647\u0645\u0631\u0627\u0647 \u06cc\u06a9 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062f\u0644\u062e\u0648\u0627\u0647 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0647 \u0648 \u0633\u067e\u0633 \u06a9\u0644\u06cc\u062f \u062b\u0628\u062a \u0646\u0627\u0645 \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f.")
                .setStyle(R.style.CustomShowcaseTheme2).setShowcaseEventListener(this)
                .replaceEndButton(R.layout.view_custom_button).build();

        showcaseView.setButtonPosition(showcaseButtonParams);
        // Set after the view is built. onShowcaseViewHide reads it to chain into the login step.
        showcaseStep = "signup";
    }

    /**
     * Stops any request from starting during the tour. The buttons are re-enabled only when the
     * last tour step closes.
     */
    public void disaableKeyInShowCase() {
        sendRecoveryButton.setEnabled(false);
        signInButton.setEnabled(false);
        signUpButton.setEnabled(false);

    }

    public void enableKeyAfterShowCase() {
        sendRecoveryButton.setEnabled(true);
        signInButton.setEnabled(true);
        signUpButton.setEnabled(true);
    }

    /**
     * Runs the same checks as attemptLogin but in a different order. The format checks run first
     * and take focus, and mobile wins over password. An empty field takes focus only if no format
     * error already did. It returns true only when every check passes.
     */
    private boolean checkAllTextBoxToFull() {
        View focusView = null;
        boolean cancel = false;
        if (!TextUtils.isEmpty(txt_password.getText().toString()) && !isPasswordValid(txt_password.getText().toString())) {
            txt_password.setError(getString(R.string.error_invalid_password));
            focusView = txt_password;
            cancel = true;
        }

        if (!TextUtils.isEmpty(txt_mobile.getText().toString()) && !isMobileValid(txt_mobile.getText().toString())) {
            txt_mobile.setError(getString(R.string.error_invalid_mobile));
            focusView = txt_mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(txt_mobile.getText().toString())) {
            txt_mobile.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = txt_mobile;
            cancel = true;
        }


        if (TextUtils.isEmpty(txt_password.getText().toString())) {
            txt_password.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = txt_password;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Runs on every reply. A reply without "access_token" throws, the exception is swallowed, and
     * the reply simply passes through. A non-empty token is saved in a partial profile with id
     * "0", then the role's profile request follows. An empty token shows the login error and hides
     * the indicator.
     */
    private void gettoken(JSONObject JSONObject) {
        try {
            accessToken = JSONObject.getString("access_token");
            if (!accessToken.equals("")) {
                userProfile information = new userProfile("0", accessToken, "", "", "", "");
                perfrences.setUserDetailesIdToken(LoginActivity.this, information);

                if (userRole.equals("customer")) {
                    // The path is the base URL, then the encoded password, then "/" and the mobile
                    // number. Uri.encode turns "a/b" into "a%2Fb", so a slash in the password
                    // cannot split the path.
                    new JSONParse(allUrl.getCustomerLogin + Uri.encode(txt_password.getText().toString()) + "/" + txt_mobile.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new JSONParse(allUrl.getCourierLogin + Uri.encode(txt_password.getText().toString()) + "/" + txt_mobile.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                customToast.showerrorLogin(LoginActivity.this);
                loadingIndicator.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * Handles both the profile reply and a duplicate-number reply. Any other reply has no customer
     * or courier array, so jsonArray stays null. The call on it then throws, and the catch returns
     * quietly.
     */
    private void checkForId(JSONObject JSONObject) {
        JSONArray jsonArray = null;
        boolean isDuplicatIdForCourier = false;
        try {
            isDuplicatIdForCourier = JSONObject.getString("status").equals("Duplicated Mobile Number");
        } catch (Exception ignored) {

        }
        if (isDuplicatIdForCourier) {
            try {
                customToast.showerrorDuplicatNumber(LoginActivity.this);
                loadingIndicator.setVisibility(View.GONE);
                noConnectionImage.setVisibility(View.GONE);
            } catch (Exception e) {
                return;
            }


        } else {

            try {
                // The "courier" lookup runs second, so it replaces the customer array when a reply
                // carries both.
                jsonArray = JSONObject.getJSONArray("customer");
            } catch (Exception ignored) {

            }
            try {
                jsonArray = JSONObject.getJSONArray("courier");
            } catch (Exception ignored) {

            }
            try {
                JSONObject objectFromArray = jsonArray.getJSONObject(0);
                // An id of "0" means the login was refused. Any other id completes the login.
                if (objectFromArray.getString("id").equals("0")) {
                    customToast.showErrorlogin(LoginActivity.this);
                } else {
                    // Stores the full profile: id, the token from gettoken, the mobile number, the
                    // password, the role and fullName. It then opens the role's main screen and
                    // finishes this activity.
                    userProfile information = new userProfile(objectFromArray.getString("id"), accessToken, txt_mobile.getText().toString(), txt_password.getText().toString(), userRole, objectFromArray.getString("fullName"));
                    perfrences.setUserDetailes(LoginActivity.this, information);

                    customToast.showlogin(LoginActivity.this);
                    Intent intent;
                    if (userRole.equals("customer"))
                        intent = new Intent(this, MainActivity.class);
                    else
                        intent = new Intent(this, MainActivityDriver.class);
                    startActivity(intent);

                    finish();
                }
            } catch (Exception e) {
                // This return skips the hiding block below. Replies that are not profile replies
                // have the indicator hidden by the other handlers instead.
                return;
            }
        }
        try {
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);

        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on every reply. Replies without a top-level "id" throw, and the catch ignores them. An
     * id of "0" means sign-up failed. Otherwise the server's registerCode, id, the credentials and
     * the role are passed to insertActivationCode, and this activity stays open.
     */
    private void checkForIdSignUp(JSONObject JSONObject) {
        try {
            if (JSONObject.getString("id").equals("0")) {
                customToast.showErrorsignUp(LoginActivity.this);
            } else {
                customToast.showSignUpSuccess(LoginActivity.this);
                Intent intent = new Intent(this, insertActivationCode.class);
                intent.putExtra("code", JSONObject.getString("registerCode"));
                intent.putExtra("id", JSONObject.getString("id"));
                intent.putExtra("mobile", txt_mobile.getText().toString());
                intent.putExtra("password", txt_password.getText().toString());
                intent.putExtra("role", userRole);
                startActivity(intent);
            }
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the recovery reply. A status of "success" shows a toast. Otherwise the server's own
     * message is shown when "hasmessage" is "true". A reply without "status" throws before the
     * indicator is hidden.
     */
    private void checkForStatus(JSONObject JSONObject) {
        try {
            if (JSONObject.getString("status").equals("success")) {
                customToast.showSuccessMsgsendPasswordRecoveryCode(LoginActivity.this);
            } else {
                if (JSONObject.getString("hasmessage").equals("true")) {
                    showDialog(JSONObject.getString("message"));
                }
            }
            loadingIndicator.setVisibility(View.GONE);
            noConnectionImage.setVisibility(View.GONE);
        } catch (Exception e) {
            String error = e.getMessage();
        }
    }

    /**
     * The startsWith test is case-sensitive. With manufacturer "abc", model "abc Z9" gives "Abc
     * Z9" and model "Z9" also gives "Abc Z9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input. Only the first character is upper-cased; the rest of the
     * string is unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Shows the given text as a right-aligned title with one button that only closes the dialog.
     * The layout matches the other dialogs here.
     */
    private void showDialog(String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        TextView view = new TextView(this);
        view.setText(msg);
        view.setPadding(0, 20, 40, 0);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.RIGHT);
        view.setTextSize(15);
        alertDialogBuilder
                .setCustomTitle(view)
                .setPositiveButton("\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();


    }
    /**
     * Formats the current time as year/month/day, a space, then 24-hour time. The result is passed
     * through arabicToDecimal so any Arabic-Indic or Persian digits become ASCII digits.
     */
    public String getDateAndTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm:ss");
        return arabicToDecimal(sdf.format(new Date()));
    }
    /**
     * The constructor used decides the request type. A URL alone means a GET with timeout, a body
     * and URL mean a POST, and the extra true flag means the login POST. Every result reaches the
     * same handler chain in onPostExecute.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        String url = "";
        JSONObject body = null;
        private ProgressDialog pDialog;
        boolean isForToken = false;

        public JSONParse(String getUrl) {
            this.url = getUrl;
        }

        public JSONParse(JSONObject postBody, String postUrl) {
            this.body = postBody;
            this.url = postUrl;
        }

        public JSONParse(JSONObject postBody, String postUrl, boolean isForToken) {
            this.body = postBody;
            this.url = postUrl;
            this.isForToken = isForToken;
        }


        // Flattens doubly nested arrays in the response
        private JSONObject optimizejson(JSONObject jSONObject) {
            JSONObject jSONObjectFinal = jSONObject;

            try {
                String jsonString = jSONObject.toString();
                if (jsonString.contains("[[")) {
                    jsonString = jsonString.replace("[[", "[");
                    jsonString = jsonString.replace("]]", "]");
                    jSONObjectFinal = new JSONObject(jsonString);
                }
            } catch (Exception e) {

                return jSONObject;
            }

            return jSONObjectFinal;
        }

        /**
         * Ignores args and picks the JsonHandler method from body and isForToken. A new handler is
         * stored in the outer jsonHandler field for each request.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject JSONObject = null;
            if (body != null) {

                if (!isForToken) {
                    jsonHandler = new JsonHandler(LoginActivity.this);
                    JSONObject = jsonHandler.fetchJSONWithBodyRetJsonResponce(body, url);
                } else {
                    jsonHandler = new JsonHandler(LoginActivity.this);
                    JSONObject = jsonHandler.fetchJSONWithBodyRetJsonResponceForLogin(body, url);

                }
            } else {
                jsonHandler = new JsonHandler(LoginActivity.this);
                JSONObject = jsonHandler.fetchJSONWithTimeOutReply(url);
            }

            return JSONObject;
        }

        /**
         * Runs on the UI thread before the request. It shows the spinner and clears any earlier
         * no-connection image.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            noConnectionImage.setVisibility(View.GONE);
        }

        /**
         * Passes every reply through all four handlers in a fixed order, and each one acts only on
         * the fields it recognises. A null result means no connection: the no-connection image and
         * an internet error toast are shown.
         */
        @Override
        protected void onPostExecute(JSONObject JSONObject) {

            try {
                if (JSONObject != null) {
                    JSONObject = optimizejson(JSONObject);

                    try {
                        gettoken(JSONObject);
                    } catch (Exception e) {
                    }

                    try {
                        checkForStatus(JSONObject);
                    } catch (Exception e) {
                    }
                    try {
                        checkForId(JSONObject);
                    } catch (Exception e) {
                    }
                    // Not wrapped like the calls above, because checkForIdSignUp catches its own
                    // exceptions.
                    checkForIdSignUp(JSONObject);

                } else {
                    loadingIndicator.setVisibility(View.GONE);
                    noConnectionImage.setVisibility(View.VISIBLE);
                    customToast.showerrorInternet(LoginActivity.this);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Needed by OnShowcaseEventListener; the tour advances in onShowcaseViewHide instead.
     */
    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    /**
     * Each tour step is built with this activity as its listener, so hiding one step leads here.
     * The steps run signup, then login, then forgot, then the end. Pressing the help button resets
     * the chain through showCaseView.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView view) {
        if (showcaseStep.equals("signup")) {
            showLoginFrm();

            // The login step targets btn_signIn, which showLoginFrm just made visible. It reuses
            // the button placement from the first step.
            ViewTarget target = new ViewTarget(R.id.btn_signIn, LoginActivity.this);
            showcaseView = new ShowcaseView.Builder(LoginActivity.this).withMaterialShowcase()
                    .setTarget(target)
                    .setContentTitle("\u0648\u0631\u0648\u062f")
                    .setContentText("\u0627\u06af\u0631 \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u0646\u0627\u0645 \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.")
                    .setStyle(R.style.CustomShowcaseTheme2).setShowcaseEventListener(this)
                    .replaceEndButton(R.layout.view_custom_button).build();

            showcaseView.setButtonPosition(showcaseButtonParams);
            showcaseStep = "login";

        } else if (showcaseStep.equals("login")) {
            // The recovery panel has to be visible before btn_sendPasswordRecoveryRequest can be
            // targeted.
            loginLayout.setVisibility(View.GONE);
            passwordRecoveryLayout.setVisibility(View.VISIBLE);

            ViewTarget target = new ViewTarget(R.id.btn_sendPasswordRecoveryRequest, LoginActivity.this);
            showcaseView = new ShowcaseView.Builder(LoginActivity.this).withMaterialShowcase()
                    .setTarget(target)
                    .setContentTitle("\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc \u0631\u0645\u0632 \u0639\u0628\u0648\u0631")
                    .setContentText("\u062f\u0631 \u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062e\u0648\u062f \u0631\u0627 \u0641\u0631\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f \u0634\u0645\u0627\u0631\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f \u062a\u0627 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0634\u0648\u062f.")
                    .setStyle(R.style.CustomShowcaseTheme2).setShowcaseEventListener(this)
                    .replaceEndButton(R.layout.view_custom_button).build();

            showcaseView.setButtonPosition(showcaseButtonParams);
            showcaseStep = "forgot";

        } else if (showcaseStep.equals("forgot")) {
            // The last step puts the login form back, offers the sign-up or login choice, and
            // re-enables the buttons that were disabled at the start of the tour.
            showLoginFrm();
            showLoginOrSignUpDialog();
            enableKeyAfterShowCase();
        }
    }

    /**
     * Needed by OnShowcaseEventListener; no action is needed when a step appears.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    /**
     * Needed by OnShowcaseEventListener; touches blocked by the tour are ignored.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }
}
