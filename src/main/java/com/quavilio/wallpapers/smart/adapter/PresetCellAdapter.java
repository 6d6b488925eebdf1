/*
 * Feeds a shared list of presets to a recycler view: onCreateItemView makes a
 * RecyclerViewExampleItem that carries the listener, and onBindViewHolder hands each cell its
 * preset, a freshly read ConfigData, the whole list and its position. The cell then reports taps
 * back through PresetAdapterListener.
 */
package com.quavilio.wallpapers.smart.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.quavilio.wallpapers.smart.admob.RecyclerViewAdapterBase;
import com.quavilio.wallpapers.smart.admob.ViewWrapper;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;

import java.util.List;

/**
 * Binds presets into RecyclerViewExampleItem cells. The list passed in is held, not copied, and
 * addList and replaceList change it in place.
 */
public class PresetCellAdapter extends RecyclerViewAdapterBase<Preset, RecyclerViewExampleItem> {

    private static final String TAG = "PresetCellAdapter";
    private Context mContext;
    private ConfigData configData;
    private List<Preset> mPresetList;
    private PresetAdapterListener mPresetAdapterListener;

    /**
     * Callbacks that the cells use to report taps; the adapter itself only passes the listener on
     * to each RecyclerViewExampleItem.
     */
    public interface PresetAdapterListener {
        void selectPreset(ConfigData configData, Preset preset, FloatingActionButton fabBtn, FloatingActionButton useFabBtn, int position);

        void checkPermissionOrTakePic();

        void showPurchaseDialog();

        void takePicFromGallery();
    }

    public PresetCellAdapter(List<Preset> presetList, Context context, PresetAdapterListener presetAdapterListener) {
        mPresetList = presetList;
        mContext = context;
        mPresetAdapterListener = presetAdapterListener;
        configData = PreferencesUtil.getConfigData(mContext);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<RecyclerViewExampleItem> viewHolder, int position) {
        RecyclerViewExampleItem item = viewHolder.getView();
        Preset preset = getItem(position);
        // This is read again on each bind, so a preset selected after the adapter was built shows
        // its marker once the cell is rebound.
        configData = PreferencesUtil.getConfigData(mContext);
        item.bind(preset, configData, mPresetList, position);

    }

    @Override
    protected RecyclerViewExampleItem onCreateItemView(ViewGroup parent, final int viewType) {
        return new RecyclerViewExampleItem(mContext, mPresetAdapterListener);
    }

    @Override
    public Preset getItem(int position) {
        // Positions run from 0 to getItemCount() minus 1; any other value makes the list throw
        // IndexOutOfBoundsException.
        return mPresetList.get(position);
    }

    @Override
    public int getItemCount() {
        return mPresetList.size();
    }

    public void addList(List<Preset> presetList) {
        // Appends after the existing entries, then notifyDataSetChanged rebinds every visible
        // cell, not just the new ones.
        mPresetList.addAll(presetList);
        notifyDataSetChanged();
    }

    public void replaceList(List<Preset> newList) {
        // Clearing and refilling keeps the same list object, so the caller that passed the list to
        // the constructor sees the new contents.
        mPresetList.clear();
        mPresetList.addAll(newList);
    }

}
