/*
 * Turns touches on the floating icon into actions and movement for AssistiveTouchService. Events
 * the gesture detector consumes are counted as taps: a second tap within 200 ms runs the
 * double-tap action, otherwise a delayed ResetTapRunnable runs the single-tap action. All other
 * events drag the overlay window and, on release, snap it to the nearest screen edge and restart
 * the fade timer. tapCount is shared between onTouch and the delayed runnable.
 */
package com.dorritor.smartdot.services;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final AssistiveTouchService service;
    /**
     * 0 when idle, 1 while waiting to see whether a second tap follows.
     */
    public int tapCount;

    TouchListener(AssistiveTouchService service) {
        this.service = service;
    }

    public void onDoubleTap(View v) {
        service.runSlot2Action();
    }

    public void onSingleTap(View v) {
        service.runSlot1Action();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (service.gestureDetector.onTouchEvent(motionEvent)) {
                // No reference to the posted runnable is kept, so it is never cancelled; after a
                // double tap it finds tapCount at 0 and does nothing.
                Handler handler = new Handler();
                tapCount++;
                Runnable singleTapRunnable = new ResetTapRunnable(this, view);
                if (tapCount == 1) {
                    handler.postDelayed(singleTapRunnable, 200);//Duration of a single tap event
                } else if (tapCount == 2) { //Double tap event occurred
                    // Reset before the action so the still-pending runnable sees 0 and skips the
                    // single tap.
                    tapCount = 0;
                    onDoubleTap(view);
                }
                return true;
            } else {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels the fade and records where the finger and window started, which
                        // ACTION_MOVE uses as its origin.
                        service.handler.removeCallbacks(service.hideRunnable);
                        service.imageView.setAlpha(1f);
                        service.downX = (int) motionEvent.getRawX();
                        service.downY = (int) motionEvent.getRawY();

                        service.startX = service.layoutParams.x;
                        service.startY = service.layoutParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snap to the nearest screen edge
                        int[] posArr = new int[]{service.layoutParams.x, service.layoutParams.y, service.screenWidth - service.layoutParams.x, service.screenHeight - service.layoutParams.y};
                        // The four values are distances to the left, top, right and bottom edges;
                        // the right and bottom ones are measured from the window's top-left
                        // corner.
                        int min = posArr[0];
                        for (int i = 1; i < posArr.length; i++) {
                            if (posArr[i] < min) {
                                min = posArr[i];
                            }
                        }
                        // Ties go to the first match in left, top, right, bottom order. Example on
                        // 1080 by 2340: x = 900, y = 1000 gives 900, 1000, 180, 1340, so the
                        // window snaps right to x = 1080 minus its width.
                        if (min == posArr[0]) {
                            service.layoutParams.x = 0;
                        } else if (min == posArr[1]) {
                            service.layoutParams.y = 0;
                        } else if (min == posArr[2]) {
                            service.layoutParams.x = service.screenWidth - service.overlayLayout.getWidth();
                        } else if (min == posArr[3]) {
                            service.layoutParams.y = service.screenHeight - service.overlayLayout.getHeight();
                        }
                        service.windowManager.updateViewLayout(service.overlayLayout, service.layoutParams);
                        // The fade starts again only after release, because ACTION_DOWN cancelled
                        // it.
                        service.handler.postDelayed(service.hideRunnable, 2000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves under the finger.
                        // Example: down at 500, now 560, start x 300 gives x = 360.
                        int offsetX = (int) motionEvent.getRawX() - service.downX;
                        int offsetY = (int) motionEvent.getRawY() - service.downY;

                        service.layoutParams.x = service.startX + offsetX;
                        service.layoutParams.y = service.startY + offsetY;

                        service.windowManager.updateViewLayout(service.overlayLayout, service.layoutParams);
                        break;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs 200 ms after a first tap; a nonzero count means no second tap came, so it resets the
     * count and runs the single-tap action.
     */
    class ResetTapRunnable implements Runnable {
        final TouchListener touchListener;
        final View view;

        ResetTapRunnable(TouchListener touchListener, View view) {
            this.touchListener = touchListener;
            this.view = view;
        }

        @Override
        public void run() {
            if (touchListener.tapCount != 0) {
                touchListener.tapCount = 0;
                touchListener.onSingleTap(view);
            }
        }
    }
}
