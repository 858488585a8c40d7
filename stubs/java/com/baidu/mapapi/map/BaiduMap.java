// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map type, the status
// and the overlays as data, and has its MapView redraw them; there is no tile engine.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;

    private final List<Overlay> overlays = new ArrayList<>();

    private MapStatus status = new MapStatus(null, 12f);

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** The stand-in has one look only, whatever the type. */
    public void setMapType(int mapType) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        changed();
    }

    /** There is no animation: the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        changed();
        return overlay;
    }

    public void clear() {
        synchronized (overlays) {
            for (Overlay overlay : overlays) {
                overlay.map = null;
            }
            overlays.clear();
        }
        changed();
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        changed();
    }

    MapStatus status() {
        return status;
    }

    List<Overlay> overlays() {
        synchronized (overlays) {
            return new ArrayList<>(overlays);
        }
    }

    void changed() {
        view.postInvalidate();
    }
}
