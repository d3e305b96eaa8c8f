/*
 * Tests the Contact us and Schedule an appointment screens, opened from the drawer, against the
 * server's seed data and the requests it records. The Contact us tests read the office list row by
 * row with AppTestBase.texts, and the Google map's markers and camera through getMapAsync. The
 * form tests fill fields from the shared ENQUIRY, APPOINTMENT and VALUES arrays, submit, then
 * compare the form, the toast and what the server stored in enquiries or appointments.
 */
package com.tornero;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.tornero.fragments.ContactUsFragment;
import com.tornero.fragments.ScheduleAppointmentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact us (offices, map markers, the enquiry form) and Schedule an appointment, from the drawer.
 */
public class ContactAndAppointmentTest extends AppTestBase {

    /**
     * Both field arrays follow the order of VALUES and the order in which each form reports
     * missing fields. Index i of a field array therefore pairs with VALUES[i] and with the i-th
     * message in checkEachField.
     */
    static final int[] ENQUIRY = {R.id.etNameFgContactUs, R.id.etCompanyNameFgContactUs, R.id.etContactNoFgContactUs,
            R.id.etEmailFgContactUs, R.id.etMessageFgContactUs};
    static final int[] APPOINTMENT = {R.id.etNameFgApt, R.id.etCompanyNameFgApt, R.id.etMobileNoFgApt,
            R.id.etEmailIdFgApt, R.id.etCommentFgApt};
    static final String[] VALUES = {"Asha Rao", "Rao Gems", "9876543210", "asha@example.com", "Bridal catalogue, please"};

