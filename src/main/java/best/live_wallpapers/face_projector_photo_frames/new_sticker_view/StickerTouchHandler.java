/*
 * Handles touches on a sticker's icon. Each move reshapes the current sticker, and lifting the
 * finger tells the view's operation listener, if there is one, that zooming has finished.
 */
package best.live_wallpapers.face_projector_photo_frames.new_sticker_view;

import android.view.MotionEvent;

import java.util.Objects;

import stickericon.IconEvent;

public class StickerTouchHandler implements IconEvent {

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    if (view.getOnStickerOperationListener() != null) {
      // requireNonNull throws if the view has no current sticker at the moment the finger lifts
      // and a listener is set.
      view.getOnStickerOperationListener().onStickerZoomFinished(Objects.requireNonNull(view.getCurrentSticker()));
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
    view.transformCurrentSticker(event);
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {
  }
}
