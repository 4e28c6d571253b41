/*
 * Lets the user edit the extra options of a request (return trip, wait time, worker count and
 * time, who pays and whether credit is used) and shows the running cost. All values live in static
 * state reached through newReqDetailesHolder, which this screen reads on start and writes back
 * when it is left. onCreate fills the three spinners, restores the holder's saved choices, then
 * attaches the listeners in clickListener. Those listeners recompute the sum cost after every
 * change and keep the credit switch off whenever the cost exceeds the credit passed in the intent.
 * Both the back image and the OK button end in onBackPressed, which copies the final widget states
 * into the holder before the activity closes.
 */
package ir.telnetix.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rey.material.widget.Switch;

import ir.telnetix.www.other.Utilities;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.perfrences;
import ir.telnetix.www.other.thousandDivider;

import java.util.ArrayList;

public class reqDetailesActivity extends AppCompatActivity {

    /**
     * Credit passed by the caller under the "credit" extra. It stays 0.0 when no extras arrive, so
     * any positive sum cost then blocks paying from credit in the listeners.
     */
    double credit;
    /**
     * Stored user profile. Only its credit is read, once, in initializeLastData, where it is
     * compared with the service cost rather than the sum cost.
     */
    userProfile profile;
    TextView mainCost;
    TextView returnNo;
    TextView returnYes;
    TextView payTypeCash;
    TextView payTypeCredit;
    TextView payFromOrigin;
    TextView payFromDest;
    TextView hoursOrMin;
    Button okButton;
    Switch returnSwitch;
    Switch payFromCreditSwitch;
    Switch payFromOriginSwitch;
    Spinner timeWaitSpinner;
    Spinner workerCountSpinner;
    Spinner workerTimeSpinner;

