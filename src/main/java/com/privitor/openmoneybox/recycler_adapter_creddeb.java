/*
 * Binds creddeb_wrapper rows to creddeb_row views and passes a row click to
 * MainActivity.creddebClick with the row's position. The constructor keeps the given list itself,
 * so later changes to it appear only after a RecyclerView notify call.
 */
package com.privitor.openmoneybox;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of the credit or debt list: the contact's photo or a placeholder, the name and the amount.
 */
class recycler_adapter_creddeb extends RecyclerView.Adapter<recycler_adapter_creddeb.ViewHolder> {
    /** The activity that a row click reaches. */
    MainActivity frame;
    private final List<creddeb_wrapper> items;

    recycler_adapter_creddeb(List<creddeb_wrapper> items) {
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView amount;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.creddeb_image);
            name = v.findViewById(R.id.creddeb_name);
            amount = v.findViewById(R.id.creddeb_amount);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creddeb_row, parent, false));
        // The listener is set once per holder and reads the position at click time, so a reused
        // holder reports its current row. A holder that is being removed reports NO_POSITION,
        // which is -1.
        holder.itemView.setOnClickListener(v -> frame.creddebClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        creddeb_wrapper item = items.get(position);
        holder.name.setText(item.name);
        holder.amount.setText(item.amount);
        // Clearing first stops a reused holder from showing the previous row's photo, and lets the
        // check below tell whether the new URI loaded.
        holder.image.setImageDrawable(null);
        if (item.image != null) holder.image.setImageURI(Uri.parse(item.image));
        // A photo that can't be opened leaves no drawable.
        if (holder.image.getDrawable() == null) holder.image.setImageResource(R.drawable.contact_placeholder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
