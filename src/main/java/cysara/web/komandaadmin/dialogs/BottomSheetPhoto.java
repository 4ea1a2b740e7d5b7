/*
 * Shows a sheet with two actions for one photo URI string. One opens the photo in PhotoViewDialog;
 * the other sends the URI as plain text through an ACTION_SEND intent. Each action closes the
 * sheet after it runs.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cysara.web.komandaadmin.R;

public class BottomSheetPhoto extends Dialog {

    String fileUri;

    LinearLayout openPhoto, sharePhoto;

    public BottomSheetPhoto(Context c, String photoUri) {
        super(c, R.style.AppTheme_dialog);

        this.fileUri = photoUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_sheet_photo);
        getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;

        openPhoto = findViewById(R.id.view_image_button);
        sharePhoto = findViewById(R.id.share_image_button);

        openPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer gets the same URI string and is shown before this sheet is dismissed.
                new PhotoViewDialog(getContext(),fileUri).show();
                dismiss();
            }
        });

        sharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URI is shared as text, not as a file attachment, so receiving apps get the
                // link string.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, fileUri);
                intent.setType("text/plain");
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }
}
