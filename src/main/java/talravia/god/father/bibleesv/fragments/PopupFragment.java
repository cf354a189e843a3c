/*
 * Backs the popup action bar shown over selected verses, with mark, highlight, share and copy
 * buttons. Each button reads the selected verse numbers from the bible fragment's getHighlights,
 * sorts them with AppUtils.sortedList, and shows a toast instead of acting when none are selected.
 * Share and copy build the same text from verse texts and optional references and put it on the
 * clipboard; share then opens the activity's share fragment, while copy shows a toast. The mark,
 * highlight and share actions, and the copy action before it copies, broadcast hide_popup_menu to
 * dismiss the popup.
 */
package talravia.god.father.bibleesv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import talravia.god.father.bibleesv.AddMarkActivity;
import talravia.god.father.bibleesv.AppUtils;
import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.logic.HighlightStore;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.logic.VerseFormatter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class PopupFragment extends AnimatingFragment
{
	/**
	 * Weak, so this fragment does not hold the activity alive; each click handler checks get() for
	 * null first.
	 */
	private WeakReference<MainActivity> activityRef;
	
	private RadioButton markButton;
	private RadioButton highlightButton;
	private RadioButton shareButton;
	private RadioButton copyButton;
	
	public PopupFragment()
	{
		super();
		label = "popup";
	}

	/**
	 * Passes the sorted verse numbers to AddMarkActivity as an int array under the extra "v",
	 * after dismissing the popup.
	 */
	private void bindMarkButton(View v)
	{
		markButton = (RadioButton) v.findViewById(R.id.btn_mark);
		markButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityRef.get() == null) return;
				if (activityRef.get().bibleFragment == null) return;
				Set<Integer> selectedSet = activityRef.get().bibleFragment.getHighlights();
				if (selectedSet == null) return;

				List<Integer> selectedList = AppUtils.sortedList(selectedSet);
				// An empty selection shows a toast and leaves the popup open.
				if (selectedList == null || selectedList.size() <= 0)
				{
					String noneSelected = getString(R.string.none_selected);
					Toast.makeText(activityRef.get(), noneSelected, Toast.LENGTH_SHORT).show();
					return;
				}

				MyApp.broadcastAction(R.string.hide_popup_menu);

				Intent intent = new Intent(activityRef.get(), AddMarkActivity.class);
				intent.putExtra("v", AppUtils.toIntArray(selectedList.toArray(new Integer[selectedList.size()])));
				activityRef.get().startActivity(intent);
				MyApp.logEvent("popup", "AddBookmark", MyApp.eventLabel);
			}
		});
	}

	/**
	 * Toggles each selected verse on its own. Example: with verses 3 and 5 selected and only 3
	 * already stored, 3 is removed and 5 is added.
	 */
	private void bindHighlightButton(View v)
	{
		highlightButton = (RadioButton) v.findViewById(R.id.btn_highlight);
		highlightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityRef.get() == null) return;
				if (activityRef.get().bibleFragment == null) return;
				Set<Integer> selectedSet = activityRef.get().bibleFragment.getHighlights();
				if (selectedSet == null) return;

				List<Integer> selectedList = AppUtils.sortedList(selectedSet);
				if (selectedList == null || selectedList.size() <= 0)
				{
					String noneSelected = getString(R.string.none_selected);
					Toast.makeText(activityRef.get(), noneSelected, Toast.LENGTH_SHORT).show();
					return;
				}

				// Book and chapter are set once; the loop below changes only the verse on this
				// single entry.
				HighlightStore.HighlightEntry entry = new HighlightStore.HighlightEntry();
				entry.book = MyApp.currentBook;
				entry.chapter = MyApp.currentChapter;

				// Toggle the highlight of each selected verse
				for (Integer verse : selectedList)
				{
					entry.verse = verse;

					if (MyApp.instance.bookmarkManager.contains(entry))
					{
						MyApp.instance.bookmarkManager.remove(entry);
					}
					else
					{
						MyApp.instance.bookmarkManager.add(entry);
					}
				}

				MyApp.broadcastAction(R.string.hide_popup_menu);
			}
		});
	}

	/**
	 * Copies the verse text to the clipboard and also hands it to the activity's share fragment,
	 * with an empty first text argument.
	 */
	private void bindShareButton(View v)
	{
		shareButton = (RadioButton) v.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityRef.get() == null) return;
				if (activityRef.get().bibleFragment == null) return;
				Set<Integer> selectedSet = activityRef.get().bibleFragment.getHighlights();
				if (selectedSet == null) return;

				List<Integer> selectedList = AppUtils.sortedList(selectedSet);
				if (selectedList == null || selectedList.size() <= 0)
				{
					String noneSelected = getString(R.string.none_selected);
					Toast.makeText(activityRef.get(), noneSelected, Toast.LENGTH_SHORT).show();
					return;
				}

				MyApp.broadcastAction(R.string.hide_popup_menu);

				StringBuilder copyBuilder = new StringBuilder();
				int i = 0;
				for (int verse : selectedList)
				{
					String ref = VerseFormatter.getReference(MyApp.currentBook, MyApp.currentChapter, verse);
					copyBuilder.append(VerseFormatter.getVerseText(MyApp.currentBook, MyApp.currentChapter, verse));

					if (AppPreferences.isCopyVerseSource())
					{
						copyBuilder.append(" (").append(ref).append(")");
					}

					// A newline goes only between entries. Example: verses 2 and 4 with the source
					// option on give "text2 (ref2)\ntext4 (ref4)" and no trailing newline.
					if (i < selectedList.size() - 1)
					{
						copyBuilder.append("\n");
					}
					i += 1;
				}

				String copiedText = copyBuilder.toString();
				AppUtils.copyToClipboard(MyApp.instance, copiedText);

				activityRef.get().showShareFragment(true, "", copiedText);
			}
		});
	}

	/**
	 * Builds the same text as the share button, then confirms with a toast and logs the event
	 * instead of opening the share fragment.
	 */
	private void bindCopyButton(View v)
	{
		copyButton = (RadioButton) v.findViewById(R.id.btn_copy);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityRef.get() == null) return;
				if (activityRef.get().bibleFragment == null) return;
				Set<Integer> selectedSet = activityRef.get().bibleFragment.getHighlights();
				if (selectedSet == null) return;

				List<Integer> selectedList = AppUtils.sortedList(selectedSet);
				if (selectedList == null || selectedList.size() <= 0)
				{
					String noneSelected = getString(R.string.none_selected);
					Toast.makeText(activityRef.get(), noneSelected, Toast.LENGTH_SHORT).show();
					return;
				}

				MyApp.broadcastAction(R.string.hide_popup_menu);

				StringBuilder copyBuilder = new StringBuilder();
				int i = 0;
				for (int verse : selectedList)
				{
					String ref = VerseFormatter.getReference(MyApp.currentBook, MyApp.currentChapter, verse);
					copyBuilder.append(VerseFormatter.getVerseText(MyApp.currentBook, MyApp.currentChapter, verse));

					if (AppPreferences.isCopyVerseSource())
					{
						copyBuilder.append(" (").append(ref).append(")");
					}

					if (i < selectedList.size() - 1)
					{
						copyBuilder.append("\n");
					}
					i += 1;
				}

				String copiedText = copyBuilder.toString();
				AppUtils.copyToClipboard(MyApp.instance, copiedText);

				String copied = getString(R.string.copied);
				Toast.makeText(getContext(), copied, Toast.LENGTH_SHORT).show();
				MyApp.logEvent("popup", "copy", MyApp.eventLabel);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle b)
	{			
		// The value from getActivity() must be a MainActivity; any other host throws ClassCastException.
		activityRef = new WeakReference<>((MainActivity) getActivity());
		// Inflate the layout
		View v = inf.inflate(R.layout.fragment_popup, vg, false);
		// Each bind method stores its button and attaches a handler, so all four buttons are live
		// once the view is returned.
		bindMarkButton(v);
		bindHighlightButton(v);
		bindShareButton(v);
		bindCopyButton(v);

		return v;
	}
}
