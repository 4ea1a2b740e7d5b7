/*
 * Binds a caller-owned list of AcceptedService models to list_item_accepted_request rows in a
 * RecyclerView. onCreateViewHolder inflates a row, and the ViewHolder looks up its child views
 * once. onBindViewHolder then fills those views from the model at each position, loads the
 * service's SVG image, and sets the chat button's icon and enabled state from the request status.
 * The bound model is stored as the tag of both the chat button and the row, so code that reads
 * those views can get the service back.
 */
package cysara.web.komandaadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.AcceptedService;
import cysara.web.komandaadmin.utils.Constants;

public class AcceptedServiceAdapter extends RecyclerView.Adapter<AcceptedServiceAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: a caller that changes this list must notify the adapter, so
     * that getItemCount and get(position) match what is on screen.
     */
    ArrayList<AcceptedService> acceptedServices;

    public AcceptedServiceAdapter(ArrayList<AcceptedService> acceptedServices) {
        this.acceptedServices = acceptedServices;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView serviceName;
        TextView serviceDate;
        TextView serviceType;
        ImageView serviceImage;
        ConstraintLayout parent;
        ImageButton chatButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            serviceDate = itemView.findViewById(R.id.pending_request_date);
            serviceImage = itemView.findViewById(R.id.pending_request_image);
            serviceName = itemView.findViewById(R.id.pending_request_name);
            serviceType = itemView.findViewById(R.id.pending_request_type);
            chatButton = itemView.findViewById(R.id.pending_request_chat_button);
            parent = itemView.findViewById(R.id.pending_request_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_accepted_request, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AcceptedService service=acceptedServices.get(position);

        Context context = holder.itemView.getContext();
        ImageView serviceImage=holder.serviceImage;

        // The row's context is cast to Activity for the SVG loader, so a non-Activity context
        // throws ClassCastException here.
        SvgLoader.pluck()
                .with((Activity) context)
                .load(service.getServiceSVG(), serviceImage);

        holder.serviceName.setText(service.getServiceName());
        holder.serviceDate.setText(service.getServiceDate());
        // The type is wrapped in parentheses, so a type of X is shown as (X).
        holder.serviceType.setText("("+service.getServiceType()+")");

        ImageButton chatButton = holder.chatButton;

        // A status other than the two checked here leaves the icon and enabled state from the last
        // model bound to this recycled row.
        if (service.getRequestStatus() == Constants.PENDING_REQUEST) {
            chatButton.setImageDrawable(context.getDrawable(R.drawable.ic_chat_inactive_outline_24px));
            chatButton.setEnabled(false);

        } else if (service.getRequestStatus() == Constants.ACCEPTED_REQUEST) {
            // Both accepted branches enable the button; only the icon depends on isUserMessage.
            if (service.isUserMessage()){
                chatButton.setImageDrawable(context.getDrawable(R.drawable.ic_chat_bubble_outline_24px));
                chatButton.setEnabled(true);
            }else{
                chatButton.setImageDrawable(context.getDrawable(R.drawable.ic_chat_active_outline_24px));
                chatButton.setEnabled(true);
            }
        }

        chatButton.setTag(service);
        holder.parent.setTag(service);
    }

    @Override
    public int getItemCount() {
        return acceptedServices.size();
    }


}
