package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c;

import talravia.god.father.bibleesv.logic.ContentTypes;
import talravia.god.father.bibleesv.logic.Preferences;

public class BaseActivity
        extends c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int theme = ContentTypes.QuoteSource.getInstance().size();

        setTheme(theme);

        AppUtils.setOrientation(this, Preferences.AppPreferences.getOrientation());

        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
