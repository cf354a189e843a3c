/*
 * Builds the settings screen. onCreateView inflates the layout, makes sure the shared profile
 * store exists, and then wires each control so that a change is saved through AppPreferences at
 * once and, for some controls, applied to the host MainActivity. The nick name and signature rows
 * open ValueSettingActivity for a result under request code 5, and onActivityResult rebinds the
 * edited row from the profile store. Picking a theme stores the quote source, sets the app theme
 * and restarts the activity stack. onResume reloads the font size into the slider.
 */
package talravia.god.father.bibleesv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import talravia.god.father.bibleesv.AboutActivity;
import talravia.god.father.bibleesv.AppUtils;
import talravia.god.father.bibleesv.FeedbackActivity;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.ValueSettingActivity;
import talravia.god.father.bibleesv.logic.bible.IntSetting;
import talravia.god.father.bibleesv.logic.bible.QuoteSource;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.data.UserProfile;
import talravia.god.father.bibleesv.views.FontSizeAdjustmentView;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    public static String FRAGMENT_TAG = "setting";

    public SettingFragment() {
    }

    /**
     * Request code used for ValueSettingActivity; onActivityResult ignores results that carry any
     * other code.
     */
    final int requestCode = 5;

    Button aboutButton;
    Button feedbackButton;
    Spinner themeSpinner;
    EditText autoStopAudioInput;
    Switch autoStopSwitch;
    Switch copyVerseSourceSwitch;
    Switch portraitSwitch;
    Switch chapterSelectionSwitch;
    Switch headingSwitch;
    Switch keepScreenOnSwitch;
    RelativeLayout signatureLayout;
    RelativeLayout nameLayout;
    TextView signatureText;
    TextView nameText;
    private View rootView;
    FontSizeAdjustmentView fontSizeView;

    // Skips the callback fired by the initial setSelection
    private boolean skipThemeSelection = false;

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreateView, so a value changed while this
        // screen was paused shows when it returns.
        int textSize = IntSetting.instance.getValue();
        fontSizeView.setProgress(textSize);
    }

    /**
     * label is a string resource id, and type tells the editor which value it edits (the callers
     * pass 1 for nick name and 2 for signature). The value is captured as it is at bind time, so
     * the row must be rebound for the editor to open with a newer value.
     */
    private void bindValueEditor(View root, int label, final String value, final int type) {

        final String labelText = getString(label);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ValueSettingActivity.class);
                // Cast to byte because onActivityResult reads it back with getByteExtra; an int
                // extra would not be found there and would read as the default 0.
                intent.putExtra("type", (byte)type);
                intent.putExtra("lable", labelText);
                intent.putExtra("value", value);
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult and not only to the activity.
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Called from onCreateView and again after the editor returns. Each call re-reads the profile
     * store, resets the text, and replaces the row's click listener, so the captured value stays
     * current.
     */
    private void bindName(View rootView) {
        nameText = (TextView) rootView.findViewById(R.id.text_my_name);

        String name = MyApp.instance.profileStore.getNickName();
        // A missing nick name shows as empty text and is passed to the editor as an empty string.
        if (name == null) {
            name = "";
        }

        nameText.setText(name);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.layout_name);

        bindValueEditor(nameLayout, R.string.nick_name, name, 1);
    }

    /**
     * Same flow as bindName, for the signature row with editor type 2.
     */
    private void bindSignature(View rootView) {
        signatureText = (TextView) rootView.findViewById(R.id.text_signature);

        String signature = MyApp.instance.profileStore.getSignature();
        if (signature == null) {
            signature = "";
        }

        signatureText.setText(signature);
        signatureLayout = (RelativeLayout) rootView.findViewById(R.id.layout_signature);

        bindValueEditor(signatureLayout, R.string.signature, signature, 2);
    }

    private void bindKeepScreenOn(View rootView) {
        keepScreenOnSwitch = (Switch) rootView.findViewById(R.id.switchKeepScreenOn);

        keepScreenOnSwitch.setChecked(AppPreferences.isKeepScreenOn());

        keepScreenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is saved first and MainActivity is then asked to apply it; the cast
                // requires the host to be a MainActivity.
                AppPreferences.setKeepScreenOn(isChecked);
                ((MainActivity) getActivity()).applyKeepScreenOn();
                int resId = isChecked ? R.string.keep_screen_on : R.string.keep_screen_off;
                MyApp.showToast(resId);
            }
        });
    }

    private void bindHeading(View rootView) {
        headingSwitch = (Switch) rootView.findViewById(R.id.switchHeading);

        headingSwitch.setChecked(AppPreferences.isShowHeading());

        headingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setShowHeading(isChecked);
                // No content is reloaded here; the toast tells the user that a refresh is needed
                // before headings change.
                MyApp.showToast(R.string.refresh_content);
            }
        });
    }

    private void bindChapterSelection(View rootView) {
        chapterSelectionSwitch = (Switch) rootView.findViewById(R.id.switchChapterSelection);

        chapterSelectionSwitch.setChecked(AppPreferences.isChapterSelection());

        chapterSelectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setChapterSelection(isChecked);
            }
        });
    }

    private void bindPortrait(View rootView) {
        portraitSwitch = (Switch) rootView.findViewById(R.id.switchPortrait);

        portraitSwitch.setChecked(AppPreferences.isPortrait());

        portraitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean portrait) {
                // Saved and then applied to the current activity right away through
                // AppUtils.setOrientation.
                AppPreferences.setPortrait(portrait);

                AppUtils.setOrientation(getActivity(), portrait);
            }
        });
    }

    private void bindCopyVerseSource(View rootView) {
        copyVerseSourceSwitch = (Switch) rootView.findViewById(R.id.switchCopyVerseSource);

        copyVerseSourceSwitch.setChecked(AppPreferences.isCopyVerseSource());

        copyVerseSourceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setCopyVerseSource(isChecked);
            }
        });
    }

    private void bindAutoStopAudio(View rootView) {
        autoStopAudioInput = (EditText) rootView.findViewById(R.id.etAutoStopAudio);

        // The saved delay fills the text box even when auto stop is off, so turning the switch on
        // reuses it.
        int delay = AppPreferences.getAutoStopAudioTime();
        autoStopAudioInput.setText(Integer.toString(delay));

        autoStopSwitch = (Switch) rootView.findViewById(R.id.switchAutoStopAudio);

        autoStopSwitch.setChecked(AppPreferences.isAutoStopAudio());

        autoStopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before the typed delay is checked; an unparsable entry then
                // turns it back off below.
                AppPreferences.setAutoStopAudio(isChecked);

                String delay = autoStopAudioInput.getText().toString();
                // Turning the switch off only clears the flag; no running timer is touched in this
                // handler.
                if (isChecked) {
                    int minutes;
                    try {
                        // For example, "30" saves 30 and starts a 30-minute sleep timer, while ""
                        // or "abc" throws NumberFormatException.
                        minutes = Integer.parseInt(delay);
                    } catch (NumberFormatException e) {
                        // No valid delay: the switch and its saved flag go back off.
                        AppPreferences.setAutoStopAudio(false);
                        // Unchecking from inside the listener calls it again with false, which
                        // only saves false once more and skips the parse branch.
                        buttonView.setChecked(false);
                        return;
                    }
                    AppPreferences.setAutoStopAudioTime(minutes);

                    // If the audio fragment does not exist yet, only the time is saved and no
                    // timer starts now.
                    if (((MainActivity)getActivity()).audioFragment == null) {
                        return;
                    }
                    ((MainActivity)getActivity()).audioFragment.startSleepTimer(minutes);
                }
            }
        });
    }

    private void bindThemeSpinner(View rootView) {
        themeSpinner = (Spinner) rootView.findViewById(R.id.spinnerTheme);

        // The spinner positions must follow the order of getAll, because the current source is
        // mapped to a position through indexOfText and a picked position is mapped back through
        // textAt.
        ArrayList<String> list = QuoteSource.getInstance().getAll();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.rootView.getContext(),
                R.layout.spinner_item,
                list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        themeSpinner.setAdapter(adapter);

        String current = QuoteSource.getInstance().sourceName();
        int index = QuoteSource.getInstance().indexOfText(current);

        // setSelection can trigger an onItemSelected callback once the listener is attached. The
        // flag set next makes the listener drop that first callback, so opening the screen does
        // not switch the theme and restart the activity.
        themeSpinner.setSelection(index);
        skipThemeSelection = true;

        themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipThemeSelection) {
                    skipThemeSelection = false;
                    return;
                }

                if (themeSpinner == null) {
                    return;
                }

                // The current position is read from the spinner itself instead of the position
                // argument.
                int selectedPosition = themeSpinner.getSelectedItemPosition();
                String themeText = QuoteSource.getInstance().textAt(selectedPosition);
                QuoteSource.getInstance().setSource(themeText);

                int theme = QuoteSource.getInstance().getStyleRes();
                MyApp.instance.setTheme(theme);
                MyApp.cachedKey = null;

                // Restart MainActivity so the new theme is applied
                Intent intent = new Intent(getContext(), MainActivity.class);
                // Rebuilds the task with a fresh MainActivity under an activity started from the
                // host's own intent, so both are recreated with the new theme.
                TaskStackBuilder.create(getContext())
                        .addNextIntent(intent)
                        .addNextIntent(getActivity().getIntent())
                        .startActivities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindAboutButton(View rootView) {
        aboutButton = (Button) rootView.findViewById(R.id.btAbout);

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindFeedbackButton(View rootView) {
        feedbackButton = (Button) rootView.findViewById(R.id.btFeedback);

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because bindThemeSpinner takes the adapter context from it and
        // onActivityResult rebinds rows from it.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // Created here if absent, because bindName and bindSignature read profileStore a few lines
        // below.
        if (MyApp.instance.profileStore == null) {
            MyApp.instance.profileStore = new UserProfile();//It's possible null
        }

        fontSizeView = (FontSizeAdjustmentView) rootView.findViewById(R.id.fontSizeView);

        bindKeepScreenOn(rootView);
        bindName(rootView);
        bindSignature(rootView);
        bindHeading(rootView);
        bindChapterSelection(rootView);
        bindPortrait(rootView);
        bindCopyVerseSource(rootView);
        // Bound after rootView is assigned, since the spinner adapter uses this.rootView for its
        // context.
        bindThemeSpinner(rootView);
        bindAutoStopAudio(rootView);
        bindAboutButton(rootView);
        bindFeedbackButton(rootView);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter shadows the field; this.requestCode is the fixed value 5.
        if (requestCode != this.requestCode) {
            return;
        }

        // A cancelled editor leaves both rows as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Type 1 refreshes the nick name row and type 2 the signature row; a missing extra
            // gives 0 and nothing is refreshed.
            byte type = data.getByteExtra("type", (byte)0);
            data.getStringExtra("value");
            if (type == 0) {
                return;
            }

            if (1 == type) {
                bindName(rootView);
            }
            else if (2 == type) {
                bindSignature(rootView);
            }
        }
    }
}
