/*
 * Binds a caller-owned list of FinishedService models to list_item_finished_request rows. Each row
 * shows the service's SVG image, name, date and type, plus a rate control. The star, label text,
 * label color and enabled state of that control depend on the request status. The ViewHolder
 * resolves the child views once per inflated row, and onBindViewHolder rewrites them on every
 * bind. The bound model is set as the tag of both the rate control and the row.
 */
package cysara.web.komandaadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;
import cysara.web.komandaadmin.utils.Constants;

public class FinishedServiceAdapter extends RecyclerView.Adapter<FinishedServiceAdapter.ViewHolder> {
    /**
     * Held by reference; the caller notifies the adapter after changing it.
     */
    ArrayList<FinishedService> finishedServices;

    public FinishedServiceAdapter(ArrayList<FinishedService> finishedServices) {
        this.finishedServices = finishedServices;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so one slot is shared by every ViewHolder of this class. Each constructor
         * overwrites it with the row it was given, and it hides the inherited per-holder itemView.
         */
        public static View itemView;
        TextView serviceName;
        TextView serviceDate;
        TextView serviceType;
        TextView requestStatus;
        ImageView serviceImage;
        ImageView rateImg;
        ConstraintLayout parent;
        LinearLayout rateButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;

            serviceImage = itemView.findViewById(R.id.finished_request_image);
            rateImg = itemView.findViewById(R.id.finished_request_rate_img);
            serviceName = itemView.findViewById(R.id.finished_request_name);
            serviceDate = itemView.findViewById(R.id.finished_request_date);
            serviceType = itemView.findViewById(R.id.finished_request_type);
            requestStatus = itemView.findViewById(R.id.finished_request_rate_text);
            rateButton = itemView.findViewById(R.id.finished_request_status_button);
            parent = itemView.findViewById(R.id.finished_parent);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_finished_request, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FinishedService service = finishedServices.get(position);

        // The context comes from the static itemView, which is the row passed to the most recent
        // ViewHolder constructor and not necessarily this holder's row. It is cast to Activity for
        // the SVG loader, and any other context throws ClassCastException.
        Context context = ViewHolder.itemView.getContext();
        ImageView serviceImage = holder.serviceImage;

        SvgLoader.pluck()
                .with((Activity) context)
                .load(service.getServiceSVG(), serviceImage);


        holder.serviceName.setText(service.getServiceName());
        holder.serviceDate.setText(service.getServiceDate());
        // A type of X is shown as (X).
        holder.serviceType.setText("(" + service.getServiceType() + ")");

        LinearLayout rateButton = holder.rateButton;
        ImageView rateImg = holder.rateImg;
        TextView requestStatus = holder.requestStatus;

        // Status 2 shows an empty star and enables the rate button. Status 3 shows a filled star
        // and -1 hides the star, and both of those disable the button. Other values leave the row
        // as it was last bound. The star is shown again on a recycled row that hid it.
        if (service.getRequestStatus() == Constants.FINISHED_NOT_RATED_REQUEST) {
            rateImg.setVisibility(View.VISIBLE);
            rateImg.setImageDrawable(context.getDrawable(R.drawable.ic_star_border_24px));
            // Every handled branch sets the label text and color, because a recycled row may still
            // hold the text and color of another status.
            requestStatus.setText("تقييم");
            requestStatus.setTextColor(Color.parseColor("#033968"));
            rateButton.setEnabled(true);

        } else if (service.getRequestStatus() == Constants.FINISHED_RATED_REQUEST){
            rateImg.setVisibility(View.VISIBLE);
            rateImg.setImageDrawable(context.getDrawable(R.drawable.ic_star_filled_24px));
            requestStatus.setText("تم التقييم");
            requestStatus.setTextColor(Color.parseColor("#BBC1CD"));
            rateButton.setEnabled(false);

        }else if (service.getRequestStatus() == Constants.CANCELED_REQUEST){
            // GONE, not INVISIBLE, so the star takes no space; its drawable is left as it was and
            // shows again when a later bind makes it visible.
            rateImg.setVisibility(View.GONE);
            requestStatus.setText("طلب ملغى");
            requestStatus.setTextColor(Color.parseColor("#BBC1CD"));
            rateButton.setEnabled(false);

        }

        // The rate control and the row both carry the bound FinishedService, so a handler on
        // either view can get the model back.
        rateButton.setTag(service);
        holder.parent.setTag(service);
    }

    @Override
    public int getItemCount() {
        return finishedServices.size();
    }


}
