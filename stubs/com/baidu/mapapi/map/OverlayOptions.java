// Stand-in for the Baidu map SDK's OverlayOptions: what is to be put on the map (here only markers).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
