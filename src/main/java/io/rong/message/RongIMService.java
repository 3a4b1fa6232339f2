/*
 * Acts as a bound Android service that relays calls between clients through one shared binder
 * built on the IRongManager stub. Clients register IRongListener objects to receive commands (chat
 * room login, quit, outgoing text) and IRongReceiveListener objects to receive tokens and incoming
 * messages. Each binder method loops over the matching list and forwards its arguments unchanged,
 * in registration order. Both lists live on the service, so every bound client sees the same
 * registrations, and a start request clears them.
 */
package io.rong.message;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalsaria.cosmetics.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RongIMService extends Service {

    /**
     * Targets of setChatRoomId, quiteRongCloud and sendMessage; kept free of duplicates by
     * registerRongListener.
     */
    public List<IRongListener> listeners = new ArrayList<IRongListener>();
    /**
     * Targets of diliverToken and diliverMessage; kept free of duplicates by
     * registerReceiveListener.
     */
    public List<IRongReceiveListener> receiveListeners = new ArrayList<IRongReceiveListener>();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets this same instance, so all clients share the two listener lists.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("DevLog", "--- onStartCommand ---");
        // Any start request drops all registrations made so far, so listeners bound earlier stop
        // receiving calls until they register again.
        listeners.clear();
        receiveListeners.clear();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.stopSelf();
        super.onDestroy();
    }

    /**
     * Calls that fan out to listeners return only after every listener in the list has been called
     * in turn.
     */
    private android.os.Binder binder = new IRongManager.Stub() {

        @Override
        public void setChatRoomId(String chatRoomId, String userId)
                throws RemoteException {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                listeners.get(i).doRongLogin(chatRoomId, userId);
            }
        }

        @Override
        public void quiteRongCloud() throws RemoteException {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                listeners.get(i).doRongQuite();
            }

        }

        @Override
        public void sendMessage(TextMessage content) throws RemoteException {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                listeners.get(i).doHandMessage(content);
            }
        }

        @Override
        public void diliverToken(String token) throws RemoteException {
            int len = receiveListeners.size();
            for (int i = 0; i < len; i++) {
                receiveListeners.get(i).onReceiveToken(token);
            }
        }

        @Override
        public void diliverMessage(TextMessage message) throws RemoteException {
            int len = receiveListeners.size();
            for (int i = 0; i < len; i++) {
                receiveListeners.get(i).onReceiveMessage(message);
            }
        }

        @Override
        public void registerRongListener(IRongListener listener)
                throws RemoteException {
            // The contains check means registering the same listener twice still leaves one entry,
            // so it gets each call once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unRegisterRongListener(IRongListener listener)
                throws RemoteException {
            // Unregistering a listener that is not in the list does nothing.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        @Override
        public void registerReceiveListener(IRongReceiveListener listener)
                throws RemoteException {
            if (!receiveListeners.contains(listener)) {
                receiveListeners.add(listener);
            }
        }

        @Override
        public void unRegisterReceiveListener(IRongReceiveListener listener)
                throws RemoteException {
            if (receiveListeners.contains(listener)) {
                receiveListeners.remove(listener);
            }
        }
    };

}
