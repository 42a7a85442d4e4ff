/*
 * Shared setup and reading helpers for the station tests. device() gives the app the state the
 * main screen would leave: consent for both the maps SDK and the search services, location
 * permissions, and a stored position. station() looks a station up through the service delegate
 * around that same position. show() starts an activity while holding back its AsyncTasks until
 * setup has finished. The list helpers lay a RecyclerView out on a 1080 by 20000 canvas so its
 * rows are bound, then read text views from them, and km() turns the app's distance labels into
 * kilometres.
 */
package com.sysavio.icharge.station;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** What the station tests share: the device's state after the main screen, and reading lists. */
final class Screens {

    /**
     * Used both as the stored device position and as the centre of the nearby search, so the
     * stored location and the search centre always match.
     */
    static final double LAT = 41.8300, LNG = 123.4450;

    private Screens() {
    }

    /** The state the main screen leaves: AMap consent given (MapFragment), a location stored and allowed. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // The maps SDK and the search services each keep their own consent flags, so each gets
        // both show and agree set.
        MapsInitializer.updatePrivacyShow(app, true, true);
        MapsInitializer.updatePrivacyAgree(app, true);
        ServiceSettings.updatePrivacyShow(app, true, true);
        ServiceSettings.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Stored as strings under SHARED_LATITUDE and SHARED_LONGITUDE, from the same constants
        // the nearby search uses.
        SharedPreferencesUtil.save("SHARED_LATITUDE", String.valueOf(LAT));
        SharedPreferencesUtil.save("SHARED_LONGITUDE", String.valueOf(LNG));
    }

    /** The station as the platform lists it around the device. */
    static StationInfo station(String name) {
        CenterPositionRequest req = new CenterPositionRequest();
        req.centerLatitude = String.valueOf(LAT);
        req.centerLongitude = String.valueOf(LNG);
        // Radius of 10000 around the device; a station outside it is not found and fails the test.
        req.radius = "10000";
        for (StationInfo s : DelegateFactory.getSvrInstance().getNearbyStations(req).data) {
            if (s.stationName.equals(name)) {
                return s;
            }
        }
        // Fails the calling test, with the missing name as its message, rather than returning
        // null.
        throw new AssertionError(name);
    }

    /**
     * Opens the screen and lets the platform's answers arrive once it shows, as they do over a
     * network (the app's own AsyncTasks run synchronously in the tests otherwise).
     */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        // Tasks started during create, start and resume are queued here instead of running, so the
        // screen finishes setup before any answer changes its views.
        List<Runnable> pending = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The executor is put back to run tasks at once before the queue is drained, so tasks
        // started by the queued ones also run inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable task : pending) {
            task.run();
        }
        PlatformRule.settle();
        return screen;
    }

    /** The rows of a list, laid out on a tall screen. */
    static List<View> rows(RecyclerView list) {
        // Exact specs force a fixed 1080 by 20000 layout; rows the layout still skips have no
        // holder and are left out, so the result can be shorter than getItemCount().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /**
     * Reads one text per row that has the view; rows without it are skipped, so indexes in the
     * result need not match adapter positions.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) { // not a load-more footer
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    static String text(View root, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View popup(int id) {
        // Reads the application's most recently shown popup; with none shown, getContentView fails
        // on null.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /** "850米" or "2.9公里" in kilometres. */
    static double km(String distance) {
        // "850米" ends with 米 and gives 850 / 1000 = 0.85; "2.9公里" takes the other branch and gives
        // 2.9. Any other suffix reaches parseDouble unchanged and throws NumberFormatException.
        return distance.endsWith("米") && !distance.endsWith("公里")
                ? Double.parseDouble(distance.replace("米", "")) / 1000
                : Double.parseDouble(distance.replace("公里", ""));
    }
}
