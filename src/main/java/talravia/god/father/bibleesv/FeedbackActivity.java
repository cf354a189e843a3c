package talravia.god.father.bibleesv;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The user writes a message, which MailSender mails to the app's feedback account. An empty
 * message is refused with a toast; the send result is shown as a toast, and the screen closes once
 * the mail is sent.
 */
public class FeedbackActivity extends BaseActivity {

    // Placeholders, like the other app keys: the mail account that sends and receives feedback.
    private static final String MAIL_ACCOUNT = "YOUR_MAIL_ACCOUNT@sina.com";
    private static final String MAIL_PASSWORD = "YOUR_MAIL_PASSWORD";

    private EditText messageInput;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        getSupportActionBar().setTitle(R.string.feedback_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageInput = (EditText) findViewById(R.id.edit_feedback);
        sendButton = (Button) findViewById(R.id.btn_send_feedback);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        String message = messageInput.getText().toString();
        if (message.length() == 0) {
            Toast.makeText(this, R.string.empty_alert, Toast.LENGTH_SHORT).show();
            return;
        }

        String subject = getString(R.string.feedback_subject) + " " + MyApp.versionName;
        MailSender sender = new MailSender(MAIL_ACCOUNT, MAIL_PASSWORD);
        sender.send(subject, message, MAIL_ACCOUNT, MAIL_ACCOUNT, new MailSender.SendCallback() {
            @Override
            public void onResult(boolean bSuc) {
                if (bSuc) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
