package cysara.web.komandaadmin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.FinishedService;

/**
 * Lists rated requests, one row each with the service icon, name, date and type. A row click goes
 * to the Activity's openFinishedRequestDetails.
 */
public class UserRequestsAdapter extends RecyclerView.Adapter<UserRequestsAdapter.ViewHolder> {
    ArrayList<FinishedService> requests;
    Activity activity;

    public UserRequestsAdapter(ArrayList<FinishedService> requests, Activity activity) {
        this.requests = requests;
        this.activity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView serviceImage;
        TextView serviceName;
        TextView serviceDate;
        TextView serviceType;
        LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            serviceImage = itemView.findViewById(R.id.user_request_image);
            serviceName = itemView.findViewById(R.id.user_request_name);
            serviceDate = itemView.findViewById(R.id.user_request_date);
            serviceType = itemView.findViewById(R.id.user_request_type);
            parent = itemView.findViewById(R.id.user_request_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_user_request, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FinishedService request = requests.get(position);

        SvgLoader.pluck()
                .with(activity)
                .load(request.getServiceSVG(), holder.serviceImage);

        holder.serviceName.setText(request.getServiceName());
        holder.serviceDate.setText(request.getServiceDate());
        holder.serviceType.setText("(" + request.getServiceType() + ")");

        // The row carries the request as its tag so a click can be mapped back to it.
        holder.parent.setTag(request);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }


}
