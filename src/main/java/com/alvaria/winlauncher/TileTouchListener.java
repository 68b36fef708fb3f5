/*
 * Each tile gets its own listener, which feeds touches to a gesture detector and records the
 * touched tile in HomeFragment.pressedTile. A single tap launches the tile's package, or in drag
 * mode moves the selection to another tile. A long press starts drag mode for a tile in
 * overlayLayout, adding settings, expand and delete controls to it. lastEvent is static, so it
 * holds the latest event of whichever tile is being touched.
 */
package com.alvaria.winlauncher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TileTouchListener implements View.OnTouchListener {
    private GestureDetectorCompat gestureDetector;
    /**
     * Shared by every instance. It holds the event the gesture callbacks last worked on and is set
     * to null when a gesture ends.
     */
    static MotionEvent lastEvent;
    public TileTouchListener() {
        // Each listener has its own detector, so gesture timing for one tile is kept apart from
        // the others.
        gestureDetector = new GestureDetectorCompat(Launcher.appContext, new TileGestureListener());
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TileTouchListener.lastEvent = event;
        // Set before the detector runs, so that the tap callbacks it calls during this call
        // already see the touched tile. The long-press callback fires later and reads the value
        // set on finger down.
        HomeFragment.pressedTile = (RelativeLayout) v;
        gestureDetector.onTouchEvent(event);
        // The latest event is cleared on finger up or cancel, so it is non-null only while a
        // gesture is in progress.
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(lastEvent)) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TileTouchListener.lastEvent = null;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this tile.
        return true;
    }

    class TileGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true lets the detector go on to report taps and long presses for this
            // gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // In drag mode, a tap on a tile other than the selected one only moves the selection.
            // A tap on the selected tile, or any tap outside drag mode, falls through to the
            // launch branch.
            if(HomeFragment.isDragging && HomeFragment.pressedTile != null && HomeFragment.pressedTile != HomeFragment.selectedTile){
                TileTouchListener.lastEvent = e;
                selectTile(e);
            }
            else{
                if(HomeFragment.pressedTile != null && HomeFragment.pressedTile.getChildAt(0) != null) {
                    // A missing package tag becomes the text "null" through String.valueOf.
                    String packageName = String.valueOf(HomeFragment.pressedTile.getChildAt(0).getTag(R.string.TILE_PKG_NAME));
                    TileLayoutUtils.launchAppOrFallback(Launcher.appContext,packageName);
                    HomeFragment.selectedTile = HomeFragment.pressedTile;
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            TileTouchListener.lastEvent = e;
            if(!HomeFragment.isDragging) {
                // A short 200 ms scale from 1.07 by 1.04 back to normal size marks the start of
                // drag mode.
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_X, 1.07f, 1.00f))
                        .with(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_Y, 1.04f, 1.00f));
                set.setDuration(200);
                set.start();
                int iconSize = Launcher.gridSpacing / 2;
                // Only overlayLayout's children are searched, so a tile outside it gets the
                // animation but does not start drag mode. The count is taken before the controls
                // are added, so the new views are not visited.
                int totalChild = HomeFragment.overlayLayout.getChildCount();
                for (int i = 0; i < totalChild; i++) {
                    if (HomeFragment.overlayLayout.getChildAt(i) instanceof RelativeLayout) {
                        RelativeLayout view = (RelativeLayout) HomeFragment.overlayLayout.getChildAt(i);

                        // The pressed tile becomes the selection, and its padding is set to 0 so
                        // it looks larger than the others.
                        if (HomeFragment.pressedTile == view) {
                            HomeFragment.selectedTile = HomeFragment.pressedTile;
                            HomeFragment.isDragging = true;
                            // The three controls are added to overlayLayout next to the tile. Each
                            // has its own TileClickListener and is placed by positionTileControls.
                            HomeFragment.settingsControl = new ImageView(Launcher.appContext);
                            RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(iconSize, iconSize);
                            HomeFragment.settingsControl.setLayoutParams(left);
                            HomeFragment.settingsControl.setImageResource(R.drawable.setting);
                            HomeFragment.overlayLayout.addView(HomeFragment.settingsControl);

                            HomeFragment.expandControl = new ImageView(Launcher.appContext);
                            RelativeLayout.LayoutParams down = new RelativeLayout.LayoutParams(iconSize, iconSize);
                            HomeFragment.expandControl.setLayoutParams(down);
                            HomeFragment.expandControl.setImageResource(R.drawable.exapnd);
                            HomeFragment.overlayLayout.addView(HomeFragment.expandControl);

                            HomeFragment.deleteControl = new ImageView(Launcher.appContext);
                            RelativeLayout.LayoutParams up = new RelativeLayout.LayoutParams(iconSize, iconSize);
                            HomeFragment.deleteControl.setLayoutParams(up);
                            HomeFragment.deleteControl.setImageResource(R.drawable.delete);
                            HomeFragment.overlayLayout.addView(HomeFragment.deleteControl);

                            HomeFragment.settingsControl.setOnClickListener(new TileClickListener());
                            HomeFragment.expandControl.setOnClickListener(new TileClickListener());
                            HomeFragment.deleteControl.setOnClickListener(new TileClickListener());

                            view.setPadding(0, 0, 0, 0);
                            TileLayoutUtils.positionTileControls(view);
                        } else {
                            // Each other tile gets unitSize padding, so it looks smaller than the
                            // selected one.
                            view.setPadding(Launcher.unitSize, Launcher.unitSize, Launcher.unitSize, Launcher.unitSize);
                        }
                    }

                }
            }
            else if(HomeFragment.isDragging && HomeFragment.pressedTile != null && HomeFragment.pressedTile != HomeFragment.selectedTile){
                 // A long press on another tile while dragging moves the selection, like a tap
                 // does.
                 selectTile(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        /**
         * Moves the controls to pressedTile, gives it no padding and gives the old selection
         * unitSize padding.
         */
        private void selectTile(MotionEvent e){
            TileTouchListener.lastEvent = e;
            TileLayoutUtils.positionTileControls(HomeFragment.pressedTile);
            if(HomeFragment.pressedTile!=null) {
                HomeFragment.pressedTile.setPadding(0, 0, 0, 0);
            }
            // Callers only call this when the two tiles differ. If they were the same tile, this
            // line would undo the zero padding just set.
            if(HomeFragment.selectedTile != null) {
                HomeFragment.selectedTile.setPadding(Launcher.unitSize, Launcher.unitSize, Launcher.unitSize, Launcher.unitSize);
            }
            HomeFragment.selectedTile = null;
            HomeFragment.selectedTile = HomeFragment.pressedTile;
        }
    }
}
