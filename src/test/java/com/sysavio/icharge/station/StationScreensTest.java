/*
 * Robolectric tests that open the station screens with intent extras and check what they show,
 * reading station, pile and booking data through the app's service layer (DelegateFactory).
 * PlatformRule wraps every test as a JUnit rule, and Screens.device runs before each one, so each
 * test starts from the same setup. The tests cover a station's DC pile list and the dialog for a
 * busy pile, a set of screens that must open and stay open, two adapters that must build a row,
 * and a pile info screen that must mark a booked pile as reserved.
 */
package com.sysavio.icharge.station;

import static com.sysavio.icharge.Ui.host;
import static com.sysavio.icharge.station.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.view.activity.ElectrovalenceActivity;
import com.sysavio.icharge.view.activity.ImageActivity;
import com.sysavio.icharge.view.activity.ImagePagerActivity;
import com.sysavio.icharge.view.activity.NewStationDetailActivity;
import com.sysavio.icharge.view.activity.PoleInfoActivity;
import com.sysavio.icharge.view.activity.PoleListActivity;
import com.sysavio.icharge.view.activity.SearchLocateActivity;
import com.sysavio.icharge.view.activity.SearchResultActivity;
import com.sysavio.icharge.view.activity.StationDetailActivity;
import com.sysavio.icharge.view.activity.StationDetailNewActivity;
import com.sysavio.icharge.view.activity.StationListActivity;
import com.sysavio.icharge.view.adapter.ConnectorInfoAdapter;
import com.sysavio.icharge.view.adapter.GVStationImgAdapter;
import com.sysavio.icharge.view.fragment.NewMapFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The station area's other screens: the pile list of a station, and the other-version classes. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void device() {
        Screens.device();
    }

    @Test
    public void pileListShowsAStationsPilesAndAPilesState() {
        // The extras keys must match the ones the activity reads; station S1001 and type DC choose
        // which piles are listed.
        PoleListActivity list = Screens.show(PoleListActivity.class, new Intent()
                .putExtra("stationCode", "S1001").putExtra("poleType", "DC"));
        // The title is read from the window's decor view and must be the DC pile heading for
        // poleType DC.
        assertEquals("直流桩", text(list.getWindow().getDecorView(), R.id.textView_title));
        ListView piles = list.findViewById(R.id.lvPole);
        // Exactly two piles are expected, so this count follows the data behind S1001.
        assertEquals(2, piles.getAdapter().getCount());
        // getView(1, null, piles) builds the row for position 1 from scratch, with no recycled
        // view, and its name must be "2#".
        assertEquals("2#", text(piles.getAdapter().getView(1, null, piles), R.id.txtPoleName));
        // The click on position 1 (id 1) passes a null view, so the screen's item handler must not
        // need the clicked row view.
        piles.performItemClick(null, 1, 1);
        PlatformRule.settle();
        // getLatestDialog returns the most recent dialog Robolectric recorded, and its title must
        // say the clicked pile is charging.
        assertEquals("充电桩充电中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void otherVersionScreensOpen() {
        StationInfo centre = Screens.station("东城中心充电站");
        StationsRequest req = new StationsRequest();
        req.stationCode = centre.stationCode;
        // The first connector of the centre station supplies the pole code for PoleInfoActivity
        // and the item for the ConnectorInfoAdapter below.
        ConnectorInfo pile = DelegateFactory.getSvrInstance().getStationPoles(req).connectors.get(0);
        // The one image is an android.resource URI for a drawable in the app package, so the image
        // screens load it from local resources.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("android.resource://com.sysavio.icharge/drawable/item_station_pic0"));
        Activity[] screens = {
                Screens.show(StationListActivity.class, new Intent()),
                Screens.show(SearchResultActivity.class, new Intent().putExtra("search_type", "站名")),
                Screens.show(NewStationDetailActivity.class, new Intent().putExtra("station", centre)),
                Screens.show(StationDetailActivity.class, new Intent().putExtra("stationCode", "S1001")),
                Screens.show(StationDetailNewActivity.class, new Intent().putExtra("stationCode", "S1001").putExtra("station", centre)),
                Screens.show(ElectrovalenceActivity.class, new Intent().putExtra("station", centre)),
                Screens.show(PoleInfoActivity.class, new Intent().putExtra("poleCode", pile.polesCode)),
                Screens.show(ImageActivity.class, new Intent().putExtra("image", photos.get(0))),
                Screens.show(ImagePagerActivity.class, new Intent().putExtra("image_urls", photos).putExtra("image_index", 0)),
                Screens.show(SearchLocateActivity.class, new Intent().putExtra("lat", Screens.LAT).putExtra("lon", Screens.LNG)),
        };
        // A screen that finishes during its start, for example on an extra it cannot use, fails
        // here, and the assert message gives its class name.
        for (Activity screen : screens) {
            assertFalse(screen.getLocalClassName(), screen.isFinishing());
        }
        // Hosting NewMapFragment provides a FragmentActivity to use as the adapters' context;
        // requireActivity throws if the fragment is not attached.
        FragmentActivity host = host(new NewMapFragment()).requireActivity();
        // Both adapters are asked for position 0 with no convertView and no parent, which fits
        // their one-item lists.
        assertNotNull(new GVStationImgAdapter(host, photos).getView(0, null, null));
        assertNotNull(new ConnectorInfoAdapter(Arrays.asList(pile), host, false).getView(0, null, null));
    }

    @Test
    public void pileInfoMarksAReservedPileAsReservedNotTaken() {
        // the seed user's booking on the free AC pile of the centre station
        PoleInfoActivity info = Screens.show(PoleInfoActivity.class, new Intent().putExtra("poleCode", "0103120706121254"));
        ImageView reserved = info.findViewById(R.id.imgBeReserved);
        ImageView taken = info.findViewById(R.id.imgBeOccupy);
        // getCreatedFromResId gives the resource id the drawable was built from, so the reserved
        // image must come from R.drawable.ub.
        assertEquals(R.drawable.ub, shadowOf(reserved.getDrawable()).getCreatedFromResId());
        // The occupied image must not use that same drawable, so the booked pile shows as reserved
        // and not as taken.
        assertNotEquals(R.drawable.ub, shadowOf(taken.getDrawable()).getCreatedFromResId());
    }
}
