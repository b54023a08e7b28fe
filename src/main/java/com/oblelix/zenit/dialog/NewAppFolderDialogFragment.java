package com.oblelix.zenit.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.oblelix.zenit.R;

import java.util.Objects;

import listener.AppClickListener;

/**
 * Lets the user create an app folder. The positive button gets its listener only after the dialog
 * exists, in onStart.
 */
public class NewAppFolderDialogFragment extends DialogFragment {
   /** Fragment result key under which the entered name ("new_folder_name") is sent. */
   public static final String REQUEST_KEY = "new_app_folder";

   public final Bundle extras = new Bundle();

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      String title = getTitle();

      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
      builder.setTitle(title);
      // With no view set, the dialog content comes from the layout resource id alone.
      builder.setView(R.layout.dialog_create_new_app_folder);
      // A null listener here is replaced in onStart once the dialog has been created.
      builder.setPositiveButton(R.string.done, null);
      builder.setNegativeButton(android.R.string.cancel, null);

      return builder.create();
   }

   @Override
   public final void onStart() {
      super.onStart();

      Dialog dialog = getDialog();
      Objects.requireNonNull(dialog);
      AlertDialog alertDialog = (AlertDialog) dialog;

      // Replaces the default listener so the dialog is not dismissed automatically
      alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AppClickListener(this, 0, alertDialog));
   }

   /**
    * Null when there are no arguments, which leaves the dialog without a title.
    */
   private String getTitle() {
     return getArguments() != null ?
         getArguments().getString("dialog_title") :
         null;
   }
}
