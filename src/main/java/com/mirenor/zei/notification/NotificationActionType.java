/*
 * Maps notification action types to drawable ids: CLOSE yields the close icon, others yield 0.
 */
package com.mirenor.zei.notification;

import com.mirenor.zei.R;

public enum NotificationActionType {
  CLOSE;

  public int getImage() {
    int image = 0;
    switch (this) {
      case CLOSE:
        image = R.drawable.ic_close;
        break;
    }

    return image;
  }
}
