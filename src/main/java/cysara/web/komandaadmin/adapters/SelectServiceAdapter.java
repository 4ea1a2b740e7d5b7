/*
 * Shows a caller-owned list of Service models as selectable cards, each with the service's name
 * and SVG image. The context given to the constructor has two roles. It is cast to Activity for
 * the SVG loader, and it receives card clicks through a reflective call to its public
 * selectService(View) method. The clicked card's tag holds the bound Service.
 */
package cysara.web.komandaadmin.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ahmadrosid.svgloader.SvgLoader;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.Service;

public class SelectServiceAdapter extends RecyclerView.Adapter<SelectServiceAdapter.ViewHolder> {
    ArrayList<Service> services;
    /**
     * Must be an Activity that declares or inherits a public selectService(View) method; otherwise
     * the SVG cast fails on bind or the first card click fails.
     */
    Context context;

    public SelectServiceAdapter(ArrayList<Service> services, Context context) {
        this.services = services;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView serviceName;
        ImageView serviceSVG;
        MaterialCardView parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            serviceName = itemView.findViewById(R.id.service_txt);
            serviceSVG = itemView.findViewById(R.id.service_img);
            parent = itemView.findViewById(R.id.service_card_view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_service, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Service service = services.get(position);

        TextView serviceName = holder.serviceName;
        serviceName.setText(service.getServiceName());

        ImageView serviceSVG = holder.serviceSVG;
        SvgLoader.pluck()
                .with((Activity) context)
                .load(service.getServiceSVG(), serviceSVG);

        MaterialCardView parent = holder.parent;
        parent.setTag(service);
        // The click goes to the activity's selectService(View), as an android:onClick would:
        // MaterialCardView 1.1.0 fails when a layout gives it android:onClick.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getMethod finds only public methods, inherited ones included. A missing
                    // method throws NoSuchMethodException, and an exception thrown inside
                    // selectService arrives as InvocationTargetException. Both are
                    // ReflectiveOperationException, so they are rethrown unchecked and the click
                    // crashes.
                    context.getClass().getMethod("selectService", View.class).invoke(context, view);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, so changes to it take effect only after the adapter
        // is notified.
        return services.size();
    }


}
