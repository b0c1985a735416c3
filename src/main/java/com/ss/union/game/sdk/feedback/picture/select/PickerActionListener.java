/*
 * Callbacks for the two picture sources offered by the picker dialog.
 */
package com.ss.union.game.sdk.feedback.picture.select;

public interface PickerActionListener {
    void onTakePhoto();

    void onPickAlbum();
}
