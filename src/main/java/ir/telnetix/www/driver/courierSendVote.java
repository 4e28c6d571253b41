/*
 * Collects a signer name, a star rating and an optional opinion, and hands them back to the
 * launching activity as string result extras. The rating listener records that a rating was set
 * and its value. The send button validates first, and only then sets RESULT_OK and finishes.
 * Leaving with back sets no result.
 */
package ir.telnetix.www.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import ir.telnetix.www.R;
import ir.telnetix.www.other.customToast;

public class courierSendVote extends AppCompatActivity {
    EditText signatureNameField,opinionField;
    RatingBar ratingBar;
    Button sendButton;
    boolean hasRated = false;
    int voteNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_send_vote);
        signatureNameField = findViewById(R.id.txt_signutureName);
        opinionField = findViewById(R.id.txt_oponion);
        sendButton = findViewById(R.id.btn_ok);
        ratingBar = findViewById(R.id.ratingBar);

        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Set on any rating change, including ones not made by the user, because fromUser
                // is not checked. The cast drops fractions, e.g. 3.5 becomes 3.
                hasRated = true;
                voteNumber = (int) rating;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name is checked before the rating, so an empty name shows the field error
                // and the rating toast waits. The opinion may be empty.
                if (signatureNameField.getText().toString().equals("")) {
                    signatureNameField.setError("فیلد باید تکمیل شود!");
                }else if (!hasRated) {
                    customToast.showErrorRateToCustomer(courierSendVote.this);
                }else{
                    Intent returnIntent = new Intent();

                    returnIntent.putExtra("SignedBy", signatureNameField.getText().toString());
                    // Sent as text, e.g. "3", like the other extras.
                    returnIntent.putExtra("VoteNumberToCustomer", voteNumber + "");
                    returnIntent.putExtra("OpinionToCustomer", opinionField.getText().toString());

                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            }
        });


    }
}
