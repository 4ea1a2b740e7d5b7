/*
 * Binds a caller-owned list of PendingService models to list_item_pending_request rows.
 * onBindViewHolder loads the service's SVG image and fills the name, date and bracketed type. It
 * also writes how long ago the request was made, computed from the request time, and tags the row
 * with the model. Rows whose service is occupied are drawn dimmed on a tinted background, and each
 * bind of a free row restores the normal look.
 */
package cysara.web.komandaadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.PendingService;
import cysara.web.komandaadmin.utils.HelperMethods;

public class PendingServiceAdapter extends RecyclerView.Adapter<PendingServiceAdapter.ViewHolder> {
    /**
     * Kept by reference; the caller must notify the adapter after changing it.
     */
    ArrayList<PendingService> pendingServices;

    public PendingServiceAdapter(ArrayList<PendingService> pendingServices) {
        this.pendingServices = pendingServices;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder's own row view.
         */
        public View itemView;
        TextView serviceName;
        TextView serviceDate;
        TextView serviceType;
        TextView requestTime;
        ImageView serviceImage;
        ConstraintLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Set to the same view that was passed to super, so it matches the inherited itemView;
            // onBindViewHolder reads the context from it.
            this.itemView=itemView;

            serviceDate = itemView.findViewById(R.id.pending_request_date);
            serviceImage = itemView.findViewById(R.id.pending_request_image);
            serviceName = itemView.findViewById(R.id.pending_request_name);
            serviceType = itemView.findViewById(R.id.pending_request_type);
            requestTime = itemView.findViewById(R.id.request_time_txt);
            parent = itemView.findViewById(R.id.pending_request_parent);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pending_request, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PendingService service=pendingServices.get(position);

        // The context is read from the holder's row view and cast to Activity. A non-Activity
        // context throws ClassCastException.
        Context context = holder.itemView.getContext();
        ImageView serviceImage=holder.serviceImage;
        SvgLoader.pluck()
                .with((Activity) context)
                .load(service.getServiceSVG(), serviceImage);

        TextView serviceName = holder.serviceName;
        serviceName.setText(service.getServiceName());

        TextView serviceDate = holder.serviceDate;
        serviceDate.setText(service.getServiceDate());

        TextView serviceType = holder.serviceType;
        // Example: a type of X is shown as (X).
        serviceType.setText("("+service.getServiceType()+")");

        // The elapsed time is computed once per bind from getRequestTime().toDate(), so the text
        // stays as computed until the row is bound again. A null request time would throw here.
        holder.requestTime.setText(HelperMethods.calculateDuration(service.getRequestTime().toDate()));

        ConstraintLayout parent=holder.parent;
        // The row's tag carries the bound PendingService for code that reads the row view.
        parent.setTag(service);

        // Occupied rows get a tinted background and 0.2 alpha on name, type, date and image.
        // Free rows get the plain look back, since a recycled view may have shown an occupied one.
        if (service.isOccupied()){
            parent.setBackgroundColor(Color.parseColor("#DCE4F2"));

            serviceType.setAlpha(0.2f);
            serviceName.setAlpha(0.2f);
            serviceImage.setAlpha(0.2f);
            serviceDate.setAlpha(0.2f);

        }else {
            // TRANSPARENT clears the tint, so the free row shows whatever lies behind it.
            parent.setBackgroundColor(Color.TRANSPARENT);

            serviceType.setAlpha(1f);
            serviceName.setAlpha(1f);
            serviceImage.setAlpha(1f);
            serviceDate.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return pendingServices.size();
    }


}
