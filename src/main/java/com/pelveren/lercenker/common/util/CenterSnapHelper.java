package com.pelveren.lercenker.common.util;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Settles a list so that the item nearest its middle stops exactly in the middle. Paired with
 * {@link ScaleLayoutManager}, whose padding lets the first and last item reach the middle too.
 * Attaching it again to the same list does nothing.
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
