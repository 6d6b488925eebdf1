package com.quavilio.wallpapers.smart.util;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.fit.model.FitnessDataSummary;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.model.Preset;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper's stored setup: the components in drawing order (the background among them), the
 * selected preset and the last fitness summary. PreferencesUtil keeps it as JSON.
 */
public class ConfigData implements IConfigData {

    private List<Component> drawers = new ArrayList<>();
    private Preset selectedPreset;
    private FitnessDataSummary fitnessDataSummary;

    /**
     * The default setup: the default preset on n1, the background first, then the free components
     * that need no permission.
     */
    public ConfigData() {
        selectedPreset = new Preset("#ffffff", "preset_1", R.drawable.n1, R.drawable.n1, true);
        // The background has no grid image.
        drawers.add(new Component("BACKGROUND", 0));
        drawers.add(new Component("BATTERY", R.drawable.app_indicator_battery));
        drawers.add(new Component("CPU", R.drawable.app_indicator_cpu));
        drawers.add(new Component("MEMORY", R.drawable.app_indicator_memory));
        drawers.add(new Component("STORAGE", R.drawable.app_indicator_storage));
    }

    /**
     * The live list: adding or removing here changes this setup, which then has to be stored.
     */
    public List<Component> getDrawers() {
        return drawers;
    }

    public Preset getSelectedPreset() {
        return selectedPreset;
    }

    public void setSelectedPreset(Preset selectedPreset) {
        this.selectedPreset = selectedPreset;
    }

    /**
     * Null until the first Google Fit sync has been stored.
     */
    public FitnessDataSummary getFitnessDataSummary() {
        return fitnessDataSummary;
    }

    public void setFitnessDataSummary(FitnessDataSummary fitnessDataSummary) {
        this.fitnessDataSummary = fitnessDataSummary;
    }

    @Override
    public String toString() {
        return "ConfigData{" +
                "drawers=" + drawers +
                ", selectedPreset=" + selectedPreset +
                ", fitnessDataSummary=" + fitnessDataSummary +
                '}';
    }
}
