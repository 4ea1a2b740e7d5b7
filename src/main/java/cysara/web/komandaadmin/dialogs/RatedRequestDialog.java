package cysara.web.komandaadmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;

/**
 * The details of a rated request, as NonRatedRequestDialog shows them, with the rating in place of
 * the rate button.
 */
public class RatedRequestDialog extends NonRatedRequestDialog {

    public RatedRequestDialog(Context context, FinishedService service) {
        super(context, service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openReview.setVisibility(View.GONE);
        RatingBar ratingBar = findViewById(R.id.dialog_rated_rating_bar);
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setRating(service.getRating());
    }
}
