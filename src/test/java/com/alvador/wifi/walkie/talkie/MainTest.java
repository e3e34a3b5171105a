package com.alvador.wifi.walkie.talkie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.AppStartTest;
import com.alvador.wifi.walkie.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<Main> controller;

    /** Wi-Fi on loopback (127.0.0.1/8, broadcast 127.255.255.255), a microphone, and the screen opened from home. */
    @Before
    public void open() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // next keeps counting across reads, so the bytes run 0, 1, 2 onward through all
            // packets, wrapping from 127 to -128.
            int next;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                try {
                    // The 10 ms sleep per read paces the recording thread, and an interrupt reads
                    // nothing.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int k = 0; k < size; k++) {
                    data[offset + k] = (byte) next++;
                }
                return size;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = AppStartTest.home();
        AppStartTest.click(home, "Walkie Talkie");
        controller = Robolectric.buildActivity(Main.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private void talk(int action) {
        controller.get().findViewById(R.id.btn_talk).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void holdingTalkBroadcastsTheMicrophoneInOrder() throws Exception {
        // Created unbound so reuse can be set before binding to the broadcast address on
        // Main.PORT. The 5 s timeout turns a missing packet into a failure instead of a hang.
        try (DatagramSocket peer = new DatagramSocket(null)) {
            peer.setReuseAddress(true);
            peer.setSoTimeout(5000);
            peer.bind(new InetSocketAddress("127.255.255.255", Main.PORT));
            talk(MotionEvent.ACTION_DOWN);
            // expected runs on across the three packets, so they must arrive in order and without
            // gaps. It wraps from 127 to -128 just as the source does.
            byte expected = 0;
            for (int n = 0; n < 3; n++) {
                DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
                peer.receive(packet);
                for (int k = 0; k < packet.getLength(); k++) {
                    assertEquals(expected++, packet.getData()[k]);
                }
            }
            talk(MotionEvent.ACTION_UP);
        }
        controller.pause();
    }

    @Test
    public void othersArePlayedExceptWhileTalking() throws Exception {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener may be called off the test thread, so the writes and the final read share
        // the lock on played.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            InetSocketAddress phone = new InetSocketAddress("127.0.0.1", Main.PORT);
            peer.send(new DatagramPacket(new byte[] {1, 2, 3}, 3, phone));
            awaitPlayed(played, 3);
            // The bytes 4 and 5 arrive while talk is held and get 300 ms to be played; the final
            // check of 1, 2, 3, 6 shows they were dropped.
            talk(MotionEvent.ACTION_DOWN);
            peer.send(new DatagramPacket(new byte[] {4, 5}, 2, phone));
            Thread.sleep(300);
            talk(MotionEvent.ACTION_UP);
            peer.send(new DatagramPacket(new byte[] {6}, 1, phone));
            awaitPlayed(played, 4);
            synchronized (played) {
                assertArrayEquals(new byte[] {1, 2, 3, 6}, played.toByteArray());
            }
        } finally {
            // The listener is registered statically in ShadowAudioTrack, so it is removed even
            // when the test fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
        controller.pause();
    }

    /**
     * Polls every 50 ms, at most 100 times (about 5 s), and returns quietly on timeout, leaving
     * the assertion that follows to fail.
     */
    private static void awaitPlayed(ByteArrayOutputStream played, int size) throws InterruptedException {
        for (int wait = 0; wait < 100 && played.size() < size; wait++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void leavingClosesTheSocket() throws Exception {
        controller.pause();
        // Binding Main.PORT again throws if Main still holds it, so this passes only when pausing
        // closed the socket.
        new DatagramSocket(Main.PORT).close();
    }
}
