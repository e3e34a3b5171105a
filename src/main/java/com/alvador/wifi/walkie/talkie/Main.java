/*
 * Runs two background threads over one UDP socket opened in onResume: a receiver that lives until
 * the socket closes and plays what arrives, and a sender started on each press that records and
 * broadcasts until the press ends. The UI thread and both workers share the talking flag. Each
 * datagram carries raw 16-bit mono PCM at SAMPLE_RATE with no header, so every peer must use the
 * same format. onPause closes the socket, which ends the workers.
 */
package com.alvador.wifi.walkie.talkie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Push to talk over Wi-Fi. While the talk button is held, the microphone is sent as UDP datagrams
 * to the network's broadcast address on PORT. While it is not held, what others send to PORT is
 * played.
 */
public class Main extends AppCompatActivity {

    /**
     * Every device sends to and listens on this port.
     */
    public static final int PORT = 50005;
    static final int SAMPLE_RATE = 8000;
    /**
     * Written on the UI thread and read in the sender and receiver loops; volatile makes each
     * change visible there without locking.
     */
    volatile boolean talking = false;
    DatagramSocket socket;
    Thread receiver;
    TextView txtStatus;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkie);
        txtStatus = findViewById(R.id.txt_status);

        findViewById(R.id.btn_talk).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN starts a sender, and UP or CANCEL ends it; CANCEL covers a gesture taken
                // over by a parent view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startTalking();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopTalking();
                }
                // false lets the button show its pressed state
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Other apps on this device may listen on the same port.
            socket = new DatagramSocket(null);
            // Reuse has to be set before binding, which is why the socket is created unbound with
            // null.
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            // Bound to the wildcard address on PORT, so broadcasts and datagrams addressed to this
            // device both arrive.
            socket.bind(new InetSocketAddress(PORT));
        } catch (IOException e) {
            txtStatus.setText("No network");
            return;
        }
        final DatagramSocket receiving = socket;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(receiving);
            }
        });
        receiver.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the socket ends both threads. The port is free once the receiving thread ends.
        stopTalking();
        if (socket != null) {
            socket.close();
            socket = null;
            try {
                // Waits at most a second for the receiver to release its AudioTrack; if the wait
                // is interrupted, the interrupt flag is set again.
                receiver.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void startTalking() {
        if (talking || socket == null) {
            return;
        }
        talking = true;
        txtStatus.setText("Talking");
        final DatagramSocket sending = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sending);
            }
        }).start();
    }

    void stopTalking() {
        // Only clears the flag; the sender sees it at its next loop check and releases the
        // recorder itself.
        talking = false;
        txtStatus.setText("Listening");
    }

    void send(DatagramSocket sending) {
        // The smallest buffer the platform accepts for this format; each read fills at most this
        // many bytes, which become one datagram.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        try {
            InetAddress broadcast = address(true);
            recorder.startRecording();
            while (talking) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    sending.send(new DatagramPacket(buffer, read, broadcast, PORT));
                }
            }
        } catch (IOException | IllegalStateException e) {
            Log.d("talkie", "Sending stopped " + e);
        } finally {
            recorder.release();
        }
    }

    void receive(DatagramSocket receiving) {
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            InetAddress own = address(false);
            track.play();
            while (true) {
                // receive shrinks the packet length to the datagram just read, so it is reset each
                // time, or a later, longer datagram would be cut.
                packet.setLength(buffer.length);
                // Blocks until a datagram arrives; closing the socket in onPause makes it throw,
                // which is how this loop ends.
                receiving.receive(packet);
                // Half duplex: nothing plays while talking, and our own broadcasts never play.
                if (!talking && !own.equals(packet.getAddress())) {
                    track.write(packet.getData(), 0, packet.getLength());
                }
            }
        } catch (IOException e) {
            Log.d("talkie", "Receiving stopped " + e);
        } finally {
            track.release();
        }
    }

    /**
     * This device's address on the Wi-Fi network, or the network's broadcast address.
     */
    InetAddress address(boolean broadcast) throws IOException {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int address = broadcast ? (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask : dhcp.ipAddress;
        byte[] quads = new byte[4];
        // The loop takes the lowest byte as the first octet, so the int holds the address's first
        // part in its low byte.
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (address >> (k * 8));
        }
        return InetAddress.getByAddress(quads);
    }
}
