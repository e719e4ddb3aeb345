/*
 * Reads a cursor of logged messages by position, showing each row's text and date. A tap on an
 * item builds an Intent for LinksLogs carrying that row's id as the "LinkId" extra.
 */
package com.welromex.dealsgroup.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.LinksLogs;
import com.welromex.dealsgroup.R;

/**
 * Lists the rows of LogsMessageDatabaseHelper.GetAllData (_id, Msg, Date); tapping one opens its
 * links in LinksLogs.
 */
public class MessageLogsAdapter extends RecyclerView.Adapter<MessageLogsAdapter.ViewHolder> {
    Cursor cursor;
    Context context;

    public MessageLogsAdapter(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_logs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds can come in any order as items scroll, so the shared cursor is repositioned before
        // reading.
        cursor.moveToPosition(position);
        // Final so the listener opens this row even after the cursor has moved; LinksLogs receives
        // it as the message id.
        final int id = cursor.getInt(0);
        holder.Message.setText(cursor.getString(1));
        holder.Date.setText(cursor.getString(2));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LinksLogs.class);
                intent.putExtra("LinkId", id);
                // The context is the application's, which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Message, Date;

        ViewHolder(View view) {
            super(view);
            Message = view.findViewById(R.id.message_logs_item_msg);
            Date = view.findViewById(R.id.message_logs_item_date);
        }
    }
}
