/*
 * Common base for the app's screens: applies the theme and orientation chosen in the preferences,
 * and sends the user to the splash screen when the application object is not yet initialized.
 */
package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import talravia.god.father.bibleesv.logic.bible.QuoteSource;
import talravia.god.father.bibleesv.logic.data.AppPreferences;

public class BaseActivity
        extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int theme = QuoteSource.getInstance().getStyleRes();

        // Set here, before any subclass calls setContentView, so the views it inflates pick up
        // this theme.
        setTheme(theme);

        AppUtils.setOrientation(this, AppPreferences.isPortrait());

        if (MyApp.instance == null || !MyApp.instance.isInitialized()) {
            // The extras (a notification's verse) are handed on to the screen the splash opens.
            startActivity(new Intent(this, SplashScreenActivity.class).putExtras(getIntent()));
            // finish does not end the subclass's onCreate, so subclasses repeat this check before
            // building their layout.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
