package unnamed;

import com.pelveren.map.abs.IOverlay;
import com.baidu.mapapi.map.Overlay;

/**
 * An overlay drawn on the Baidu map (a polyline), as handed back by the map's drawPolyline.
 */
public class XBaiduOverlay implements IOverlay {

    /**
     * Subclasses cast this to their own Baidu type, as XBaiduMarker casts it to Marker.
     */
    protected final Overlay overlay;

    public XBaiduOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void remove() {
        overlay.remove();
    }
}
