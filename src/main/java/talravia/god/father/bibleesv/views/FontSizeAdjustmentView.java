/*
 * A font size picker. Its seek bar covers sizes 12 to 62 as progress 0 to 50 offset by baseSize.
 * Each change updates a sample text and a label and stores the size in IntSetting.instance. Only
 * releasing the thumb broadcasts refresh_content, so the content is redrawn once per drag rather
 * than on every step.
 */
package talravia.god.father.bibleesv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.bible.IntSetting;

public class FontSizeAdjustmentView extends RelativeLayout implements  SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView demoText;
    private TextView sizeText;
    private Button resetButton;

    /**
     * The offset between progress and size: progress 0 gives size 12, and progress 50 gives size
     * 62.
     */
    private final int baseSize = 12;

    public FontSizeAdjustmentView(Context context) {
        super(context);
        initViews();
    }

    public FontSizeAdjustmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FontSizeAdjustmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_fontsize_adjustment, this);

        seekBar = findViewById(R.id.seekBar);
        demoText = findViewById(R.id.tvFontDemo);
        sizeText = findViewById(R.id.tvFontSize);
        resetButton = findViewById(R.id.btResetFont);

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 20 puts the thumb at progress 8.
                setProgress(20);
            }
        });

        seekBar.setMax(50); // max font 62, minimum 12
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both drags and programmatic changes; for example, progress 8 sets size 20.
        setFontSize(progress + baseSize);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The reset button and setProgress do not broadcast, so content refreshes only when a drag
        // ends.
        MyApp.broadcastAction(R.string.refresh_content);
    }

    /**
     * TextView.setTextSize(float) uses sp. The label is the font_size template followed directly
     * by the number.
     */
    public void setFontSize(final int size) {
        demoText.setTextSize(size);

        String template = this.getContext().getString(R.string.font_size);
        String display = template + Integer.toString(size);

        sizeText.setText(display);

        IntSetting.instance.setValue(size);
    }

    /**
     * seekBar.setProgress fires onProgressChanged when the value changes, and the following
     * setFontSize then writes the exact requested size. Sizes below 12 put the thumb at 0 but
     * still pass the original size on, so 10 displays and stores 10.
     */
    public void setProgress(int fontSize) {
        int progress = fontSize - baseSize;
        if (progress < 0) progress = 0;
        seekBar.setProgress(progress);
        setFontSize(fontSize);
    }
}