    /**
     * Wires the widgets to the holder. Each handler writes its change into the holder first and
     * then reads getSumCost back, so the displayed total and the credit test use the holder's
     * latest figures.
     */
    private void clickListener() {
        try {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Credit payment is allowed only when the origin pays and the sum cost fits the
            // credit. For example, a sum of 120000 against a credit of 100000 unchecks the switch
            // again and shows the low-credit dialog, while 100000 against 100000 is accepted.
            payFromCreditSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean isChecked) {
                    if (payFromOriginSwitch.isChecked()) {
                        if (isChecked) {
                            if (newReqDetailesHolder.getSumCost() <= credit) {
                                newReqDetailesHolder.setIsPayFromCredit(true);
                                setTextViewColorBlack(payTypeCredit);
                                setTextViewColorGray(payTypeCash);
                            } else {
                                // The listener is removed around the forced setChecked(false) so
                                // the reset does not run this handler a second time, and is then
                                // reattached as this same instance.
                                payFromCreditSwitch.setOnCheckedChangeListener(null);
                                payFromCreditSwitch.setChecked(false);
                                setTextViewColorBlack(payTypeCash);
                                setTextViewColorGray(payTypeCredit);
                                payFromCreditSwitch.setOnCheckedChangeListener(this);
                                errorCreditIsLow();
                            }
                        } else {
                            // Unchecking while the origin pays simply records cash payment in the
                            // holder.
                            newReqDetailesHolder.setIsPayFromCredit(false);
                            setTextViewColorBlack(payTypeCash);
                            setTextViewColorGray(payTypeCredit);
                        }
                    } else {
                        // With the destination paying, credit cannot be used at all, so any change
                        // of the switch is reverted the same way and the explanatory dialog is
                        // shown.
                        payFromCreditSwitch.setOnCheckedChangeListener(null);
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payTypeCash);
                        setTextViewColorGray(payTypeCredit);
                        payFromCreditSwitch.setOnCheckedChangeListener(this);
                        errorCreditPayForDest();

                    }
                }
            });
            returnSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean isChecked) {
                    if (isChecked) {
                        // The return flag changes the sum cost, so it is set in the holder before
                        // the total is redrawn.
                        newReqDetailesHolder.setHasReturn(true);
                        // gettDS takes the double's own text (25000.0, or 1.05E7 from ten million
                        // on) and adds the thousand separators.
                        mainCost.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                        setTextViewColorBlack(returnYes);
                        setTextViewColorGray(returnNo);
                    } else {
                        newReqDetailesHolder.setHasReturn(false);
                        mainCost.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                        setTextViewColorBlack(returnNo);
                        setTextViewColorGray(returnYes);
                    }
                    // A higher total after the change can exceed the credit, so the credit switch
                    // is turned off and the labels fall back to cash; an equal amount still allows
                    // credit.
                    if (newReqDetailesHolder.getSumCost() > reqDetailesActivity.this.credit) {
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payTypeCash);
                        setTextViewColorGray(payTypeCredit);
                    }
                }
            });
            payFromOriginSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean isChecked) {
                    // This switch only recolours its labels here; its value reaches the holder in
                    // onBackPressed.
                    if (isChecked) {
                        setTextViewColorBlack(payFromOrigin);
                        setTextViewColorGray(payFromDest);

                    } else {
                        // Turning to destination payment forces the credit switch off, matching
                        // the rule in the credit handler that credit needs the origin to pay.
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payFromDest);
                        setTextViewColorGray(payFromOrigin);
                    }
                }
            });
            timeWaitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The stop time is stored as the selected entry's text, and the total is then
                    // read back from the holder.
                    newReqDetailesHolder.setStopTime(timeWaitSpinner.getSelectedItem().toString());
                    mainCost.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                    // Same credit check as for the return switch, repeated for each cost input.
                    if (newReqDetailesHolder.getSumCost() > reqDetailesActivity.this.credit) {
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payTypeCash);
                        setTextViewColorGray(payTypeCredit);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            workerCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Entries are the numbers 0 to 10, so the selected text parses as an int.
                    newReqDetailesHolder.setWorkerCount(Integer.parseInt(workerCountSpinner.getSelectedItem().toString()));
                    mainCost.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                    if (newReqDetailesHolder.getSumCost() > reqDetailesActivity.this.credit) {
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payTypeCash);
                        setTextViewColorGray(payTypeCredit);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            workerTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Worker time entries come from the holder's comma-separated list and are
                    // parsed as ints here, so each entry of that list must be a plain integer.
                    newReqDetailesHolder.setWorkerTime(Integer.parseInt(workerTimeSpinner.getSelectedItem().toString()));
                    mainCost.setText(thousandDivider.gettDS(String.valueOf(newReqDetailesHolder.getSumCost())));
                    if (newReqDetailesHolder.getSumCost() > reqDetailesActivity.this.credit) {
                        payFromCreditSwitch.setChecked(false);
                        setTextViewColorBlack(payTypeCash);
                        setTextViewColorGray(payTypeCredit);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when credit is too low. The positive button opens newReqFinal with the increaseCredit
     * extra set to true, and the negative button only dismisses the dialog.
     */
    private void errorCreditIsLow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(reqDetailesActivity.this);
        // A TextView serves as a custom title so the text can be right-aligned, padded and sized;
        // the dialog has no separate message.
        TextView title = new TextView(reqDetailesActivity.this);
        title.setText("اعتبار شما برای استفاده در این سرویس کافی نیست.");
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(16);
        builder.setCustomTitle(title)
                .setPositiveButton("افزایش اعتبار", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(reqDetailesActivity.this, newReqFinal.class).putExtra("increaseCredit", true));
                    }
                })
                .setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Shown when credit payment is tried while the destination pays; its only button closes it.
     */
    private void errorCreditPayForDest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(reqDetailesActivity.this);
        TextView title = new TextView(this);
        title.setText("در صورت فعال بودن پرداخت توسط مقصد امکان استفاده از اعتبار وجود ندارد");
        title.setPadding(0, 20, 40, 0);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.RIGHT);
        title.setTextSize(16);
        builder.setCustomTitle(title)
                .setPositiveButton("بستن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Restores the switches, the stop-time and worker selections and the label colours from the
     * holder, then enforces the profile credit limit.
     */
    private void initializeLastData() {
        try {
            // return trip
            if (newReqDetailesHolder.isHasReturn()) {
                returnSwitch.setChecked(true);
                setTextViewColorBlack(returnYes);
                setTextViewColorGray(returnNo);
            } else {
                returnSwitch.setChecked(false);
                setTextViewColorBlack(returnNo);
                setTextViewColorGray(returnYes);
            }
            // stop time
            if (newReqDetailesHolder.getStopTime().equals("") || newReqDetailesHolder.getStopTime().equals("ندارد")) {
                setSelectedValue(timeWaitSpinner, "ندارد");
            } else {
                setSelectedValue(timeWaitSpinner, newReqDetailesHolder.getStopTime());
            }
            // workers
            setSelectedValue(workerCountSpinner, "" + newReqDetailesHolder.getWorkerCount());
            setSelectedValue(workerTimeSpinner, "" + newReqDetailesHolder.getWorkerTime());
            // payfrom origin or destination
            if (newReqDetailesHolder.isPayFromOrigin()) {
                payFromOriginSwitch.setChecked(true);
                setTextViewColorBlack(payFromOrigin);
                setTextViewColorGray(payFromDest);
            } else {
                payFromOriginSwitch.setChecked(false);
                setTextViewColorBlack(payFromDest);
                setTextViewColorGray(payFromOrigin);
            }
            // payfrom credit or cash
            if (newReqDetailesHolder.isPayFromCredit()) {
                payFromCreditSwitch.setChecked(true);
                setTextViewColorBlack(payTypeCredit);
                setTextViewColorGray(payTypeCash);
            } else {
                payFromCreditSwitch.setChecked(false);
                setTextViewColorBlack(payTypeCash);
                setTextViewColorGray(payTypeCredit);
            }
            // Checked last so it overrides the restored choice. When the service cost is above the
            // profile's credit, credit payment is switched off, disabled for the rest of this
            // screen and cleared in the holder.
            if ((newReqDetailesHolder.getServiceCost()) > profile.getCredit()) {
                payFromCreditSwitch.setChecked(false);
                payFromCreditSwitch.setEnabled(false);
                newReqDetailesHolder.setIsPayFromCredit(false);
                setTextViewColorBlack(payTypeCash);
                setTextViewColorGray(payTypeCredit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Black marks the active label of a pair; the other label is greyed with colorBackgroundDark.
     */
    private void setTextViewColorBlack(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void setTextViewColorGray(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorBackgroundDark));
    }

    /**
     * The adapter is built only while the spinner has no selected item, that is, while it has no
     * adapter or an empty one, so a repeat call keeps the existing list and selection.
     */
    private void setValueToStopTime() {
        try {
            if (timeWaitSpinner.getSelectedItem() == null) {
                // The holder supplies the entries as one comma-separated string; for example,
                // 1,2,3 gives three entries in that order.
                ArrayList<String> list = Utilities.convertArrayToListArray(newReqDetailesHolder.getStopTimeDropDownValue().split(","));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(reqDetailesActivity.this, R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                timeWaitSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setValueToWorkerCount() {
        try {
            if (workerCountSpinner.getSelectedItem() == null) {
                // Worker counts are a fixed range of 0 through 10 instead of coming from the
                // holder.
                ArrayList<String> list = Utilities.convertArrayToListArray(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
                ArrayAdapter<String> adapter = new ArrayAdapter<>(reqDetailesActivity.this, R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                workerCountSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setValueToWorkerTime() {
        try {
            if (workerTimeSpinner.getSelectedItem() == null) {
                // Same comma-separated pattern as the stop time, read from the holder's worker
                // stop time value.
                ArrayList<String> list = Utilities.convertArrayToListArray(newReqDetailesHolder.getWorkerStopTimeDropDownValue().split(","));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(reqDetailesActivity.this, R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                workerTimeSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The origin switch reaches the holder only here, and the other values are written again
        // so the holder matches what is on screen even where a handler did not run.
        if (payFromCreditSwitch.isChecked()) {
            newReqDetailesHolder.setIsPayFromCredit(true);
        } else {
            newReqDetailesHolder.setIsPayFromCredit(false);
        }
        if (returnSwitch.isChecked()) {
            newReqDetailesHolder.setHasReturn(true);
        } else {
            newReqDetailesHolder.setHasReturn(false);
        }
        if (payFromOriginSwitch.isChecked()) {
            newReqDetailesHolder.setIsPayFromOrigin(true);
        } else {
            newReqDetailesHolder.setIsPayFromOrigin(false);
        }
        // Spinner texts are stored as in the handlers, with the two worker values parsed back to
        // int.
        newReqDetailesHolder.setStopTime(timeWaitSpinner.getSelectedItem().toString());
        newReqDetailesHolder.setWorkerTime(Integer.parseInt(workerTimeSpinner.getSelectedItem().toString()));
        newReqDetailesHolder.setWorkerCount(Integer.parseInt(workerCountSpinner.getSelectedItem().toString()));
        // Called last so the holder is filled before the activity finishes.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_detailes);
        // getDouble yields 0.0 when the extras lack "credit".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            credit = bundle.getDouble("credit");
        }
        // The profile is loaded before initializeLastData, which reads its credit.
        profile = perfrences.getUserDetailes(this);
        workerCountSpinner = findViewById(R.id.sp_workerCount);
        workerTimeSpinner = findViewById(R.id.sp_workerTime);
        okButton = findViewById(R.id.btn_ok);
        mainCost = findViewById(R.id.txt_maincost);
        returnNo = findViewById(R.id.txt_retNo);
        returnYes = findViewById(R.id.txt_retYes);
        payTypeCash = findViewById(R.id.txt_payTypeCash);
        payTypeCredit = findViewById(R.id.txt_paytypeCredit);
        payFromDest = findViewById(R.id.txt_payFromDest);
        payFromOrigin = findViewById(R.id.txt_payFromOrigin);
        hoursOrMin = findViewById(R.id.txt_hoursOrMin);
        returnSwitch = findViewById(R.id.ch_return);
        payFromCreditSwitch = findViewById(R.id.ch_payFromCredit);
        payFromOriginSwitch = findViewById(R.id.ch_payedFromOrigin);
        timeWaitSpinner = findViewById(R.id.sp_timeWait);
        // The back image and the OK button both go through onBackPressed, so either path saves the
        // choices.
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The spinners need their adapters before initializeLastData selects saved values in them.
        setValueToStopTime();
        setValueToWorkerCount();
        setValueToWorkerTime();
        // Saved state is restored before clickListener() attaches the listeners, so the setChecked
        // calls here cannot trigger the cost and credit handlers. The spinners report their
        // restored selection to those handlers once they are laid out.
        initializeLastData();
        // The second entry of the stop-time list decides the unit label: a value of 10 or more,
        // such as 15, picks the first label, while a smaller value, such as 2, picks the second.
        if (Integer.parseInt(timeWaitSpinner.getItemAtPosition(1).toString()) >= 10) {
            hoursOrMin.setText("دقیقه");
        } else {
            hoursOrMin.setText("ساعت");
        }
        // From here on, every switch or spinner change updates the holder and redraws the total.
        clickListener();
    }

    /**
     * Selects the spinner's entry that reads value. If nothing matches, the current selection is
     * left unchanged.
     */
    public void setSelectedValue(Spinner spinner, String value) {
        try {
            // Linear scan by entry text; if the list holds duplicates, the first match wins.
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
