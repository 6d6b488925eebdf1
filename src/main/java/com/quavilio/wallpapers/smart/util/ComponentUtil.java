package com.quavilio.wallpapers.smart.util;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The components the grid offers, one per DrawerFactory id except the background (always drawn),
 * and which of them are free. The fitness ones read Google Fit data, which is kept for premium
 * users, so they are not free; the device ones are.
 */
public class ComponentUtil {

    private static final List<String> PREMIUM_TYPES = Arrays.asList("STEPS", "RUNNING", "WALKING",
            "BIKING", "ACTIVE_TIME", "CALORIES", "DISTANCE");

    public static boolean isComponentFree(Component component) {
        return !PREMIUM_TYPES.contains(component.mComponentType);
    }

    /**
     * A new list on every call, in grid order.
     */
    public static List<Component> getComponents() {
        List<Component> components = new ArrayList<>();
        components.add(new Component("BATTERY", R.drawable.app_indicator_battery));
        components.add(new Component("MEMORY", R.drawable.app_indicator_memory));
        components.add(new Component("CPU", R.drawable.app_indicator_cpu));
        components.add(new Component("WIFI", R.drawable.app_indicator_wifi));
        components.add(new Component("STORAGE", R.drawable.app_indicator_storage));
        components.add(new Component("ALARM_DRAWER", R.drawable.app_indicator_alarm));
        components.add(new Component("CALENDAR_DRAWER", R.drawable.app_indicator_calendar));
        components.add(new Component("NETWORK_DRAWER", R.drawable.app_indicator_network));
        components.add(new Component("CELLULAR_DRAWER", R.drawable.app_indicator_cellular));
        components.add(new Component("MISSED_CALLS", R.drawable.app_indicator_missed_calls));
        components.add(new Component("UNREAD_SMS", R.drawable.app_indicator_unread_sms));
        components.add(new Component("STEPS", R.drawable.app_indicator_steps));
        components.add(new Component("WALKING", R.drawable.app_indicator_walking));
        components.add(new Component("RUNNING", R.drawable.app_indicator_running));
        components.add(new Component("BIKING", R.drawable.app_indicator_biking));
        components.add(new Component("DISTANCE", R.drawable.app_indicator_distance));
        components.add(new Component("ACTIVE_TIME", R.drawable.app_indicator_active_time));
        components.add(new Component("CALORIES", R.drawable.app_indicator_calories));
        return components;
    }
}
