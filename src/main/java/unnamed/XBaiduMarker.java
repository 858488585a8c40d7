package unnamed;

import com.pelveren.map.abs.IMarker;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * A marker on the Baidu map. Like the map's addMarker, move takes a GPS point and converts it
 * before placing the marker, so a moved marker lines up with the drawn track.
 */
public class XBaiduMarker extends XBaiduOverlay implements IMarker {

    public XBaiduMarker(Marker marker) {
        super(marker);
    }

    @Override
    public void move(double latitude, double longitude) {
        // Converted the same way addMarker converts, so a moved marker stays on the drawn track. A
        // raw GPS point would put it beside the track.
        LatLng target = new CoordinateConverter()
                .from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(latitude, longitude))
                .convert();
        ((Marker) overlay).setPosition(target);
    }
}
