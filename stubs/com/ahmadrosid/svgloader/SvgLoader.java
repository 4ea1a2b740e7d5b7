// Stand-in for SvgLoader: reads an SVG from a URL off the main thread and shows it in an ImageView.
package com.ahmadrosid.svgloader;

import android.app.Activity;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SvgLoader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SvgLoader() {
    }

    public static SvgLoader pluck() {
        return new SvgLoader();
    }

    public SvgLoader with(Activity activity) {
        return this;
    }

    /** Loads the SVG at url (file: or http:) into the view; a null, blank or unreadable url leaves the view as it is. */
    public void load(final String url, final ImageView view) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Picture picture = SVG.getFromInputStream(in).renderToPicture();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageDrawable(new PictureDrawable(picture));
                        }
                    });
                } catch (Exception e) {
                    Log.w("SvgLoader", "Cannot load " + url, e);
                }
            }
        });
    }
}
