/*
 * Wraps an AlertDialog item list in a DialogFragment: newInstance stores the title resource and
 * the items in the arguments bundle and the click listener in a field, and onCreateDialog reads
 * them back to build the dialog.
 */
package talravia.god.father.bibleesv.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A titled list of choices. A tap on an item calls the listener with the item's index and closes
 * the dialog. Shown through the activity's getFragmentManager().
 */
public class ChoiceDialog extends DialogFragment {
    private DialogInterface.OnClickListener listener;

    public static ChoiceDialog newInstance(int titleId, String[] items, DialogInterface.OnClickListener listener) {
        ChoiceDialog dialog = new ChoiceDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putStringArray("items", items);
        dialog.setArguments(args);
        // Only newInstance sets the listener; onCreateDialog hands it to setItems, which calls it
        // with the tapped item's index.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getInt("title"));
        builder.setItems(getArguments().getStringArray("items"), listener);
        return builder.create();
    }
}
