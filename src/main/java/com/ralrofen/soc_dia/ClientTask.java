package com.ralrofen.soc_dia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientTask extends Thread{
    private boolean isRunning;// keeps reading from the socket while true
    public static boolean CHAY_N_LAN = true;
    public static boolean CHAY_1_LAN = false;

    ClientTaskListener listener;
    String dstAddress;
    int dstPort;
    String response = "";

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
        this.interrupt();
    }

    @Override
    public void run() {

        Socket socket = null;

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
                    response += byteArrayOutputStream.toString("UTF-8");
                    Log.e("DEBUG", "thao response: " + response);
                    if (listener != null) {
                        listener.onReceiveMessage(response);
                    }
                }
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            response = "UnknownHostException: " + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            response = "IOException: " + e.toString();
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
