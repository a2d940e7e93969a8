package stickericon;

import android.view.MotionEvent;

import best.live_wallpapers.face_projector_photo_frames.new_sticker_view.StickerView;

/** What a sticker icon does while a finger is down on it, moves and lifts. */
public interface IconEvent {

    /**
     * Each call gets the view the icon sits on and the current touch event.
     */
    void onActionDown(StickerView view, MotionEvent event);

    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
