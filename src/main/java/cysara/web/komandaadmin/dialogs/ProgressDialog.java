/*
 * Shows a progress layout as a dialog that the user cannot dismiss.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cysara.web.komandaadmin.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.AppTheme_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        // With cancelable off, the back button and outside taps are ignored, so the caller must
        // call dismiss when the work ends.
        setCancelable(false);
    }
}
