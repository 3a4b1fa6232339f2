/*
 * A bound service that keeps one stream id and a list of callbacks, exposed to clients through a
 * binder stub. Setting the id stores it and forwards it to each registered callback; updateUser
 * only forwards the live flag and stores nothing.
 */
package com.jalsaria.cosmetics.live;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeilyService extends Service {
  private String streamId;
  /**
   * The copy-on-write list lets the loops below iterate while other binder calls register or
   * unregister callbacks.
   */
  private List<LiveCallbackStub> listeners = new CopyOnWriteArrayList<>();
  private Binder binder = new IMeilyService.Stub() {
    @Override public String getStreamId() throws RemoteException {
      return streamId;
    }

    @Override public void setStreamId(final String newId) throws RemoteException {
      streamId = newId;
      for (LiveCallbackStub listener : listeners) {
        if (listener != null) listener.onStreamIdChanged(newId);
      }
    }

    @Override public void updateUser(boolean isLive) throws RemoteException {
      for (LiveCallbackStub listener : listeners) {
        if (listener != null) listener.onUserChanged(isLive);
      }
    }

    @Override public void registerCallback(LiveCallbackStub meilyCallback)
        throws RemoteException {
      // The contains check keeps a callback from being registered twice, so it is notified once
      // per change.
      if (!listeners.contains(meilyCallback)) listeners.add(meilyCallback);
    }

    @Override public void unregisterCallback(LiveCallbackStub meilyCallback)
        throws RemoteException {
      if (listeners.contains(meilyCallback)) listeners.remove(meilyCallback);
    }
  };

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    System.gc();
  }
}
