/*
 * Callback that receives the paths still shown and the paths deleted in the picture wall.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import java.util.List;

public interface PictureWallListener {
    void onResult(List<String> paths, List<String> deletePaths);
}
