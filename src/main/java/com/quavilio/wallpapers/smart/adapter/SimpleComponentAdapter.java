/*
 * Shows components as image tiles on the user's chosen color, with a lock badge on paid components
 * for users who are not premium. A tap passes the component to OnItemClickListener when it is free
 * or the user is premium; otherwise it opens the purchase dialog.
 */
package com.quavilio.wallpapers.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.activity.PurchaseActivity;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.util.ComponentUtil;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;

import java.util.List;

public class SimpleComponentAdapter extends RecyclerView.Adapter<SimpleComponentAdapter.SimpleViewHolder> {
    private final Context mContext;
    private List<Component> mData;
    private OnItemClickListener mListener;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        public final ImageView mImageLockedView;

        public SimpleViewHolder(View view) {
            super(view);
            // Both ids must exist in component_item; if one is missing, findViewById returns null
            // and binding fails.
            mImageView = view.findViewById(R.id.componentImageView);
            mImageLockedView = view.findViewById(R.id.componentLockedImageView);
        }
    }

    public SimpleComponentAdapter(Context context, OnItemClickListener itemClickListener, List<Component> components) {
        mContext = context;
        // The list is held rather than copied, and getItemCount and each bind read it directly.
        mData = components;
        mListener = itemClickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView without attaching
        // the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        //color and shapes
        int selectedColor = PreferencesUtil.getPrefs(holder.mImageView.getContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        final Component component = mData.get(position);
        //locked image display
        if (ComponentUtil.isComponentFree(component)) {
            holder.mImageLockedView.setVisibility(View.GONE);
        } else {
            holder.mImageLockedView.setVisibility(PremiumChecker.isPremium(holder.mImageView.getContext()) ? View.GONE : View.VISIBLE);
        }
        holder.mImageView.setBackgroundColor(selectedColor);
        holder.mImageView.setImageResource(component.mImage);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Premium status is checked again at tap time, so a purchase made after bind
                    // unlocks the tile without a rebind; with a null listener, taps do nothing,
                    // not even open the dialog.
                    if (PremiumChecker.isPremium(mContext) || ComponentUtil.isComponentFree(component)) {
                        mListener.onClickItem(component);
                    } else {
                        PurchaseActivity.showPurchaseDialog(mContext);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onClickItem(Component component);
    }

}
