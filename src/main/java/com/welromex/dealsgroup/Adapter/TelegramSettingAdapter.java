/*
 * Shows a cursor of saved bot destinations and writes each user action straight back to the
 * database. Toggling an item's switch stores 1 or 0 in its SENDTO column. The delete button
 * removes the row, then calls the listener's OneDeleted so the owner can reload. The adapter opens
 * its own helper and one writable database at construction and uses that handle for every write.
 * Both are closed, along with the cursor, when the adapter is detached.
 */
package com.welromex.dealsgroup.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;
import com.welromex.dealsgroup.Interface.TelegramSetingsInterface;
import com.welromex.dealsgroup.R;

/**
 * Lists the rows of TelegramDatabaseHelper.GetAllData (_id, NAME, APIKEY, CHATID, SENDTO); each
 * item's switch sets SENDTO and its delete button removes the row.
 */
public class TelegramSettingAdapter extends RecyclerView.Adapter<TelegramSettingAdapter.ViewHolder> {
    Cursor cursor;
    TelegramSetingsInterface listener;
    /**
     * Created once per adapter; db is the single writable handle shared by every update and delete
     * below.
     */
    TelegramDatabaseHelper telegramDatabaseHelper;
    SQLiteDatabase db;

    public TelegramSettingAdapter(Cursor cursor, Context context, TelegramSetingsInterface listener) {
        this.cursor = cursor;
        this.listener = listener;
        this.telegramDatabaseHelper = new TelegramDatabaseHelper(context);
        this.db = telegramDatabaseHelper.getWritableDatabase();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telegram_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Repositioned before reading; column 1 is the name, 3 the chat id and 4 the SENDTO flag.
        cursor.moveToPosition(position);
        final int id = cursor.getInt(0);
        holder.Name.setText(cursor.getString(1));
        // Column 2, the API key, is not shown.
        holder.Chat.setText(cursor.getString(3));
        // The listener is set after the state, so showing a row writes nothing back.
        holder.SendTo.setOnCheckedChangeListener(null);
        // Only the value 1 counts as on; 0 or any other stored value shows the switch off.
        holder.SendTo.setChecked(cursor.getInt(4) == 1);
        holder.SendTo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once for this row's id through the adapter's open database.
                telegramDatabaseHelper.UpdateStatus(id, isChecked ? 1 : 0, db);
            }
        });
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is deleted before the listener is told, so a reload it triggers no
                // longer finds it.
                telegramDatabaseHelper.DeleteRow(id, db);
                listener.OneDeleted();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    // A refresh puts a new adapter in this one's place, so its cursor and database are closed then.
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        cursor.close();
        telegramDatabaseHelper.close();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Name, Chat;
        Switch SendTo;
        View Delete;

        ViewHolder(View view) {
            super(view);
            Name = view.findViewById(R.id.telegram_item_name);
            Chat = view.findViewById(R.id.telegram_item_chat);
            SendTo = view.findViewById(R.id.telegram_item_sendto);
            Delete = view.findViewById(R.id.telegram_item_delete);
        }
    }
}
