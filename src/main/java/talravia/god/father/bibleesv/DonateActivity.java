package talravia.god.father.bibleesv;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.billing.BillingService;

/**
 * Donation screen, opened from the "me" tab. The payment goes through the billing service, and its
 * answer is shown as a toast.
 */
public class DonateActivity extends BaseActivity {
    private final int titleId;
    private final int infoId;
    private final String productId;

    public DonateActivity() {
        this(R.string.donate_title, R.string.donate_info, "donate");
    }

    protected DonateActivity(int titleId, int infoId, String productId) {
        this.titleId = titleId;
        this.infoId = infoId;
        this.productId = productId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        ((TextView) findViewById(R.id.text_donate_info)).setText(infoId);
        getSupportActionBar().setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button donateButton = (Button) findViewById(R.id.btn_donate);
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.purchase(productId, new BillingService.PurchaseListener() {
                    @Override
                    public void onResult(boolean paid) {
                        int resId = paid ? R.string.donate_thanks : R.string.donate_unpaid;
                        Toast.makeText(DonateActivity.this, resId, Toast.LENGTH_SHORT).show();
                    }
                });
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
