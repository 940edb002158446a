/*
 * Singleton holding the one Socket.IO client the app uses, built the first time the class is
 * initialized. The constructor reads preferences and the server address from MainActivity's live
 * instance, so that instance must exist before the first getInstance call. Reconnection is enabled
 * with a one-second initial delay and a very large attempt count and delay cap, and a bad URI is
 * only printed, which leaves getIoSocket returning null.
 */
package com.xd.chat.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.xd.chat.MainActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class IOSocket {


    private static final IOSocket ourInstance = new IOSocket();

    private Socket ioSocket;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    public Socket getIoSocket() {
        return ioSocket;
    }

    public static IOSocket getInstance() {
        return ourInstance;
    }

    private IOSocket() {
        try {
            pref = MainActivity.getInstance().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            editor = pref.edit();

            IO.Options options = new IO.Options();
            options.reconnection = true;
            options.reconnectionDelay = 1000;
            options.reconnectionAttempts = 9999;
            options.reconnectionDelayMax = 999999999;
            ioSocket = IO.socket(MainActivity.getInstance().xd.TR("socket_url"), options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
