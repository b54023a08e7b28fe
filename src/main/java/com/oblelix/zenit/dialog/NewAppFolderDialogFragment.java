package com.oblelix.zenit.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import alert.DialogParams;
import alert.PromptDialog;

import builder.DialogBuilder;

import com.oblelix.zenit.R;

import java.util.Objects;

import listener.AppClickListener;

/**
 * Lets the user create an app folder. The positive button gets its listener only after the dialog
 * exists, in P.
 */
public class NewAppFolderDialogFragment extends DialogFragment {
   public static final int DEFAULT_STYLE = 0;

   public final Bundle extras = new Bundle();

   @Override
   public final Dialog g0() {
      String title = getTitle();

      DialogBuilder builder = new DialogBuilder(this.V());
      builder.setTitle(title);
      DialogParams params = (DialogParams) builder.params;
      // With no view set, the dialog content comes from the layout resource id alone.
      params.view = null;
      params.viewLayoutResId = R.layout.dialog_create_new_app_folder;
      // A null listener here is replaced in P once the dialog has been created.
      builder.setPositiveButton(R.string.done, null);
      builder.prepare();

      return builder.create();
   }

   @Override
   public final void P() {
      super.P();

      Dialog dialog = this.i0;
      Objects.requireNonNull(dialog);
      PromptDialog d = (PromptDialog) dialog;

      // Replaces the default listener so the dialog is not dismissed automatically
      d.controller.positiveButton.setOnClickListener(new AppClickListener(this, 0, d));
   }

   /**
    * Null when h is null, which leaves the dialog without a title.
    */
   private String getTitle() {
     return this.h != null ?
         this.h.getString("dialog_title") :
         null;
   }
}
