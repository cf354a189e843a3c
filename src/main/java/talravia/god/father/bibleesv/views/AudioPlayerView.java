/*
 * A panel of audio controls for the passage being read: a seek bar with an elapsed/total label,
 * buttons for playing mode, speed, next and previous, and switches for font follow and Cantonese.
 * It does not own the player. It reaches the AudioPlayer through the weak MainActivity reference
 * (audioFragment.audioPlayer), so setMainActivityWeakReference is expected to be called before the
 * listeners or callbacks run. The activity drives it through showPreparing, onMediaPrepared and
 * playNext. onMediaPrepared sizes the seek bar and starts a timer that copies the player position
 * into it; a drag pauses that copying and seeks the player on release. Choices are saved in
 * AppPreferences, and the bilingual sequence is handed on through segmentIndex and the static
 * MediaUrls flags.
 */
package talravia.god.father.bibleesv.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.AudioPlayer;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.TimeFormat;
import talravia.god.father.bibleesv.dialog.ChoiceDialog;
import talravia.god.father.bibleesv.logic.MediaUrls;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.VerseFormatter;
import talravia.god.father.bibleesv.logic.bible.BibleVersion;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerView extends RelativeLayout implements  SeekBar.OnSeekBarChangeListener {
    Button closeButton;
    SeekBar seekBar;
    TextView timeText;
    TextView speedText;
    Switch fontFollowSwitch;
    Switch cantoneseSwitch;
    Button playingModeButton;
    Button speedButton;
    Button nextButton;
    Button previousButton;
    /**
     * A value of -1 means no speed has been chosen. applyPlaybackSpeed only applies values above
     * zero, so below API 23, or with a saved index outside 0..4, the player keeps its own speed.
     */
    float playbackSpeed = -1;

    private TimerTask progressTask;
    private Timer progressTimer;
    private int duration = 1; // 1 to avoid divide by zero
    private String durationText;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, both the timer
     * task and onProgressChanged return early, so the thumb follows only the finger.
     */
    private boolean userSeeking = false;
    /**
     * Set by playNext when it moves on to a new chapter itself. The activity reads it with
     * isPlayRequested and resets it with clearPlayRequested.
     */
    private boolean playRequested = false;
    /**
     * Mirrors the switch and its preference. When true, progress changes call the activity's
     * setFontSize, and navigation or seeking calls stopAudioIfNeeded.
     */
    private boolean fontFollow = false;

    /**
     * Builds the "elapsed/total" label. The total is the string cached in durationText by
     * onMediaPrepared.
     */
    private String formatTimeText(int time) {
        return new StringBuilder(TimeFormat.formatMillis(time))
                .append("/").append(durationText).toString();
    }

    /**
     * Picker index 0..4 maps to speeds 0.5, 0.8, 1, 1.5 and 2, in the same order as
     * showSpeedPicker's list and the saved preference. For example, index 3 gives the 1.5 label
     * and playbackSpeed 1.5f. Any other index changes neither the label nor the speed.
     */
    private void applySpeedIndex(int which) {
        switch (which) {
            case 0:
                speedButton.setText(R.string.playing_speed_0_5);
                playbackSpeed = 0.5f;
                break;
            case 1:
                speedButton.setText(R.string.playing_speed_0_8);
                playbackSpeed = 0.8f;
                break;
            case 2:
                speedButton.setText(R.string.playing_speed_1);
                playbackSpeed = 1;
                break;
            case 3:
                speedButton.setText(R.string.playing_speed_1_5);
                playbackSpeed = 1.5f;
                break;
            case 4:
                speedButton.setText(R.string.playing_speed_2);
                playbackSpeed = 2f;
                break;
            default:

        }
    }

    public AudioPlayerView(Context context) {
        super(context);
        initViews();
    }

    public  AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public  AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Any exception during setup is logged to Crashlytics and swallowed, which can leave later
        // view fields null.
        try {
            inflate(getContext(), R.layout.view_audio_player, this);

            timeText = this.findViewById(R.id.tvTime);
            timeText.setText("");

            closeButton = findViewById(R.id.btClose);

            seekBar = findViewById(R.id.seekBar);

            playingModeButton = findViewById(R.id.btPlayingMode);

            speedButton = findViewById(R.id.btPlayingSpeed);

            speedText = findViewById(R.id.tvSpped);
            nextButton = findViewById(R.id.btNext);
            previousButton = findViewById(R.id.btPrevious);
            fontFollowSwitch = findViewById(R.id.switchFontFollow);
            fontFollow = AppPreferences.isFontFollowEnabled();
            fontFollowSwitch.setChecked(fontFollow);
            cantoneseSwitch = findViewById(R.id.switchCantonese);
            // VerseFormatter.cantonese is a static flag shared by the app, so building this view
            // resets it to the saved preference.
            VerseFormatter.cantonese = AppPreferences.isCantonese();
            cantoneseSwitch.setChecked(VerseFormatter.cantonese);

            // playback speed needs API level 23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                speedButton.setVisibility(VISIBLE);
                speedText.setVisibility(VISIBLE);
                int index = AppPreferences.getPlayingSpeed();
                applySpeedIndex(index);
            } else {
                speedButton.setVisibility(GONE);
                speedText.setVisibility(GONE);
            }

            // 0 next, 1 loop, 2 chinese then english, 3 english then chinese
            int mode = AppPreferences.getPlayingMode();
            if (mode == 0){
                playingModeButton.setText(R.string.playing_mode_next);
            } else if (1 == mode) {
                playingModeButton.setText(R.string.playing_mode_loop);
            } else if (2 == mode) {
                playingModeButton.setText(R.string.playing_mode_next_chinese_english);
            } else if (3 == mode) {
                playingModeButton.setText(R.string.playing_mode_next_english_chinese);
            }

            setListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
        }
    }

    private void setListeners() {
        // This view is its own seek bar listener; see onProgressChanged and the tracking callbacks
        // below.
        seekBar.setOnSeekBarChangeListener(this);

        playingModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayingModePicker();
            }
        });

        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedPicker();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only hides the panel; it does not stop playback or the progress timer.
                AudioPlayerView.this.setVisibility(GONE);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityRef.get() == null) return;
                activityRef.get().pager.goNext();
                // Turning the page restarts a bilingual sequence at its first language.
                segmentIndex = 0;
                if (fontFollow)
                    activityRef.get().stopAudioIfNeeded();
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityRef.get() == null) return;
                activityRef.get().pager.goPrevious();
                segmentIndex = 0;
                if (fontFollow)
                    activityRef.get().stopAudioIfNeeded();
            }
        });

        fontFollowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                fontFollow = isChecked;
                // The new choice is saved before the activity is asked to stop audio.
                AppPreferences.setFontFollowEnabled(fontFollow);
                activityRef.get().stopAudioIfNeeded();
            }
        });

        cantoneseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VerseFormatter.cantonese = isChecked;
                AppPreferences.setCantonese(isChecked);
                // The reset_media action is broadcast only when MyApp.languageMode is 2. In any
                // other mode, switching Cantonese on shows a notice instead.
                if (2 == MyApp.languageMode)
                    MyApp.broadcastAction(R.string.reset_media);

                if (isChecked && 2 != MyApp.languageMode)
                    Toast.makeText(MyApp.instance, R.string.cantonese_notice, Toast.LENGTH_LONG).show();
            }
        });

        // consume touches so they do not pass to views below
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Applies playbackSpeed to the current player. It is called after showPreparing and after a
     * speed is picked; with no activity or no player it does nothing.
     */
    private void applyPlaybackSpeed() {
        if (activityRef.get() == null) return;
        AudioPlayer audio = activityRef.get().audioFragment.audioPlayer;
        if (audio == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && playbackSpeed > 0) {
            // requires API level 23
            audio.setPlaybackParams(audio.getPlaybackParams().setSpeed(playbackSpeed));
        }
    }

    private void startProgressTimer() {
        // update seek bar when player is playing
        if (progressTimer != null)
            progressTimer.cancel();

        // prevent it's already fired
        if (progressTask != null)
            progressTask.cancel();

        // Each Timer runs its own thread. The task runs there, so it must not touch views directly
        // and goes through setTimeText.
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // The task returns early while the user drags, when the activity or player is
                // gone, or when playback is paused. Otherwise it pushes the current position in
                // milliseconds.
                if (userSeeking) return; // don't change user set value
                if (activityRef.get() == null) return;
                AudioPlayer current = activityRef.get().audioFragment.audioPlayer;
                if (seekBar == null) return;
                if (activityRef.get().audioFragment.audioPlayer == null) return; // replaced, no use
                if (current != activityRef.get().audioFragment.audioPlayer) return; // dead
                if (!activityRef.get().audioFragment.audioPlayer.isPlaying()) return;

                final int time = activityRef.get().audioFragment.audioPlayer.getCurrentPosition();
                setTimeText(time);
            }
        };

        // The first run is immediate, then the task repeats every 300 ms.
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * The label is built on the timer thread, and the seek bar and text are updated on the UI
     * thread through post. setProgress then fires onProgressChanged with fromUser false, which
     * also drives font follow.
     */
    private void setTimeText(final int time) {
        final String timeString = formatTimeText(time);

        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(time);
                timeText.setText(timeString);
            }
        });
    }

    /**
     * The direct version of setTimeText, used from onProgressChanged, which already runs on the UI
     * thread.
     */
    private void setTimeTextSync(int time) {
        String timeString = formatTimeText(time);
        seekBar.setProgress(time);
        timeText.setText(timeString);
    }

    /**
     * Returns a bilingual sequence to its first segment, as the next and previous buttons do.
     */
    public void restartSequence() {
        segmentIndex = 0;
        if (fontFollow) {
            activityRef.get().stopAudioIfNeeded();
        }
    }

    public boolean isFontFollow() {
        return fontFollow;
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public void clearPlayRequested() {
        playRequested = false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Same as the close button. */
    public void hide() {
        setVisibility(GONE);
    }

    public void showPreparing() {
        // The seek bar is reset before the activity and player checks, so it clears even when
        // there is no player.
        setProgress(0);

        // activity gone
        if (activityRef.get() == null) return;

        // no player
        if (activityRef.get().audioFragment.audioPlayer == null) return;

        timeText.setText(timeText.getContext().getString(R.string.preparing));

        applyPlaybackSpeed();
    }

    public void requestMainRefresh() {
        // activity gone
        if (activityRef.get() == null) return;

        activityRef.get().resumeAudioIfNeeded();
    }

    /**
     * The seek bar max is set to the track length in milliseconds, so progress values pass
     * straight to seekTo. For example, a 90000 ms track gives max 90000, and progress 45000 yields
     * a ratio of 0.5 in onProgressChanged.
     */
    public void onMediaPrepared() {
        if (activityRef.get() == null) return;

        // no player
        if (activityRef.get().audioFragment.audioPlayer == null) return;

        duration = activityRef.get().audioFragment.audioPlayer.getDuration();
        durationText = TimeFormat.formatMillis(duration);

        setSeekBarMax(duration);
        setProgress(0);
        if (fontFollow) {
            activityRef.get().stopAudioIfNeeded();
        }

        // Mode 1 loops the player itself, which is why playNext does nothing in that mode.
        if (AppPreferences.getPlayingMode() == 1) {
            activityRef.get().audioFragment.audioPlayer.setLooping(true);
        } else {
            activityRef.get().audioFragment.audioPlayer.setLooping(false);
        }

        // Restarting here cancels the previous timer and task, so repeated prepares leave only one
        // timer thread.
        startProgressTimer();
    }

    /**
     * Derives the static MediaUrls flags from the saved mode and segmentIndex. Mode 2 plays
     * English in segment 1, and mode 3 plays English in segment 0. For example, mode 3 with
     * segmentIndex 0 gives bilingual true and englishSegment true. Every other mode clears both
     * flags.
     */
    public void updateModeFlags() {
        int playingMode = AppPreferences.getPlayingMode();
        if (2 == playingMode) {
            MediaUrls.bilingual = true;
            MediaUrls.englishSegment = segmentIndex != 0;
        } else if (3 == playingMode) {
            MediaUrls.bilingual = true;
            MediaUrls.englishSegment = segmentIndex == 0;
        } else {
            MediaUrls.bilingual = false;
            MediaUrls.englishSegment = false;
        }
    }

    /**
     * Advances the sequence by one step. In mode 2 or 3 at segment 0, it switches to the other
     * language, moves to segment 1 and reloads the same position. Otherwise it resets to segment 0
     * and turns the page. On the last page it finds the next chapter, sets verse 0 and raises
     * playRequested. Example: mode 2, first call gives englishSegment true with segment 1; the
     * second call gives segment 0 and the next page.
     */
    public void playNext() {
        // activity gone
        if (activityRef.get() == null) return;

        int playingMode = AppPreferences.getPlayingMode();

        if (1 == playingMode) {
            // loop mode: nothing to do
        } else if (2 == playingMode && segmentIndex == 0) {
            MediaUrls.englishSegment = true;
            segmentIndex = 1;
            MyApp.setCurrentPosition(MyApp.currentBook, MyApp.currentChapter, MyApp.currentVerse);
        } else if (3 == playingMode && segmentIndex == 0) {
            MediaUrls.englishSegment = false;
            segmentIndex = 1;
            MyApp.setCurrentPosition(MyApp.currentBook, MyApp.currentChapter, MyApp.currentVerse);
        } else {
            segmentIndex = 0;
            if (activityRef.get().pager.hasNext())
                activityRef.get().pager.goNext();
            else {
                BibleVersion.PlaybackTarget target = new BibleVersion.PlaybackTarget();
                if (!VerseFormatter.findNextChapter(target))
                    return;

                MyApp.setCurrentPosition(target.book, target.chapter, 0);
                playRequested = true;
            }

        }
    }

    /**
     * Dialog indices 0..3 are the saved mode numbers. The label and preference are updated before
     * the player check, so a choice is kept even when no player exists and looping is left
     * untouched.
     */
    public void showPlayingModePicker() {
        if (activityRef.get() == null) return;

        ChoiceDialog.newInstance(R.string.pick_playing_mode, new String[]{
                MyApp.appContext.getString(R.string.playing_mode_next),
                MyApp.appContext.getString(R.string.playing_mode_loop),
                MyApp.appContext.getString(R.string.playing_mode_next_chinese_english),
                MyApp.appContext.getString(R.string.playing_mode_next_english_chinese)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        playingModeButton.setText(R.string.playing_mode_next);
                        AppPreferences.setPlayingMode(0);
                        if (activityRef.get().audioFragment.audioPlayer == null) return;
                        activityRef.get().audioFragment.audioPlayer.setLooping(false);
                        break;
                    case 1:
                        playingModeButton.setText(R.string.playing_mode_loop);
                        AppPreferences.setPlayingMode(1);
                        if (activityRef.get().audioFragment.audioPlayer == null) return;
                        activityRef.get().audioFragment.audioPlayer.setLooping(true);
                        break;
                    case 2:
                        playingModeButton.setText(R.string.playing_mode_next_chinese_english);
                        AppPreferences.setPlayingMode(2);
                        if (activityRef.get().audioFragment.audioPlayer == null) return;
                        activityRef.get().audioFragment.audioPlayer.setLooping(false);

                        // reload the current verse
                        MyApp.setCurrentPosition(MyApp.currentBook, MyApp.currentChapter, MyApp.currentVerse);
                        break;
                    case 3:
                        playingModeButton.setText(R.string.playing_mode_next_english_chinese);
                        AppPreferences.setPlayingMode(3);
                        if (activityRef.get().audioFragment.audioPlayer == null) return;
                        activityRef.get().audioFragment.audioPlayer.setLooping(false);

                        // reload the current verse
                        MyApp.setCurrentPosition(MyApp.currentBook, MyApp.currentChapter, MyApp.currentVerse);
                    break;
                }
            }
        }).show(activityRef.get().getFragmentManager(), "playthingMode");
    }

    /**
     * Order matters: the label and playbackSpeed are set, the index is saved, and then the speed
     * is applied to the live player.
     */
    public void showSpeedPicker() {
        if (activityRef.get() == null) return;

        ChoiceDialog.newInstance(R.string.pick_playing_mode, new String[]{
                MyApp.appContext.getString(R.string.playing_speed_0_5),
                MyApp.appContext.getString(R.string.playing_speed_0_8),
                MyApp.appContext.getString(R.string.playing_speed_1),
                MyApp.appContext.getString(R.string.playing_speed_1_5),
                MyApp.appContext.getString(R.string.playing_speed_2)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applySpeedIndex(which);
                AppPreferences.setPlayingSpeed(which);
                applyPlaybackSpeed();
            }
        }).show(activityRef.get().getFragmentManager(), "playthingMode");
    }

    // implement SeekBar listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for both timer-driven and programmatic changes. It returns during a drag, so
        // neither the label nor the font follows the finger.
        if (userSeeking) return;

        // update label
        setTimeTextSync(progress);

        if (activityRef.get() == null) return;

        // The ratio is the fraction of the track played. For example, progress 30000 with duration
        // 60000 passes 0.5 and 60000 to setFontSize.
        float ratio = (float)progress / duration;

        if (fontFollow) {
            activityRef.get().setFontSize(ratio, duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // user starts seeking, stop updating seek bar
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared first so the timer resumes updating. The player then seeks to the
        // thumb's position in milliseconds.
        userSeeking = false;
        if (seekBar == null) return;

        if (activityRef.get() == null) return;

        if (activityRef.get().audioFragment.audioPlayer == null) return;

        int position = seekBar.getProgress();
        activityRef.get().audioFragment.audioPlayer.seekTo(position);

        if (fontFollow) {
            activityRef.get().stopAudioIfNeeded();
        }
    }

    // keep weak reference of main activity to prevent memory leak
    WeakReference<MainActivity> activityRef;
    /**
     * A new reference is stored only when none exists or the old activity has been collected. A
     * call made while another activity is still alive is ignored.
     */
    public void setMainActivityWeakReference(MainActivity activity) {
        if (null == activityRef || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    // bilingual playing: 0 first segment, 1 second segment
    int segmentIndex = 0;

    public void setProgress(int progress) {
        // Guarded because initViews may have failed before the seek bar was found.
        if (seekBar == null) return;
        seekBar.setProgress(progress);
    }

    public void setSeekBarMax(int max){
        if (seekBar == null) return;
        seekBar.setMax(max);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress timer's thread holds this view, so it ends with it.
        if (progressTimer != null)
            progressTimer.cancel();
    }
}
