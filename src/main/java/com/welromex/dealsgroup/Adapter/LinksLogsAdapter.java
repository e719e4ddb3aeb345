/*
 * Owns the cursor of one message's logged links from construction until the adapter leaves its
 * RecyclerView, reading it by position for each item. Each item's button turns its short link into
 * a code by stripping Domain, then starts a LinksClicksAsyncTask with that code and the row id.
 * The task stores the count in the database and reports through the delegate, so the owning screen
 * can rebuild the list with the new value.
 */
package com.welromex.dealsgroup.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.AsyncTasks.LinksClicksAsyncTask;
import com.welromex.dealsgroup.Interface.AsyncResponseInt;
import com.welromex.dealsgroup.R;

/**
 * Lists the rows of LogsLinksDatabaseHelper.GetALLByMessageData (_id, Link, OriginalLink, Clicks,
 * UpdatedDate); each item's button fetches its short link's clicks from the server.
 */
public class LinksLogsAdapter extends RecyclerView.Adapter<LinksLogsAdapter.ViewHolder> {
    /**
     * Domain is removed from a link to get the code sent to the server; ClicksUrl is the endpoint
     * the task posts to.
     */
    String Token, User, Domain, ClicksUrl;
    /**
     * Shared by every bind and by the item count, so it must stay open while the adapter is
     * attached.
     */
    Cursor cursor;
    Context context;
    AsyncResponseInt delegate;

    public LinksLogsAdapter(String token, String user, Cursor cursor, String domain, String clicksUrl, Context context, AsyncResponseInt delegate) {
        this.Token = token;
        this.User = user;
        this.cursor = cursor;
        this.Domain = domain;
        this.ClicksUrl = clicksUrl;
        this.context = context;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_links_logs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // One cursor serves all items, so it is moved to this item's row before any column is
        // read.
        cursor.moveToPosition(position);
        // Captured as finals so the listener uses this row's values even after the cursor has
        // moved on to another row.
        final int id = cursor.getInt(0);
        final String link = cursor.getString(1);
        holder.Link.setText(link);
        holder.OriginalLink.setText(cursor.getString(2));
        // Clicks stays NULL until the first fetch.
        holder.Clicks.setText("Clicks: " + (cursor.isNull(3) ? "-" : cursor.getString(3)));
        holder.Date.setText(cursor.getString(4));
        holder.GetClicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace strips every occurrence of Domain, so a link Domain + "a1" sends the
                // code "a1"; the task writes the count to row id.
                new LinksClicksAsyncTask(context, id, Token, User, link.replace(Domain, ""), ClicksUrl, delegate).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    // A refresh puts a new adapter in this one's place, so its cursor is closed then.
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        cursor.close();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Link, OriginalLink, Clicks, Date;
        View GetClicks;

        ViewHolder(View view) {
            super(view);
            Link = view.findViewById(R.id.links_logs_item_link);
            OriginalLink = view.findViewById(R.id.links_logs_item_original);
            Clicks = view.findViewById(R.id.links_logs_item_clicks);
            Date = view.findViewById(R.id.links_logs_item_date);
            GetClicks = view.findViewById(R.id.links_logs_item_get_clicks);
        }
    }
}
