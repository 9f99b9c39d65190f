/*
 * Holds a notification action's type and optional text, built either from a React Native map
 * through fromMap or restored from a Parcel through CREATOR. writeToParcel writes the text and
 * then the type name, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.mirenor.zei.notification

import android.os.Parcel
import android.os.Parcelable
import com.facebook.react.bridge.ReadableMap
import com.mirenor.zei.utils.safeGetString

/** A notification action. */
class NotificationAction : Parcelable {
  val type: NotificationActionType
  val text: String?

  constructor(type: NotificationActionType, text: String?) {
    this.type = type
    this.text = text
  }

  private constructor(parcel: Parcel) {
    val text: String? = parcel.readString()
    val typeName: String? = parcel.readString()

    // A missing type name falls back to CLOSE. A name that matches no constant after uppercasing
    // makes valueOf throw IllegalArgumentException.
    this.type =
        if (typeName != null) NotificationActionType.valueOf(typeName.uppercase())
        else NotificationActionType.CLOSE
    this.text = text
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.text)
    dest.writeString(this.type.name)
  }

  companion object {
    private const val MAP_DATA_KEY_TEXT = "text"
    private const val MAP_DATA_KEY_TYPE = "type"

    /**
     * Returns null unless both keys are present, so {"type":"close"} with no text yields null. An
     * unknown type name throws instead of returning null.
     */
    fun fromMap(readableMap: ReadableMap): NotificationAction? {
      val text = readableMap.safeGetString(MAP_DATA_KEY_TEXT)
      if (text != null) {
        val typeName = readableMap.safeGetString(MAP_DATA_KEY_TYPE)
        if (typeName != null) {
          val type = NotificationActionType.valueOf(typeName.uppercase())
          return NotificationAction(type, text)
        }
      }
      return null
    }

    @JvmField
    val CREATOR =
        object : Parcelable.Creator<NotificationAction> {
          override fun createFromParcel(parcel: Parcel) = NotificationAction(parcel)

          override fun newArray(size: Int) = arrayOfNulls<NotificationAction>(size)
        }
  }
}
