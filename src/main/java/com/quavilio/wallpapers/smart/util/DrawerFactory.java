/*
 * Turns a string identifier into a freshly built Drawer component bound to the given SmartDrawer
 * parent. The identifier is matched by the switch in createDrawer, and each recognised value
 * constructs its own component class. Any identifier the switch does not list falls back to the
 * Background drawer, so callers always get a usable component. Every call builds a new instance,
 * so nothing is cached or shared between calls, and the parent passed in is the only link the new
 * drawer gets to its owner.
 */
package com.quavilio.wallpapers.smart.util;

import android.util.Log;

import com.quavilio.wallpapers.smart.component.ActiveTimeDrawer;
import com.quavilio.wallpapers.smart.component.AlarmDrawer;
import com.quavilio.wallpapers.smart.component.Background;
import com.quavilio.wallpapers.smart.component.BatteryDrawer;
import com.quavilio.wallpapers.smart.component.BikingDrawer;
import com.quavilio.wallpapers.smart.component.CalendarDrawer;
import com.quavilio.wallpapers.smart.component.CaloriesDrawer;
import com.quavilio.wallpapers.smart.component.CellularDrawer;
import com.quavilio.wallpapers.smart.component.CpuUsageDrawer;
import com.quavilio.wallpapers.smart.component.DistanceDrawer;
import com.quavilio.wallpapers.smart.component.Drawer;
import com.quavilio.wallpapers.smart.component.MemoryUsageDrawer;
import com.quavilio.wallpapers.smart.component.MissedCallsDrawer;
import com.quavilio.wallpapers.smart.component.NetworkDrawer;
import com.quavilio.wallpapers.smart.component.RunningDrawer;
import com.quavilio.wallpapers.smart.component.StepsDrawer;
import com.quavilio.wallpapers.smart.component.StorageUsageDrawer;
import com.quavilio.wallpapers.smart.component.UnreadSMSDrawer;
import com.quavilio.wallpapers.smart.component.WalkingDrawer;
import com.quavilio.wallpapers.smart.component.WifiDrawer;

public class DrawerFactory {

    private static final String TAG = "DrawerFactory";

    /**
     * Matching is exact and case-sensitive: "battery" or "ALARM" fall through to the default. Some
     * identifiers carry a "_DRAWER" suffix and others do not, so a new identifier must be added
     * here in exactly the form callers store. A null drawerId throws a NullPointerException when
     * the switch evaluates it, before any drawer is created.
     */
    public static Drawer createDrawer(String drawerId, SmartDrawer parent) {
        Log.d(TAG, "createDrawer: ");
        Drawer drawer;
        switch (drawerId) {
            case "BACKGROUND":
                drawer = new Background(parent);
                break;
            case "BATTERY":
                drawer = new BatteryDrawer(parent);
                break;
            case "MEMORY":
                drawer = new MemoryUsageDrawer(parent);
                break;
            case "CPU":
                drawer = new CpuUsageDrawer(parent);
                break;
            case "WIFI":
                drawer = new WifiDrawer(parent);
                break;
            case "STORAGE":
                drawer = new StorageUsageDrawer(parent);
                break;
            case "STEPS":
                drawer = new StepsDrawer(parent);
                break;
            case "RUNNING":
                drawer = new RunningDrawer(parent);
                break;
            case "WALKING":
                drawer = new WalkingDrawer(parent);
                break;
            case "BIKING":
                drawer = new BikingDrawer(parent);
                break;
            case "ACTIVE_TIME":
                drawer = new ActiveTimeDrawer(parent);
                break;
            case "CALORIES":
                drawer = new CaloriesDrawer(parent);
                break;
            case "DISTANCE":
                drawer = new DistanceDrawer(parent);
                break;
            case "MISSED_CALLS":
                drawer = new MissedCallsDrawer(parent);
                break;
            case "UNREAD_SMS":
                drawer = new UnreadSMSDrawer(parent);
                break;
            case "ALARM_DRAWER":
                drawer = new AlarmDrawer(parent);
                break;
            case "CALENDAR_DRAWER":
                drawer = new CalendarDrawer(parent);
                break;
            case "NETWORK_DRAWER":
                drawer = new NetworkDrawer(parent);
                break;
            case "CELLULAR_DRAWER":
                drawer = new CellularDrawer(parent);
                break;
            // Unknown identifiers produce a Background rather than null, so callers never need a
            // null check; an unrecognised id therefore shows as a plain background instead of an
            // error.
            default:
                drawer = new Background(parent);
        }
        return drawer;
    }
}
