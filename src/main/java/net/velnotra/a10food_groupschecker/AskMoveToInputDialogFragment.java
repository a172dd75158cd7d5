/*
 * Asks a yes-or-no question in a dialog and hands the answer to the hosting ListActivity.
 * newInstance stores the title and message in the fragment arguments, and onCreateDialog reads
 * them back. Each button and a cancel all end in answer.
 */
package net.velnotra.a10food_groupschecker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to open the tapped day for input. The answer goes back to
 * ListActivity.ask_move_to_input_from_dlg: yes gives true; no, back or an outside tap false.
 */
public class AskMoveToInputDialogFragment extends DialogFragment {
    /**
     * These are argument keys. The texts are kept in the Bundle rather than in fields, so they
     * come back when the fragment is re-created.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static AskMoveToInputDialogFragment newInstance(String title, String message) {
        AskMoveToInputDialogFragment fragment = new AskMoveToInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .create();
    }

    /**
     * Back and an outside tap arrive here, not at the button listeners, so this is where those
     * count as no.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    /**
     * The host activity must be a ListActivity; any other host makes this cast throw.
     */
    private void answer(boolean bYes) {
        ((ListActivity) requireActivity()).ask_move_to_input_from_dlg(bYes);
    }
}
