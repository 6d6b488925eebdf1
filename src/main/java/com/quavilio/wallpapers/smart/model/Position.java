/*
 * Plain mutable pair of float coordinates, with a toString for logging.
 */
package com.quavilio.wallpapers.smart.model;

public class Position{
    public float posX;
    public float posY;

    @Override
    public String toString() {
        return "Position{" +
                "posX=" + posX +
                ", posY=" + posY +
                '}';
    }
}
