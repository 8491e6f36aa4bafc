package com.auto.fabestcare.util;

import android.os.Handler;
import android.os.Message;

/**
 * Posted Runnables still run via dispatchMessage; only plain messages reach the empty
 * handleMessage.
 */
class LocationHandler extends Handler {

//
// Members
//

  final LocationOwner owner;

//
// Constructors
//

  /**
   * Used to construct the handler.
   * @param locationOwner the owner of the location
   */
  LocationHandler(final LocationOwner locationOwner) {
    owner = locationOwner;
  }

  // Messages are ignored.
  @Override
  public void handleMessage(Message message) {
  }
}
