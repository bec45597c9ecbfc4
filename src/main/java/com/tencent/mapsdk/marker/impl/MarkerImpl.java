/*
 * Keeps one map marker's state and its Android views on the map view: a marker view placed by
 * geographic position and anchor, and an optional info window view added just above it. The
 * constructor copies the options, converts GPS coordinates when asked, builds a gesture detector
 * and calls addToMap, which creates a default image view if needed, adds it and reapplies alpha,
 * rotation and visibility. Setters update the stored field and the live view, and those that move
 * the marker call layoutInfoWindow so the window follows. Taps toggle the info window or go to the
 * click listener; a long press starts a drag that follows touch moves until release. Hiding
 * animates the window and hands its removal to MarkerAnimationListener and InfoWindowRemoveTask,
 * which null infoWindowView.
 */
package com.tencent.mapsdk.marker.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tencent.mapsdk.internal.core.MapContext;
import com.tencent.mapsdk.internal.core.OverlayManager;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * 地图标记实现类
 */
public final class MarkerImpl {

    /**
     * Shared by all instances; getMarkerId pre-increments it, so ids run Marker1, Marker2 and so
     * on, and this class never resets it.
     */
    private static int markerCount = 0;

    /**
     * Animation resource ids for the info window; -1 selects the built-in animations in
     * showInfoWindow and hideInfoWindow.
     */
    private int infoWindowShowAnim = -1;
    private int infoWindowHideAnim = -1;
    private String title;
    private String snippet;
    private LatLng position;
    private BitmapDescriptor icon = null;
    private boolean visible = true;
    private boolean draggable = false;
    /**
     * True only between a long press on a draggable marker and the next ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean dragging = false;
    /**
     * Records whether the info window was open when a drag began, so the drag end can reopen it.
     */
    private boolean infoWindowWasShown = false;
    private boolean gps = false;
    /**
     * Anchor as fractions of the view's measured size; the defaults 0.5 and 1 put it at the bottom
     * centre.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float alpha = 1f;

    MapContext mapContext;
    MapView mapView;

    //覆盖物管理器
    OverlayManager overlayManager;

    /**
     * Starts as 25 and is multiplied by display density in the constructor, e.g. 50 px at density
     * 2; while dragging, the marker is placed this many pixels above the touch point.
     */
    private int infoWindowOffset = 25;

    private float rotation = 0;

    private Context context;

    private View markerView;

    /**
     * Package-visible so InfoWindowRemoveTask can detach it and set it back to null; non-null and
     * attached means the window is shown.
     */
    View infoWindowView;

    private String markerId;

    private GestureDetector gestureDetector;

    /**
     * Created on first need and then reused by every marker that has no icon of its own.
     */
    private static BitmapDescriptor defaultIcon;

    /**
     * Start is exclusive and end inclusive, so a rotation of exactly 45 is not in (45, 135] and
     * falls to the top-edge case in getInfoWindowOffset.
     */
    private static boolean isAngleInRange(final float an,
            final float start,
            final float end) {
        return (an > start) && (an <= end);
    }