    @Test
    public void contactUsListsTheOfficesAndMarksThemOnTheMap() {
        launch();
        click(R.id.nav_txtContactUs);
        assertTrue(screen() instanceof ContactUsFragment);

        RecyclerView offices = activity.findViewById(R.id.recycMapAddressFgContactUs);
        // Three rows for three offices. Only the first row of each group starts with its group
        // heading, which is why "Head Office" appears twice in row 0 and why row 2 begins with
        // "Delhi Branch".
        assertEquals(3, offices.getChildCount());
        assertEquals(Arrays.asList("Head Office", "Head Office", "12 Zaveri Bazaar, Kalbadevi, Mumbai 400002",
                "+91 22 5550 1000", "info@shop.example"), texts(offices.getChildAt(0)));
        assertEquals("Branch Offices", texts(offices.getChildAt(1)).get(0));
        assertEquals("Surat Branch", texts(offices.getChildAt(1)).get(1));
        assertEquals("Delhi Branch", texts(offices.getChildAt(2)).get(0));

        SupportMapFragment mapFragment = (SupportMapFragment) screen().getChildFragmentManager()
                .findFragmentById(R.id.MyMapFgContactUs);
        final GoogleMap[] map = new GoogleMap[1];
        // The one-element array lets the lambda assign a value. map[0] is read right after this
        // call, so the test relies on the callback running before getMapAsync returns.
        mapFragment.getMapAsync(m -> map[0] = m);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers())
            titles.add(marker.getTitle());
        assertEquals(Arrays.asList("Head Office", "Surat Branch", "Delhi Branch"), titles);
        // The snippet joins address, contact number and e-mail with newlines. There is no space
        // after "Address :".
        assertEquals("Address :4th Floor, Diamond Plaza, Varachha Road, Surat 395006\nContact No : +91 261 555 0200"
                + "\nEmail Id : surat@shop.example", map[0].getMarkers().get(1).getSnippet());
        assertEquals(28.6519, map[0].getMarkers().get(2).getPosition().latitude, 1e-9);
        CameraPosition camera = map[0].getCameraPosition();
        // Coordinates are compared within 1e-9 and the zoom exactly.
        assertEquals(18.9499, camera.target.latitude, 1e-9);
        assertEquals(72.8333, camera.target.longitude, 1e-9);
        assertEquals(4f, camera.zoom, 0f);
    }

    @Test
    public void offlineWhenTheOfficesArriveListsThemWithoutTheMap() {
        launch();
        // performClick without settle: the network drops before the offices request is answered,
        // so the answer arrives while offline.
        activity.findViewById(R.id.nav_txtContactUs).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settle();

        // Offline, the map is not loaded and a toast says so, yet the office rows still fill from
        // the answer.
        assertEquals("Sorry! unable to Load map", toast());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycMapAddressFgContactUs)).getChildCount());
        SupportMapFragment mapFragment = (SupportMapFragment) screen().getChildFragmentManager()
                .findFragmentById(R.id.MyMapFgContactUs);
        // This assertion counts only if the callback runs within the call, as the first test
        // relies on.
        mapFragment.getMapAsync(m -> assertTrue(m.getMarkers().isEmpty()));
    }

    @Test
    public void noOfficesLeaveTheMapReadyWithoutMarkers() throws Exception {
        // Replacing ContactDetails with an empty array before launch leaves the screen with no
        // offices.
        server.state().seed.put("ContactDetails", new JSONArray());
        launch();
        click(R.id.nav_txtContactUs);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycMapAddressFgContactUs)).getChildCount());
        SupportMapFragment mapFragment = (SupportMapFragment) screen().getChildFragmentManager()
                .findFragmentById(R.id.MyMapFgContactUs);
        // the map's set-up runs to its end (the info windows) with no office to open on
        mapFragment.getMapAsync(m -> {
            assertTrue(m.getMarkers().isEmpty());
            assertNotNull(m.getInfoWindowAdapter());
        });
    }

    @Test
    public void enquiryIsSentAndTheFormClears() throws Exception {
        launch();
        click(R.id.nav_txtContactUs);
        // A count of VALUES.length fills all five fields.
        fill(ENQUIRY, VALUES.length);
        click(R.id.txtSubmitFgContactUs);

        assertEquals("Your Details Submitted Successfully.", toast());
        assertCleared(ENQUIRY);
        // Exactly one enquiry is recorded, and each field arrives under its own JSON key. The keys
        // differ from the appointment form's (ContactName against Name, ContactNo against
        // MobileNo).
        assertEquals(1, server.state().enquiries.size());
        JSONObject sent = server.state().enquiries.get(0);
        assertEquals("Asha Rao", sent.getString("ContactName"));
        assertEquals("Rao Gems", sent.getString("CompanyName"));
        assertEquals("9876543210", sent.getString("ContactNo"));
        assertEquals("asha@example.com", sent.getString("EmailId"));
        assertEquals("Bridal catalogue, please", sent.getString("Message"));
    }

    @Test
    public void enquiryAsksForEachFieldAndShowsTheServersText() {
        launch();
        click(R.id.nav_txtContactUs);
        // Each missing field's message appears as that field's error.
        checkEachField(ENQUIRY, R.id.txtSubmitFgContactUs,
                "Enter Name", "Enter Company Name.", "Enter Mobile No.", "Enter Email Id", "Enter Message.");
        // No enquiry reaches the server while any field is empty.
        assertTrue(server.state().enquiries.isEmpty());

        // the form checks only that the e-mail is there; the server answers 333 with its text
        fill(ENQUIRY, VALUES.length);
        // Only the e-mail changes, to one without "@". The form stays filled after the refusal, as
        // the name check shows.
        type(R.id.etEmailFgContactUs, "asha.example.com");
        click(R.id.txtSubmitFgContactUs);
        assertEquals("Please enter a valid Email Id.", toast());
        assertEquals("Asha Rao", ((EditText) activity.findViewById(R.id.etNameFgContactUs)).getText().toString());
        assertTrue(server.state().enquiries.isEmpty());
    }

    @Test
    public void appointmentIsSentAndTheFormClears() throws Exception {
        launch();
        click(R.id.nav_scheduleAppointment);
        assertTrue(screen() instanceof ScheduleAppointmentFragment);
        fill(APPOINTMENT, VALUES.length);
        click(R.id.txtSubmitFgApt);

        assertEquals("Your Details Submitted Successfully.", toast());
        assertCleared(APPOINTMENT);
        assertEquals(1, server.state().appointments.size());
        JSONObject sent = server.state().appointments.get(0);
        assertEquals("Asha Rao", sent.getString("Name"));
        assertEquals("Rao Gems", sent.getString("CompanyName"));
        assertEquals("9876543210", sent.getString("MobileNo"));
        assertEquals("asha@example.com", sent.getString("EmailId"));
        assertEquals("Bridal catalogue, please", sent.getString("Message"));
    }

    @Test
    public void appointmentAsksForEachFieldAndShowsTheServersText() {
        launch();
        click(R.id.nav_scheduleAppointment);
        checkEachField(APPOINTMENT, R.id.txtSubmitFgApt,
                "Enter Name", "Enter Company Name.", "Enter Mobile No.", "Enter Email Id", "Enter Comment.");
        assertTrue(server.state().appointments.isEmpty());

        fill(APPOINTMENT, VALUES.length);
        // A single space passes the form's own check, so the refusal toast comes back from the
        // server, and nothing is recorded.
        type(R.id.etNameFgApt, " ");
        click(R.id.txtSubmitFgApt);
        assertEquals("Please enter your name.", toast());
        assertTrue(server.state().appointments.isEmpty());
    }

    /** Fills the fields one by one; each submit before the next field is filled names that field. */
    private void checkEachField(int[] fields, int submit, String... messages) {
        // Round i fills fields 0 to i-1 (fill's count is exclusive), submits, and expects an error
        // only on field i. For example, i = 2 fills name and company, so only the mobile field
        // shows "Enter Mobile No.". Earlier errors must be gone, so each submit clears them.
        for (int i = 0; i < fields.length; i++) {
            fill(fields, i);
            click(submit);
            for (int j = 0; j < fields.length; j++) {
                CharSequence error = ((EditText) activity.findViewById(fields[j])).getError();
                if (j == i)
                    assertEquals(messages[i], String.valueOf(error));
                else
                    assertNull(error);
            }
        }
    }

    private void fill(int[] fields, int count) {
        // count may not exceed VALUES.length (five), or VALUES[i] would run past its end.
        for (int i = 0; i < count; i++)
            type(fields[i], VALUES[i]);
    }

    private void assertCleared(int[] fields) {
        // After a successful send every field must be empty.
        for (int id : fields)
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
    }
}
