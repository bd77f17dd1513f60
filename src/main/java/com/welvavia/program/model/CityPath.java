/*
 * Plain holder pairing a province name with the Path that outlines it on the map.
 */
package com.welvavia.program.model;

import android.graphics.Path;

/**
 * 地图上一个省份的名称和轮廓
 */
public class CityPath {

    public String name;
    public Path path;
}
