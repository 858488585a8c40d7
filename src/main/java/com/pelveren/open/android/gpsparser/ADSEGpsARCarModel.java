/*
 * Serializable holder for one car model's list of points, set through the constructor or the
 * setter; the no-argument constructor leaves the list null.
 */
package com.pelveren.open.android.gpsparser;

import java.io.Serializable;
import java.util.List;

public class ADSEGpsARCarModel implements Serializable {

    private List<ADSEGpsARCarPoint> carPoints;

    public ADSEGpsARCarModel() {
    }

    public List<ADSEGpsARCarPoint> getCarPoints() {
        return carPoints;
    }

    public void setCarPoints(List<ADSEGpsARCarPoint> carPoints) {
        this.carPoints = carPoints;
    }

    public ADSEGpsARCarModel(List<ADSEGpsARCarPoint> carPoints) {
        this.carPoints = carPoints;
    }
}