    /**
     * Needs position, anchor and gestureDetector already set; the constructor and setMarkerView
     * call it.
     */
    private void addToMap() {
        //如果View尚未初始化，为其设置图标，若图标尚未设置，设置为默认图标
        if (markerView == null) {
            if (this.icon == null) {
                if (defaultIcon == null) {
                    defaultIcon = BitmapDescriptorFactory.defaultMarker();
                }
                this.icon = defaultIcon;
            }
            // Reached only when no custom view was given; the default view is an ImageView showing
            // the icon bitmap.
            markerView = new ImageView(context);
            ((ImageView) markerView).setImageBitmap(this.icon.getBitmap());
        }
        // Measuring must come before createLayoutParams, because the anchor offset is computed
        // from the measured size.
        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        MapView.LayoutParams markerParams = createLayoutParams();
        mapView.addView(markerView, markerParams);
        // Reapplies the stored values to the newly added view; setRotation here also normalizes
        // the raw angle copied in the constructor.
        setAlpha(this.alpha);
        setRotation(this.rotation);
        setVisible(this.visible);

        //为View添加触摸事件
        final MarkerImpl self = this;
        View.OnTouchListener markerViewListener = new View.OnTouchListener() {
            public boolean onTouch(final View v,
                    final MotionEvent event) {
                // MOVE and UP/CANCEL act only while dragging; every other event, and these when
                // not dragging, go to gestureDetector, where a long press starts the drag.
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends a drag: raises the marker, reopens the info window if the drag closed
                    // it, then reports onMarkerDragEnd.
                    if (draggable && dragging) {
                        dragging = false;
                        bringToFront();
                        if (infoWindowWasShown) {
                            showInfoWindow();
                            infoWindowWasShown = false;
                        }
                        //拖拽结束
                        if (overlayManager.getOnMarkerDragListener() != null) {
                            overlayManager.getOnMarkerDragListener().onMarkerDragEnd(new Marker(self));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (draggable && dragging) {
                        // Reads the overlay manager's last touch event rather than this event, and
                        // shifts y up by infoWindowOffset before converting the screen point to a
                        // LatLng.
                        float oX = overlayManager.getLastTouchEvent().getX();
                        float oY = overlayManager.getLastTouchEvent().getY();
                        //设置坐标
                        setPosition(mapContext.getProjection().fromScreenLocation((int) oX, (int) (oY - infoWindowOffset)));
                        //拖拽中
                        if (overlayManager.getOnMarkerDragListener() != null) {
                            overlayManager.getOnMarkerDragListener().onMarkerDrag(new Marker(self));
                        }
                        // Consuming the move keeps it away from gestureDetector while dragging.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                default:
                    break;
                }
                return gestureDetector.onTouchEvent(event);
            }
        };
        markerView.setOnTouchListener(markerViewListener);
    }

    /**
     * Negates the anchor pixel as the offsets from position; e.g. a 40x60 view with anchor (0.5,
     * 1) gets offsets (-20, -60), putting its bottom centre on the point.
     */
    private MapView.LayoutParams createLayoutParams() {
        PointF anchor = getAnchorPixel();
        MapView.LayoutParams markerParams = new MapView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                position, -(int) anchor.x, -(int) anchor.y,
                Gravity.NO_GRAVITY);
        return markerParams;
    }

    /**
     * 获取锚点坐标，像素单位
     */
    private PointF getAnchorPixel() {
        PointF anchorPixel = new PointF();
        anchorPixel.x = markerView.getMeasuredWidth() * anchorU;
        anchorPixel.y = markerView.getMeasuredHeight() * anchorV;
        return anchorPixel;
    }

    /**
     * 获取信息窗体基于图钉锚点的坐标偏移，像素单位
     */
    private PointF getInfoWindowOffset() {
        PointF offset = new PointF();
        PointF markerPixel = null;
        // Picks the midpoint of the unrotated edge that the clockwise rotation turns to the top:
        // left for (45, 135], bottom for (135, 225], right for (225, 315], top otherwise.
        if (isAngleInRange(rotation, 45f, 135f)) {
            markerPixel = new PointF(0.0f, markerView.getMeasuredHeight() * 0.5f);
        } else if (isAngleInRange(rotation, 135f, 225f)) {
            markerPixel = new PointF(markerView.getMeasuredWidth() * 0.5f, markerView.getMeasuredHeight());
        } else if (isAngleInRange(rotation, 225f, 315f)) {
            markerPixel = new PointF(markerView.getMeasuredWidth(), markerView.getMeasuredHeight() * 0.5f);
        } else {
            markerPixel = new PointF(markerView.getMeasuredWidth() * 0.5f, 0);
        }
        PointF anchorPixel = getAnchorPixel();
        // Converts that edge point to polar form around the anchor, with y measured upward: r is
        // the distance and angle is measured from straight up toward the right.
        float r = (float) Math.sqrt((markerPixel.x - anchorPixel.x) * (markerPixel.x - anchorPixel.x)
                + (-(markerPixel.y) + anchorPixel.y) * (-(markerPixel.y) + anchorPixel.y));
        double angle = Math.atan(((markerPixel.x - anchorPixel.x)) / (-(markerPixel.y) + anchorPixel.y));
        //atan只返回两个象限的角度，按方向补正
        if (markerPixel.x - anchorPixel.x > 0 && -(markerPixel.y) + anchorPixel.y < 0 ||
                markerPixel.x - anchorPixel.x < 0 && -(markerPixel.y) + anchorPixel.y < 0) {
            angle = Math.PI + angle;
        }
        // Adding the rotation in radians turns the vector as the view turns; sin and cos then give
        // screen offsets with y down. E.g. a 40x60 view, anchor (0.5, 1), rotation 90: left
        // midpoint (0, 30) gives r ≈ 36.1 and angle ≈ -0.588 + 1.571 = 0.983, so the offset is
        // about (30, -20); at rotation 0 the same view gives (0, -60).
        angle += rotation / 180f * Math.PI;

        offset.x = (float) (r * Math.sin(angle));
        offset.y = -(float) (r * Math.cos(angle));
        return offset;
    }

    /**
     * Repositions a shown window after a marker change by removing it and re-adding it with a
     * freshly computed offset.
     */
    private void layoutInfoWindow() {
        if (isInfoWindowShown()) {
            //图片动画打断
            infoWindowView.clearAnimation();
            //先移除
            mapView.removeView(infoWindowView);
            //重新计算信息窗体的位置
            PointF infoWindowOffset = getInfoWindowOffset();
            MapView.LayoutParams infoWindowViewParams = new MapView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    position, (int) infoWindowOffset.x, (int) infoWindowOffset.y,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Inserting at the marker's index plus one keeps the window drawn directly over its
            // own marker.
            int markerViewIndex = mapView.indexOfChild(markerView);
            mapView.addView(infoWindowView, markerViewIndex + 1, infoWindowViewParams);
        }
    }

    private void refreshInfoWindowText() {
        // Only the built-in InfoWindow gets new text; a view from the adapter keeps whatever it
        // had.
        if (isInfoWindowShown() && infoWindowView instanceof InfoWindow) {
            ((InfoWindow) infoWindowView).titleView.setText(title);
            ((InfoWindow) infoWindowView).snippetView.setText(snippet);
        }
    }

    /**
     * 获取图钉View
     */
    public View getMarkerView() {
        return markerView;
    }

    /**
     * 设置旋转角度
     * 
     * @param rotation 旋转角度
     */
    @SuppressLint("NewApi")
    public void setRotation(float rotation) {
        //归一化
        rotation = (rotation + 360) % 360;
        // After normalizing, -90 becomes 270 and 450 becomes 90. Older platforms lack
        // View.setRotation, so a zero-length RotateAnimation held with fillAfter turns the view
        // from the old angle to the new one around the anchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotationAnim = new RotateAnimation(
                    this.rotation, rotation,
                    RotateAnimation.RELATIVE_TO_SELF, anchorU,
                    RotateAnimation.RELATIVE_TO_SELF, anchorV);
            rotationAnim.setFillAfter(true);
            rotationAnim.setDuration(0);
            markerView.clearAnimation();
            markerView.startAnimation(rotationAnim);
        } else {
            // The pivot is the anchor pixel, so the view turns around the point that sits on the
            // map position.
            PointF anchorPixel = getAnchorPixel();
            markerView.setPivotX(anchorPixel.x);
            markerView.setPivotY(anchorPixel.y);
            markerView.setRotation(rotation);
        }
        // The stored angle must be updated before layoutInfoWindow, which reads it through
        // getInfoWindowOffset.
        this.rotation = rotation;
        layoutInfoWindow();
    }

    public void setAnchor(float u, float v) {
        // Does nothing when both values are unchanged; otherwise the layout offset, the rotation
        // pivot and the info window position are all recomputed from the new anchor.
        if (this.anchorU != u || this.anchorV != v) {
            this.anchorU = u;
            this.anchorV = v;
            //重新设置Layout
            MapView.LayoutParams markerViewParams = createLayoutParams();
            this.markerView.setLayoutParams(markerViewParams);
            this.setRotation(this.rotation);
            layoutInfoWindow();
        }
    }

    /**
     * 设置信息窗弹出动画
     */
    public void setInfoWindowShowAnimation(int animId) {
        this.infoWindowShowAnim = animId;
    }

    /**
     * The old view is taken off the map, and addToMap adds the given view as it is, with touch
     * handling, instead of making an ImageView.
     */
    public void setMarkerView(View markerView) {
        if (this.markerView != null) {
            mapView.removeView(this.markerView);
        }
        this.markerView = markerView;
        addToMap();
        layoutInfoWindow();
    }

    /**
     * 设置图钉图标
     */
    public void setIcon(final BitmapDescriptor icon) {
        // The icon is always stored, but only an ImageView marker view displays it; a custom view
        // is left unchanged.
        this.icon = icon;
        //更新UI
        if (markerView != null && markerView instanceof ImageView) {
            ((ImageView) markerView).setImageBitmap(this.icon.getBitmap());
        }
    }

    /**
     * 设置地理坐标
     */
    public void setPosition(final LatLng position) {
        // Updates the point on the existing layout params instead of rebuilding them, so
        // markerView must already be on the map; an open info window moves with it.
        this.position = position;
        ((MapView.LayoutParams) markerView.getLayoutParams()).setPoint(position);
        mapView.layout(markerView);
        if (infoWindowView != null) {
            ((MapView.LayoutParams) infoWindowView.getLayoutParams()).setPoint(position);
            mapView.layout(infoWindowView);
        }
    }

    /**
     * 设置SubTitle
     */
    public void setSnippet(final String subTitle) {
        this.snippet = subTitle;
        refreshInfoWindowText();
    }

    /**
     * 设置可见性
     */
    public void setVisible(final boolean visible) {
        // Hiding also closes the info window, but showing again does not reopen it.
        if (visible) {
            markerView.setVisibility(View.VISIBLE);
        } else {
            markerView.setVisibility(View.GONE);
            //隐藏infoWindow
            if (isInfoWindowShown()) {
                hideInfoWindow();
            }
        }
        this.visible = visible;
    }

    /**
     * 更新在地图上的显示
     */
    public void updateInMap() {
        mapContext.getMarkerManager().update(getMarkerId());
    }

    /**
     * 设置透明度
     */
    public void setAlpha(float alpha) {
        // Clamps to [0, 1], e.g. 1.5 becomes 1 and -0.2 becomes 0; older platforms get the value
        // through a zero-length AlphaAnimation from the old alpha, held with fillAfter.
        if (alpha < 0f) {
            alpha = 0f;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alphaAnim = new AlphaAnimation(this.alpha, alpha);
            alphaAnim.setFillAfter(true);
            alphaAnim.setDuration(0);
            markerView.clearAnimation();
            markerView.startAnimation(alphaAnim);
        } else {
            markerView.setAlpha(alpha);
        }
        this.alpha = alpha;
    }

    /**
     * 设置信息窗隐藏动画
     */
    public void setInfoWindowHideAnimation(final int animId) {
        this.infoWindowHideAnim = animId;
    }

    /**
     * 设置Title
     */
    public void setTitle(final String title) {
        this.title = title;
        refreshInfoWindowText();
    }

    /**
     * 设置是否可拖拽
     */
    public void setDraggable(final boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Only detaches the views; markerView and infoWindowView keep their references.
     */
    public void removeFromMap() {
        mapView.removeView(markerView);
        mapView.removeView(infoWindowView);
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Stays true while a hide animation plays and until the posted InfoWindowRemoveTask runs,
     * because the view is still attached then.
     */
    public boolean isInfoWindowShown() {
        return infoWindowView != null && infoWindowView.getParent() != null;
    }

    /**
     * 构造函数
     */
    public MarkerImpl(final MapContext mapContext, final MarkerOptions markerOptions) {
        // Map references are set first because addToMap and the gesture callbacks use them.
        this.mapContext = mapContext;
        this.context = MapContext.getContext();
        this.mapView = mapContext.getMapView();
        this.overlayManager = mapContext.getOverlayManager();
        this.gps = markerOptions.isGps();
        if (markerOptions.getPosition() != null) {
            this.position = markerOptions.getPosition();
            // The converted result replaces the given position; its second element goes first into
            // LatLng and its first element second, mirroring the longitude-then-latitude arguments
            // of the call.
            if (gps) {
                try {
                    double[] d = CoordinateConverter.fromGps(markerOptions.getPosition().getLongitude(),
                            markerOptions.getPosition().getLatitude());
                    this.position = new LatLng(d[1], d[0]);
                } catch (Exception e) {
                    // 转换失败时保留原坐标
                }
            }
        }
        // Runs while markerView is still null, so it only stores the icon; a null icon is replaced
        // by the default later in addToMap.
        this.setIcon(markerOptions.getIcon());
        // A view from the options makes addToMap skip creating the ImageView.
        this.markerView = markerOptions.getMarkerView();
        this.anchorU = markerOptions.getAnchorU();
        this.anchorV = markerOptions.getAnchorV();
        this.alpha = markerOptions.getAlpha();
        // Stored raw here; the setRotation call in addToMap normalizes it.
        this.rotation = markerOptions.getRotation();
        this.visible = markerOptions.isVisible();
        this.snippet = markerOptions.getSnippet();
        this.title = markerOptions.getTitle();
        this.draggable = markerOptions.isDraggable();
        // Takes the next sequence number now, so ids follow construction order.
        this.markerId = getMarkerId();
        this.infoWindowHideAnim = markerOptions.getInfoWindowHideAnimation();
        this.infoWindowShowAnim = markerOptions.getInfoWindowShowAnimation();
        // Converts the 25 dp default to pixels for this display.
        infoWindowOffset = (int) (infoWindowOffset * context.getResources().getDisplayMetrics().density);
        final MarkerImpl self = this;
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            // Returning true claims the down event, so the detector goes on to report long presses
            // and taps for this gesture.
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onFling(MotionEvent e1,
                    MotionEvent e2,
                    float velocityX,
                    float velocityY) {
                return false;
            }

            // Starts a drag on a draggable marker: it saves and hides the open window, moves the
            // marker above the finger, then reports onMarkerDragStart.
            public void onLongPress(MotionEvent e) {
                if (draggable) {
                    float oX = overlayManager.getLastTouchEvent().getX();
                    float oY = overlayManager.getLastTouchEvent().getY();
                    dragging = true;
                    infoWindowWasShown = isInfoWindowShown();
                    //隐藏infoWindow
                    if (infoWindowWasShown) {
                        hideInfoWindow();
                    }
                    //设置坐标
                    setPosition(mapContext.getProjection().fromScreenLocation((int) oX, (int) (oY - infoWindowOffset)));
                    //拖拽开始
                    if (overlayManager.getOnMarkerDragListener() != null) {
                        overlayManager.getOnMarkerDragListener().onMarkerDragStart(new Marker(self));
                    }
                }
            }

            public boolean onScroll(final MotionEvent e1,
                    final MotionEvent e2,
                    final float distanceX,
                    final float distanceY) {
                // During a drag the scroll is consumed; otherwise interception is allowed again so
                // the map can take the scroll.
                if (draggable && dragging) {
                    return true;
                } else {
                    mapView.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }

            public void onShowPress(final MotionEvent e) {
            }

            // Raises the marker first; with no click listener a tap toggles the info window and is
            // consumed, otherwise the listener's result is returned.
            public boolean onSingleTapUp(final MotionEvent e) {
                bringToFront();
                //图钉点击事件
                if (overlayManager.getOnMarkerClickListener() == null) {
                    if (isInfoWindowShown()) {
                        hideInfoWindow();
                    } else {
                        showInfoWindow();
                    }
                    return true;
                } else {
                    return overlayManager.getOnMarkerClickListener().onMarkerClick(new Marker(self));
                }
            }
        });
        // Runs last, once position, anchor, alpha, rotation and the gesture detector are all set.
        addToMap();
    }

    /**
     * Does nothing while a window is attached; the adapter's view is used when it returns one,
     * else a built-in InfoWindow with the current title and snippet.
     */
    public void showInfoWindow() {
        if (!isInfoWindowShown()) {
            if (overlayManager.getInfoWindowAdapter() != null) {
                Marker current = new Marker(this);
                infoWindowView = overlayManager.getInfoWindowAdapter().getInfoWindow(current);
                if (infoWindowView == null) {
                    infoWindowView = new InfoWindow(context, title, snippet);
                }
            } else {
                infoWindowView = new InfoWindow(context, title, snippet);
            }
            //计算基于Marker的显示坐标
            PointF infoWindowOffset = getInfoWindowOffset();
            MapView.LayoutParams infoWindowViewParams = new MapView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    position, (int) infoWindowOffset.x, (int) infoWindowOffset.y,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Placed right after the marker view in child order, so the window draws over its
            // marker but under views at later indices.
            int markerViewIndex = mapView.indexOfChild(markerView);
            mapView.addView(infoWindowView, markerViewIndex + 1, infoWindowViewParams);
            //设置显示动画
            Animation anim;
            if (infoWindowShowAnim != -1) {
                anim = AnimationUtils.loadAnimation(context, infoWindowShowAnim);
            } else {
                // Default pop-in: AnimationSet(false) lets each scale keep its own interpolator;
                // one grows from 0 to 1.1 over 150 ms, the other starts at 150 ms and scales 1.0
                // to 0.9 over 100 ms, both pivoting at the bottom centre.
                AnimationSet animationSet = new AnimationSet(false);
                ScaleAnimation anim0 = new ScaleAnimation(0f, 1.1f, 0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                anim0.setDuration(150);
                anim0.setInterpolator(new AccelerateInterpolator());
                ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                anim1.setDuration(100);
                anim1.setInterpolator(new DecelerateInterpolator());
                anim1.setStartOffset(150);
                animationSet.addAnimation(anim0);
                animationSet.addAnimation(anim1);
                anim = animationSet;
            }
            infoWindowView.startAnimation(anim);
            final MarkerImpl self = this;
            // A new click listener is set on each show; it reports window taps only when an info
            // window click listener exists.
            infoWindowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (overlayManager.getOnInfoWindowClickListener() != null) {
                        overlayManager.getOnInfoWindowClickListener().onInfoWindowClick(new Marker(self));
                    }
                }
            });
        }
    }

    public void hideInfoWindow() {
        // Plays the hide animation and leaves removal to MarkerAnimationListener once it ends, so
        // the view stays attached in the meantime.
        if (isInfoWindowShown()) {
            //图片动画打断
            infoWindowView.clearAnimation();
            Animation anim;
            if (infoWindowHideAnim != -1) {
                anim = AnimationUtils.loadAnimation(context, infoWindowHideAnim);
            } else {
                // Default fade-out: AnimationSet(true) shares one accelerate interpolator and a
                // 100 ms duration between a fade to 0 and a shrink to 0 around the bottom centre.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setInterpolator(new AccelerateInterpolator());
                AlphaAnimation anim0 = new AlphaAnimation(1f, 0f);
                animationSet.addAnimation(anim0);
                ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                animationSet.addAnimation(anim1);
                animationSet.setDuration(100);
                anim = animationSet;
            }
            // A custom hide animation gets this listener too, so its end also triggers the
            // removal.
            anim.setAnimationListener(new MarkerAnimationListener(this));
            infoWindowView.startAnimation(anim);
        }
    }

    /**
     * 获取Title
     */
    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hash and equality both rest on the id, so two instances are equal only when their ids
        // match.
        return this.getMarkerId().hashCode();
    }

    /**
     * 获取SubTitle
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * 获取位置
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * 获取旋转角度，单位：角度
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * 获取可见性
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 获取当前Marker的ID 格式：Marker+SeqNo
     */
    public String getMarkerId() {
        if (markerId == null) {
            // The first call fixes the id, e.g. the third marker constructed gets Marker3.
            markerId = "Marker" + ++markerCount;
        }
        return markerId;
    }

    /**
     * 将该Marker覆盖物至于图层最上方
     */
    public void bringToFront() {
        // Re-adding at the end of the child list draws the marker above the others;
        // layoutInfoWindow then puts its window back just above it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            markerView.clearAnimation();
        }
        mapView.removeView(markerView);
        mapView.addView(markerView);
        layoutInfoWindow();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof MarkerImpl)) {
            return false;
        }
        // instanceof already rules out null; the hash comparison is a quick first test and the id
        // comparison decides.
        return (obj.hashCode() == this.hashCode() && ((MarkerImpl) obj).getMarkerId().equals(this.getMarkerId()));
    }

    /**
     * 获取透明度
     */
    public float getAlpha() {
        return alpha;
    }
}
