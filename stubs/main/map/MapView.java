/*
 * Plain stand-in for the map SDK's view, which no registry serves: see stubs/README.md. It shows
 * the players that are added as markers, one line each, and keeps them for a run to read.
 */
package map;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends TextView {
    /** Each marker: latitude, longitude, icon, user id, level. */
    public final List<Object[]> markers = new ArrayList<>();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(200, 230, 201));
        setTextColor(Color.BLACK);
    }

    public void addMarker(double latitude, double longitude, String icon, int userId, int level) {
        markers.add(new Object[] {latitude, longitude, icon, userId, level});
        append(icon + " #" + userId + " Lv" + level + " (" + latitude + ", " + longitude + ")\n");
    }
}
