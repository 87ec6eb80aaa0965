/*
 * Drives ConfigActivity under Robolectric while the test itself plays the outcome server on the
 * loopback address. connect opens a listening socket on the app's port, taps the button and keeps
 * the accepted socket in CONNECTED. send writes to the newest of those sockets, and toastAfter
 * waits for the resulting toast by idling the main looper. MainActivityTest also calls these
 * static helpers, and connect must run before send.
 */
package com.ralrofen.soc_dia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    // The app's end stays connected, as it does against the real server: ClientTask reads until it closes.
    private static final List<Socket> CONNECTED = new ArrayList<>();

    private ConfigActivity activity;

    @Before
    public void open() {
        // Each test gets a fresh activity that setup() has taken through create, start and resume.
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    /** Types the address, taps bt_config and, as the server, accepts the app's connection. */
    static void connect(ConfigActivity activity, String address) throws Exception {
        // The port is the R.string.port resource parsed as an int, so a non-numeric value throws
        // here before anything connects.
        int port = Integer.parseInt(activity.getString(R.string.port));
        // The socket has a backlog of 1 and binds to loopback only. The listening socket closes
        // when the block ends, after the accept, while the accepted socket stays open in
        // CONNECTED.
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            ((EditText) activity.findViewById(R.id.edt_ip)).setText(address);
            // The click comes after the listening socket exists; otherwise the app's attempt is
            // refused, as in aFailedConnectionIsReported.
            activity.findViewById(R.id.bt_config).performClick();
            // The loading bar shows as soon as the button is tapped, before any reply.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
            // accept blocks with no timeout until the app connects.
            CONNECTED.add(server.accept());
        }
    }

    /** Sends a message as the server and returns the toast that the app shows for it. */
    static String send(String message) throws Exception {
        // Counting toasts before writing lets toastAfter tell a new toast from an earlier one with
        // the same text, such as two fail toasts in a row.
        int toasts = ShadowToast.shownToastCount();
        // This writes to the connection the last connect accepted; with no connect before it,
        // get(-1) throws.
        OutputStream out = CONNECTED.get(CONNECTED.size() - 1).getOutputStream();
        // No line end is sent, so "0" goes out as a single byte.
        out.write(message.getBytes("UTF-8"));
        out.flush();
        return toastAfter(toasts);
    }

    private static String toastAfter(int toasts) throws InterruptedException {
        // The loop polls at most 500 times 10 ms, about 5 s, and stops as soon as the count
        // changes. Idling the main looper on each pass runs work posted to the main thread, where
        // the toast is shown.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On a timeout this returns the previous toast or null, so the caller's assertEquals fails
        // instead of hanging.
        return ShadowToast.getTextOfLatestToast();
    }

    private SharedPreferences preferences() {
        // The file name comes from R.string.preference_file_key and is opened in private mode.
        return activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Test
    public void serverMessagesSetTheNextOutcome() throws Exception {
        connect(activity, "127.0.0.1");
        // "0" must give the notify_chan toast and set MainActivity.resultTrick to 0, and the reply
        // hides the loading bar.
        assertEquals(activity.getString(R.string.notify_chan), send("0"));
        assertEquals(0, MainActivity.resultTrick);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // An unknown message such as "x" gets the fail toast, yet the connection stays usable, as
        // the next send shows.
        assertEquals(activity.getString(R.string.fail), send("x"));
        assertEquals(activity.getString(R.string.notify_le), send("1"));
        assertEquals(1, MainActivity.resultTrick);
        // The address typed in connect has been stored under the key named by R.string.ip.
        assertEquals("127.0.0.1", preferences().getString(activity.getString(R.string.ip), null));
    }

    @Test
    public void aFailedConnectionIsReported() throws Exception {
        // The count is taken first, so the fail toast is known to be a new one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.edt_ip)).setText("127.0.0.1"); // nothing listens there now
        activity.findViewById(R.id.bt_config).performClick();
        // The refused connection ends in the fail toast and a hidden loading bar.
        assertEquals(activity.getString(R.string.fail), toastAfter(toasts));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void aTaskEndsWhenReplacedOrWhenTheServerCloses() throws Exception {
        connect(activity, "127.0.0.1");
        ClientTask replaced = activity.myClientTask;
        // The second connect replaces myClientTask, and the replaced task must end within the 5 s
        // that join waits.
        connect(activity, "127.0.0.1");
        replaced.join(5000);
        assertFalse(replaced.isAlive());
        // Running work posted by the ended task must not hide the loading bar that belongs to the
        // live task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());

        // Closing the server's end must also end the live task within 5 s.
        CONNECTED.get(CONNECTED.size() - 1).close();
        activity.myClientTask.join(5000);
        assertFalse(activity.myClientTask.isAlive());
    }

    @Test
    public void emptyAddressConnectsNowhere() {
        // With the field left empty, the tap shows the error toast and starts no task, so
        // myClientTask stays null and the bar stays hidden.
        activity.findViewById(R.id.bt_config).performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertNull(activity.myClientTask);
    }

    @Test
    public void savedAddressFillsTheField() {
        // The test uses commit rather than apply so the value is written before the second
        // activity reads the file.
        preferences().edit().putString(activity.getString(R.string.ip), "127.0.0.1").commit();
        // A newly created activity must pick up the saved address.
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) activity.findViewById(R.id.edt_ip)).getText().toString());
    }
}
