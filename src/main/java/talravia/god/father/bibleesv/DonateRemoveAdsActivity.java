package talravia.god.father.bibleesv;

/**
 * Donation that removes the ads, opened from the "me" tab: the donate screen with its own texts
 * and product.
 */
public class DonateRemoveAdsActivity extends DonateActivity {

    public DonateRemoveAdsActivity() {
        super(R.string.remove_ads_title, R.string.remove_ads_info, "remove_ads");
    }
}
