/*
 * Opens an image from a URL in a full-screen PhotoView, which adds pinch-zoom and panning to the
 * loaded picture.
 */
package cysara.web.komandaadmin.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import cysara.web.komandaadmin.R;

public class PhotoViewDialog extends Dialog {

    PhotoView photoView;

    String url;

    public PhotoViewDialog(Context context, String url) {
        super(context, R.style.AppTheme_ImageView);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_image);

        photoView = findViewById(R.id.photo_view);
        // fit() with centerInside() scales the whole image into the view without cropping.
        Picasso.get().load(url).fit().centerInside().into(photoView);
    }
}
