package talravia.god.father.bibleesv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talravia.god.father.bibleesv.logic.data.BookmarkRepository;
import talravia.god.father.bibleesv.ui.list.mark.MarkAdapter;

/**
 * Adds or edits a mark. Opened with "v" (the selected verse numbers of the current book and
 * chapter) it adds a new mark over those verses; opened with "i" (a mark id) it edits that mark's
 * title. Saving stores the title in MyApp.markStore and closes the screen. No verses: refused.
 */
public class AddMarkActivity extends BaseActivity {

    private EditText titleInput;
    /**
     * The mark being edited; null when adding.
     */
    private BookmarkRepository.MarkItem editedMark;
    private int[] verses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity has opened the splash screen and finished this one when the app is not
        // initialized; markStore is null then.
        if (isFinishing()) return;
        setContentView(R.layout.activity_add_mark);

        titleInput = (EditText) findViewById(R.id.edit_mark_title);
        TextView referenceText = (TextView) findViewById(R.id.text_mark_reference);

        Intent intent = getIntent();
        if (intent.hasExtra("i")) {
            editedMark = MyApp.markStore.get(intent.getIntExtra("i", 0));
            referenceText.setText(MarkAdapter.formatReference(editedMark.book, editedMark.chapter, editedMark.verses));
            titleInput.setText(editedMark.title);
            getSupportActionBar().setTitle(R.string.edit_mark_title);
        } else {
            verses = intent.getIntArrayExtra("v");
            // The popup sends an empty array when no verse is checked; a mark needs a verse.
            if (verses == null || verses.length == 0) {
                Toast.makeText(this, R.string.none_selected, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            referenceText.setText(MarkAdapter.formatReference(MyApp.currentBook, MyApp.currentChapter, verses));
            getSupportActionBar().setTitle(R.string.add_mark_title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button saveButton = (Button) findViewById(R.id.btn_save_mark);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMark();
            }
        });
    }

    private void saveMark() {
        String title = titleInput.getText().toString();
        if (title.length() == 0) {
            Toast.makeText(this, R.string.empty_alert, Toast.LENGTH_SHORT).show();
            return;
        }

        if (editedMark != null) {
            MyApp.markStore.edit(editedMark.id, title);
        } else {
            MyApp.markStore.add(title, MyApp.currentBook, MyApp.currentChapter, verses);
        }
        finish();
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
