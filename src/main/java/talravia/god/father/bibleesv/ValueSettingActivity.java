/*
 * Lets the user edit one profile value, the name when the type extra is 1 or the signature when it
 * is 2, and saves it remotely. The caller passes the type, the current value and a title label as
 * extras; the field starts from that value unless it is the default placeholder. Confirming
 * validates the text, shows a blocking progress dialog, logs in if needed and sends the value. On
 * success the value is stored in the local profile and returned to the caller with RESULT_OK
 * before the screen closes.
 */
package talravia.god.father.bibleesv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import talravia.god.father.bibleesv.logic.network.ProfileCallbacks;
import talravia.god.father.bibleesv.logic.network.ProfileService;

public class ValueSettingActivity extends BaseActivity {

    EditText valueEdit;
    /**
     * 1 selects the name and 2 the signature; 0 is the default when the extra is absent, and
     * validateValue refuses it.
     */
    private byte valueType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_setting);

        valueEdit = (EditText) findViewById(R.id.edit_value);
        Intent i = getIntent();
        valueType = i.getByteExtra("type", (byte) 0);

        fillValue();
        setupTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_value_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            case R.id.action_confirm:
                confirmValue();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog passed in is dismissed by the save method's callback.
     */
    private void submitValue(final ProgressDialog dialog) {

        if (1 == valueType) {
            saveName(dialog);
        } else if (2 == valueType) {
            saveSignature(dialog);
        }
    }

    private void saveName(final ProgressDialog dialog) {
        final String value = valueEdit.getText().toString();

        // The local profile is only updated after the server confirms, so a failure leaves both
        // the store and the screen unchanged for a retry.
        MyApp.instance.remoteService.secondary.profile.setName(value, new ProfileService.ProfileListener() {
            @Override
            public void onResult(boolean bSuc) {
                dialog.dismiss();

                if (bSuc) {
                    MyApp.instance.profileStore.setName(value);
                    Toast.makeText(ValueSettingActivity.this, R.string.set_suc, Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    // The result carries the type back so the caller can tell which value changed.
                    returnIntent.putExtra("type", (byte) 1);
                    returnIntent.putExtra("value", value);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(ValueSettingActivity.this, R.string.profile_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void saveSignature(final ProgressDialog dialog) {

        final String value = valueEdit.getText().toString();

        MyApp.instance.remoteService.secondary.profile.setSignature(value, new ProfileService.ProfileListener() {
            @Override
            public void onResult(boolean bSuc) {
                dialog.dismiss();

                if (bSuc) {
                    MyApp.instance.profileStore.setSignature(value);
                    Toast.makeText(ValueSettingActivity.this, R.string.set_suc, Toast.LENGTH_LONG).show();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("type", (byte) 2);
                    returnIntent.putExtra("value", value);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(ValueSettingActivity.this, R.string.profile_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void fillValue() {

        Intent i = getIntent();
        String defaultVal = "";

        // The hint uses the same string that validateValue shows when the length limit is broken,
        // so the limit is visible before typing.
        if (1 == valueType) {
            defaultVal = getString(R.string.default_name);
            valueEdit.setHint(R.string.name_alert);
        } else if (2 == valueType) {
            defaultVal = getString(R.string.default_sig);
            valueEdit.setHint(R.string.sig_alert);
        }

        String val = i.getStringExtra("value");

        // The placeholder default is left out of the edit field
        if (val.equals(defaultVal))
            return;

        valueEdit.setText(val);
    }

    private void confirmValue() {

        try {
            // A refused value stays in the field for the user to correct.
            if (!validateValue()) {
                return;
            }

            // Not cancelable, so the user waits for the outcome; each result path dismisses it.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_msg));
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

            if (MyApp.instance.remoteService.secondary.auth.isLoggedIn()) {
                submitValue(progress);
            } else {
                MyApp.instance.remoteService.secondary.auth.authenticate(new ProfileCallbacks.RankAuthListener() {
                    @Override
                    public void onResult(boolean bSuc) {
                        if (!bSuc) {
                            progress.dismiss();
                            Toast.makeText(ValueSettingActivity.this, R.string.profile_failed, Toast.LENGTH_LONG).show();
                        } else {
                            submitValue(progress);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only for a non-empty value within its byte limit: 20 for a name and 64 for a
     * signature, counted by TextHelper.byteLength rather than in characters. For example, a
     * 21-byte name shows the name alert and returns false. Type 0 returns false without any
     * message, while any type other than 0, 1 and 2 is accepted.
     */
    private boolean validateValue() {
        String val = valueEdit.getText().toString();

        int alertRes = 0;

        // An empty value is refused with the empty alert whatever the type.
        if (val.length() <= 0) {
            alertRes = R.string.empty_alert;
        } else {
            if (0 == valueType)
                return false;

            int valLen = TextHelper.byteLength(val);

            if (1 == valueType) {
                if (valLen > 20) {
                    alertRes = R.string.name_alert;
                } else {
                    return true;
                }
            } else if (2 == valueType) {
                if (valLen > 64) {
                    alertRes = R.string.sig_alert;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }

        Toast.makeText(this, alertRes, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void setupTitle() {
        Intent i = getIntent();

        // The title is the change text followed by the label extra as given.
        String type = i.getStringExtra("lable");
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.change) + type);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
