/*
 * Shows the launcher's item model as a list. Each unselected app gets a coloured card, and every
 * other item, selected apps and non-app items alike, becomes a blank Space row. A card's content
 * view carries its AppInfo as a tag, and taps and long presses on it are forwarded to the listener
 * with that AppInfo. Both fields are set from outside: with no items the list is empty, and with
 * no listener clicks are ignored and long presses are not consumed. The listener must be an
 * ActivityLauncher, because both click handlers cast it.
 */
package app.sort;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;


import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;

import androidx.appcompat.view.ContextThemeWrapper;

import app.launcher.ui.AppViewListener;

import launcher.AppInfo;
import launcher.ItemInfo;
import launcher.ItemModel;

import java.util.Objects;

public final class LauncherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public AppViewListener listener;
    public ItemModel items;

    @Override
    public int getItemCount() {
        // A null model counts as an empty list rather than failing.
        return items != null ? items.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        Objects.requireNonNull(items);
        ItemInfo item = items.getItem(position);

        // Unselected apps are shown as cards, everything else as empty space.
        if (item.selected || (!(item instanceof AppInfo))) {
            // onCreateViewHolder maps type 1 to a Space holder and type 0 to a card.
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Space rows have nothing to bind, so only type 0 rows are filled in.
        if (getItemViewType(position) == 0) {
            CardViewHolder holder = (CardViewHolder) viewHolder;
            Objects.requireNonNull(items);
            AppInfo info = (AppInfo) items.getItem(position);

            // color also colours rippleView below, so both backgrounds match.
            holder.card.setCardBackgroundColor(info.color);
            holder.thumbnail.setImageDrawable(info.copyIcon());
            holder.header.setText(info.title);
            // The subhead may be missing from the layout, so every use of it is null-checked.
            if (holder.subhead != null) {
                holder.subhead.setText(info.packageName);
            }
            View contentView = holder.contentView;
            // onClick and onLongClick read this tag back to learn which app was touched.
            contentView.setTag(info);
            // Apps with a light colour get black text, the others white.
            if (info.isColorLight) {
                holder.header.setTextColor(Color.BLACK);
                if (holder.subhead != null) {
                    holder.subhead.setTextColor(Color.BLACK);
                }
            } else {
                holder.header.setTextColor(Color.WHITE);
                if (holder.subhead != null) {
                    holder.subhead.setTextColor(Color.WHITE);
                }
            }
            contentView.setOnClickListener(this);
            contentView.setOnLongClickListener(this);

            View rippleView = holder.rippleView;
            if (rippleView != null) {
                rippleView.setBackgroundColor(info.color);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // Cards are inflated with a light Material Components theme wrapped around the
            // parent's context.
            Context context = new ContextThemeWrapper(parent.getContext(), R.style.Theme_MaterialComponents_Light_NoActionBar);
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_card, parent, false);

            return new CardViewHolder(view);
        }
        Context context = parent.getContext();
        return new SpaceViewHolder(new Space(context));
    }

    @Override public void onClick(View view) {
        if (listener != null) {
            AppInfo appInfo = (AppInfo) view.getTag();
            ((ActivityLauncher) listener).onItemClick(view, appInfo);
        }
    }

    @Override public boolean onLongClick(View view) {
        if (listener != null) {
            AppInfo appInfo = (AppInfo) view.getTag();
            ((ActivityLauncher) listener).onItemLongClick(view, appInfo);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        return false;
    }

}
