/*
 * Empty marker interface that declares no methods at all.
 */
package com.quavilio.wallpapers.smart.util;

public interface IConfigData {
}
