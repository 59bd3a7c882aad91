/*
 * Shows each Selsela's name in a row inflated from layout_selsela. Tapping a row starts
 * LessonsActivity and passes the series name as the SELSELA_NAME extra. The click handler is
 * attached in onBindViewHolder rather than in the holder, so each rebind points it at the item now
 * shown.
 */
package com.wellelin.al8aleez.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.al8aleez.Models.Selsela;
import com.wellelin.al8aleez.R;
import com.wellelin.al8aleez.activity.LessonsActivity;

import java.util.List;

public class SelselaAdapter extends RecyclerView.Adapter<SelselaAdapter.SelselaViewHolder> {
    /**
     * This is the caller's list reference. SelselaActivity adds its items to it after constructing
     * the adapter.
     */
    List<Selsela> selselas;

    public SelselaAdapter(List<Selsela> selselas) {
        this.selselas = selselas;
    }

    @NonNull
    @Override
    public SelselaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selsela, parent, false);
        return new SelselaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelselaViewHolder holder, final int position) {
        final Selsela s = selselas.get(position);
        holder.selselaName.setText(s.getsName());
        // The handler is set again on every bind so that a recycled holder opens the series it now
        // displays, not the one from its earlier binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LessonsActivity.class);
                // LessonsActivity has to read the name under this same key string.
                intent.putExtra("SELSELA_NAME", s.getsName());
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selselas.size();
    }

    public class SelselaViewHolder extends RecyclerView.ViewHolder {
        private TextView selselaName;

        public SelselaViewHolder(View itemView) {
            super(itemView);
            selselaName = itemView.findViewById(R.id.selselaName);
        }
    }
}
