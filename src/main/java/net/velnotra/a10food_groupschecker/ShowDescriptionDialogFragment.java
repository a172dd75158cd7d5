/*
 * Builds an OK-only dialog whose title and message come from the fragment arguments and whose view
 * shows the bitmap held in Global.bmpDesc.
 */
package net.velnotra.a10food_groupschecker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a food group's display name, description and the picture MainActivity left in
 * Global.bmpDesc. The texts travel in the arguments, so the dialog survives re-creation.
 */
public class ShowDescriptionDialogFragment extends DialogFragment {
    /**
     * These are argument keys; the texts live in the Bundle so a re-created fragment can rebuild
     * the same dialog.
     */
    private static final String ARG_DISP_NAME = "sDispName";
    private static final String ARG_DESC = "sDesc";

    public static ShowDescriptionDialogFragment newInstance(String sDispName, String sDesc, String sInternalName) {
        ShowDescriptionDialogFragment fragment = new ShowDescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISP_NAME, sDispName);
        args.putString(ARG_DESC, sDesc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ImageView imageView = new ImageView(getActivity());
        // With no bitmap the ImageView stays empty and the dialog still shows both texts.
        if (Global.bmpDesc != null) {
            imageView.setImageBitmap(Global.bmpDesc);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_DISP_NAME))
                .setMessage(args.getString(ARG_DESC))
                .setView(imageView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
