package com.ralrofen.soc_dia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientTask extends Thread{
    private volatile boolean isRunning;// keeps reading from the socket while true
    public static boolean CHAY_N_LAN = true;
    public static boolean CHAY_1_LAN = false;

    ClientTaskListener listener;
    String dstAddress;
    int dstPort;
    String response = "";
    private volatile Socket socket;

    public interface ClientTaskListener {
        public void onReceiveMessage(String message);
    }


    ClientTask(ClientTaskListener listener, String addr, int port, boolean isRun) {
        this.listener = listener;
        dstAddress = addr;
        dstPort = port;
        isRunning = isRun ? CHAY_N_LAN : CHAY_1_LAN;
    }

    /**
     * Stop listening data from server
     */
    public void stopTask() {
        isRunning = false;
        this.interrupt();
        // interrupt() does not end a blocking read, closing the socket does
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        try {

            socket = new Socket(dstAddress, dstPort);

            while (isRunning) {

                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];

                int bytesRead;
                InputStream inputStream = socket.getInputStream();

                /*
                 * notice:
                 * inputStream.read() will block if no data return
                 */
                while ((bytesRead = inputStream.read(buffer)) != -1){
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    response = byteArrayOutputStream.toString("UTF-8");
                    Log.e("DEBUG", "thao response: " + response);
                    if (listener != null) {
                        listener.onReceiveMessage(response);
                    }
                }
                // end of stream: the server closed the connection
                isRunning = false;
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            response = "UnknownHostException: " + e.toString();
            if (listener != null && !isInterrupted()) { // a stopped task reports nothing
                listener.onReceiveMessage(null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = "IOException: " + e.toString();
            if (listener != null && !isInterrupted()) { // a stopped task reports nothing
                listener.onReceiveMessage(null);
            }
        } finally {
            // dont forgot to close socket
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
