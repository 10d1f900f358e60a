/*
 * Turns Android multi-touch MotionEvents into calls on native touch handlers, subtracting a
 * caller-given offset from every coordinate. touchUpdate first copies each pointer's id and
 * shifted position into parallel arrays, then dispatches on the masked action. Down and up events
 * report a single pointer to nativeTouchesBegin or nativeTouchesEnd, while move and cancel pass
 * the whole arrays; other actions send nothing.
 */
package com.GalroRen.InputEvent;

import android.view.MotionEvent;

public class touchEvent {    
  private static final boolean m_bTouchEventMainThread = false;

  private static native void nativeTouchesBegin(final int id, final float x, final float y);
  private static native void nativeTouchesEnd(final int id, final float x, final float y);
  private static native void nativeTouchesMove(final int[] ids, final float[] xs, final float[] ys);
  private static native void nativeTouchesCancel(final int[] ids, final float[] xs, final float[] ys);

  public static void touchUpdate(final MotionEvent pMotionEvent, final int rePosX, final int rePosY)
  {
    final int pointerNumber = pMotionEvent.getPointerCount();
    final int[] ids = new int[pointerNumber];
    final float[] xs = new float[pointerNumber];
    final float[] ys = new float[pointerNumber];

    // The arrays are parallel, so index i holds one pointer's id and shifted position; for
    // example, a raw x of 300 with rePosX 100 is stored as 200.
    for (int i = 0; i < pointerNumber; i++) {
      ids[i] = pMotionEvent.getPointerId(i);
      xs[i] = pMotionEvent.getX(i) - rePosX;
      ys[i] = pMotionEvent.getY(i) - rePosY;
    }

    // Masking drops the pointer-index bits, so a down or up from any pointer matches one case; for
    // example, 0x0105 masks to ACTION_POINTER_DOWN (5).
    switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_POINTER_DOWN:
    {
      // The index of the pointer that changed sits above ACTION_POINTER_INDEX_SHIFT, so 0x0105
      // gives index 1, not the first pointer.
      final int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
      final float xPointerDown = pMotionEvent.getX(indexPointerDown) - rePosX;
      final float yPointerDown = pMotionEvent.getY(indexPointerDown) - rePosY;

      nativeTouchesBegin(idPointerDown, xPointerDown, yPointerDown);

      break;
    }
    case MotionEvent.ACTION_DOWN:
    {
      // A primary down carries its only pointer at index 0, so the values already stored in the
      // arrays are reused.
      final int idDown = pMotionEvent.getPointerId(0);
      final float xDown = xs[0];
      final float yDown = ys[0];

      nativeTouchesBegin(idDown, xDown, yDown);

      break;
    }
    case MotionEvent.ACTION_POINTER_UP:
    {
      final int indexPointUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      final int idPointerUp = pMotionEvent.getPointerId(indexPointUp);
      final float xPointerUp = pMotionEvent.getX(indexPointUp) - rePosX;
      final float yPointerUp = pMotionEvent.getY(indexPointUp) - rePosY;

      nativeTouchesEnd(idPointerUp, xPointerUp, yPointerUp);

      break;
    }
    case MotionEvent.ACTION_UP:
    {
      final int idUp = pMotionEvent.getPointerId(0);
      final float xUp = xs[0];
      final float yUp = ys[0];

      nativeTouchesEnd(idUp, xUp, yUp);

      break;
    }
    case MotionEvent.ACTION_MOVE:
    {
      // A move may update any of the pointers, so all of them are sent together.
      nativeTouchesMove(ids, xs, ys);

      break;
    }
    case MotionEvent.ACTION_CANCEL:
    {
      nativeTouchesCancel(ids, xs, ys);

      break;
    }
    }
  }
}
