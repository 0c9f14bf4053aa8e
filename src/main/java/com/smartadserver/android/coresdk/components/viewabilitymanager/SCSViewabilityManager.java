package com.smartadserver.android.coresdk.components.viewabilitymanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.coresdk.util.SCSUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class used to monitor viewability status of a view.
 */
public class SCSViewabilityManager {

    /**
     * TAG
     */
    private static final String TAG = SCSViewabilityManager.class.getSimpleName();

    /**
     * Timer interval for checking viewability status (in ms)
     */
    public static final int TIMER_INTERVAL_MS = 250;

    /**
     * Listener associated with the viewability manager object
     */
    @Nullable
    private SCSViewabilityManagerListener listener;

    /**
     * Timer used to check viewability status (see TIMER_INTERVAL_MS)
     */
    @Nullable
    private Timer timer;

    /**
     * Last viewability status reported by the viewability manager
     */
    @Nullable
    private SCSViewabilityStatus lastViewabilityStatus;

    /**
     * The view to be tracked (the "ad view").
     */
    @NonNull
    private View view;

    /**
     * The "parent" view, relative to which the position of the tracked view is measured.
     */
    @NonNull
    private View referenceView;

    /**
     * SCSViewabilityManager constructor
     *
     * @param viewToTrack   the view to be tracked (the "ad view").
     * @param referenceView the "parent" view, relative to which the position of the tracked view is measured.
     * @param listener      The listener associated with this viewability manager object
     */
    public SCSViewabilityManager(@NonNull View viewToTrack,
                                 @NonNull View referenceView,
                                 @Nullable SCSViewabilityManagerListener listener) {
        // No tracking starts here; startViewabilityTracking must be called.
        this.view = viewToTrack;
        this.referenceView = referenceView;
        this.listener = listener;
    }

    /**
     * Static factory method used for creating a SCSViewabilityManager with the "default" reference parent view,
     * i.e. the root content view for the current activity (root of the view hierarchy).
     */
    @Nullable
    public static SCSViewabilityManager fromDefaultReferenceView(@NonNull Context context,
                                                                 @NonNull View viewToTrack,
                                                                 @Nullable SCSViewabilityManagerListener listener) {

        // Get reference view and create viewability manager if OK
        View referenceView = getDefaultReferenceView(context, viewToTrack);

        // Null is returned when neither the root view nor its android.R.id.content child is a
        // FrameLayout.
        if (referenceView != null) {
            return new SCSViewabilityManager(viewToTrack, referenceView, listener);
        }
        return null;
    }

    /**
     * Getter / Setter
     */
    @Nullable
    public SCSViewabilityManagerListener getListener() {
        return listener;
    }

    public void setListener(@Nullable SCSViewabilityManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Start viewability tracking.
     * This method allows starting tracking the viewability of a view / ad.
     */
    public void startViewabilityTracking() {

        // Clear last tracking status
        lastViewabilityStatus = null;

        // Start tracking timer
        startViewabilityTimer();
    }

    /**
     * Stop viewability tracking.
     * This method allows stopping tracking the viewability of a view / ad.
     */
    public void stopViewabilityTracking() {

        // Stop tracking timer
        stopViewabilityTimer();

        // Publish a final status update
        SCSUtil.getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper because the view is queried there. The listener gets
                // one last status after the timer stops. This update runs even though the timer is
                // already cancelled.
                viewabilityStatusUpdate();
            }
        });
    }

    /**
     * Get current viewability status.
     * This method allows reading the viewability status of a view / ad.
     */
    @NonNull
    public SCSViewabilityStatus getViewabilityStatus() {

        // The percentage is computed first and passed in. The default isViewable ignores it, but
        // overrides can use it.
        double viewabilityPercentage = viewabilityPercentage();
        boolean isViewable = isViewable(viewabilityPercentage);

        return new SCSViewabilityStatus(isViewable, viewabilityPercentage);
    }

    /**
     * Based on predefined viewability rules, check if the tracked view should be considered viewable.
     * This method can be overriden in subclasses to implement custom logic.
     */
    boolean isViewable(double viewabilityPercentage) {
        // Default implementation: The view is considered viewable if the view and its hierarchy are viewable
        // AND the app is viewable.
        return isViewAndHierarchyViewable(view) && isApplicationViewable();
    }

    /**
     * Returns true if the supplied view is in viewable state and all its ancestors are also viewable.
     * If any view in the view hierarchy has visibility different from VISIBLE or an alpha <= 0, it's not viewable and all its children aren't too.
     */
    private boolean isViewAndHierarchyViewable(View view) {
        // check all views in the view hierarchy up to the root
        View nextViewToCheck = view;
        // Walks up the parents until a parent is not a View. For a detached view, the walk stops
        // at its own root.
        do {
            // check the current view
            if (!isIndividualViewViewable(nextViewToCheck)) {
                return false;
            }
            // get the parent, if it's a View
            if (nextViewToCheck.getParent() instanceof View) {
                nextViewToCheck = (View) nextViewToCheck.getParent();
            } else {
                nextViewToCheck = null;
            }
        } while (nextViewToCheck != null);
        return true;
    }

    /**
     * Returns true if the supplied view's visibility is just VISIBLE ignoring its ancestor's ones and alpha is greater than zero.
     */
    private boolean isIndividualViewViewable(View view) {
        // A fully transparent view counts as not viewable even when VISIBLE.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.0F;
    }

    /**
     * Check if the current app is in viewable state, based on the window visibility of the tracked view.
     */
    protected boolean isApplicationViewable() {
        // Only the window's visibility is checked here, not the view's own flags.
        return view.getWindowVisibility() == View.VISIBLE;
    }

    /**
     * Determine the viewable surface ratio of the tracked view
     */
    private double viewabilityPercentage() {

        double result = 0;

        // Get visible rect
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is shown, and the ratio then
        // stays 0.
        boolean visible = view.getGlobalVisibleRect(visibleRect);

        if (visible) {

            Rect currentBounds = currentBounds();

            // Widths and heights are cast before multiplying, so the product is computed in double
            // rather than int arithmetic.
            double currentArea = Math.abs((double) currentBounds.width() * (double) currentBounds.height());
            double finalArea = Math.abs((double) visibleRect.width() * (double) visibleRect.height());

            // Only sizes are compared, so the different origins of the two rects do not matter. A
            // 400x300 view with top padding 20 has a bounds area of 400x280 = 112000. A visible
            // rect of 400x150 then gives 60000 / 112000 ≈ 0.54.
            result = finalArea / currentArea;
        }

        return result;
    }

    /**
     * Current bounds (frame) of the tracked view
     */
    @NonNull
    private Rect currentBounds() {

        Rect currentBounds = new Rect();

        // Visible view paddings (if any)
        int topPadding = view.getPaddingTop();

        // Frame in superview
        int finalX, finalY;

        // Get tracked view absolute position
        int[] localPosition = new int[2];
        // Screen position minus the reference rect's padded top-left gives the position relative
        // to the reference view's content area.
        view.getLocationOnScreen(localPosition);

        // Get the reference view absolute position
        Rect referenceViewRect = referenceViewRect();

        finalX = localPosition[0] - referenceViewRect.left;
        finalY = localPosition[1] - referenceViewRect.top;

        // The top padding is excluded from the frame. With y 100, padding 20 and height 300, the
        // top becomes 120 and the bottom stays at 400.
        finalY += topPadding;

        currentBounds.set(finalX, finalY, finalX + view.getWidth(), finalY + view.getHeight() - topPadding);

        return currentBounds;
    }

    /**
     * Position in absolute coords (rectangle) of the reference view
     */
    private Rect referenceViewRect() {

        // Create the rectangle with the global coords of the parent view
        Rect expandParentViewRect = new Rect();
        referenceView.getGlobalVisibleRect(expandParentViewRect);
        // Only left and top come from the visible rect. The right and bottom edges use the full
        // width and height, so a clipped reference view keeps its real size.
        expandParentViewRect.right = expandParentViewRect.left + referenceView.getWidth();
        expandParentViewRect.bottom = expandParentViewRect.top + referenceView.getHeight();

        // Finally take care of parent padding
        expandParentViewRect.top += referenceView.getPaddingTop();
        // Each side is inset by its padding.
        expandParentViewRect.bottom -= referenceView.getPaddingBottom();
        expandParentViewRect.left += referenceView.getPaddingLeft();
        expandParentViewRect.right -= referenceView.getPaddingRight();

        return expandParentViewRect;
    }

    /**
     * Start the timer allowing to check if the viewability status should be changed
     */
    private void startViewabilityTimer() {

        // Only one timer runs at a time. Repeated starts reuse it but still clear
        // lastViewabilityStatus.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Note: "this" corresponds to the TimerTask (not the outer SCSViewabilityManager)
                    SCSUtil.getMainLooperHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Calls SCSViewabilityManager viewabilityStatusUpdate(), private to SCSViewabilityManager
                            viewabilityStatusUpdate();
                        }
                    });
                }
            }, 0, TIMER_INTERVAL_MS);
        }
    }

    /**
     * Stop the viewability status timer
     */
    private void stopViewabilityTimer() {

        if (timer != null) {
            // Cancelling does not withdraw runnables already posted to the main looper, so an
            // update may still arrive after the stop.
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Each time the checker timer fires, this method is called to compute the viewability status of the tracked view.
     * This method also notifies any attached listener if the status changed.
     */
    private void viewabilityStatusUpdate() {
        // Get current viewability status
        SCSViewabilityStatus currentViewabilityStatus = getViewabilityStatus();

        // If first update OR if new status differs from previous status
        if (lastViewabilityStatus == null || !currentViewabilityStatus.equals(lastViewabilityStatus)) {
            // Then the viewability status has changed => notify listener, if any
            if (listener != null) {
                // The first update after a start always notifies. Afterwards, any change in the
                // viewable flag or in the exact ratio notifies.
                listener.onViewabilityStatusChange(currentViewabilityStatus);
            }
        }

        // Update last viewability status to current
        lastViewabilityStatus = currentViewabilityStatus;
    }

    /**
     * Get the "default" reference parent view, i.e. by retrieving the "main" content view for the current activity (root of the view hierarchy)
     *
     * @param context the context
     * @param view    the view to be tracked (eg. an ad view)
     * @return the root view if it is a FrameLayout, otherwise the content view matching the "R.id.content" id, or null if it could not be found for the supplied view.
     */
    @Nullable
    private static FrameLayout getDefaultReferenceView(@NonNull Context context, @NonNull View view) {

        FrameLayout referenceView = null;

        // Get the "root" view of the current activity or of the view itself if the context is not an activity.
        View rootContentOfView = getRootContentView(context, view);

        // A FrameLayout root is used directly. Otherwise the android.R.id.content child is tried,
        // and any other type gives null.
        if (rootContentOfView instanceof FrameLayout) {
            referenceView = (FrameLayout) rootContentOfView;
        } else if (rootContentOfView != null) {
            // Look for the content view in the root content view
            rootContentOfView = rootContentOfView.findViewById(android.R.id.content);

            if (rootContentOfView instanceof FrameLayout) {
                referenceView = (FrameLayout) rootContentOfView;
            }
        }

        return referenceView;
    }


    /**
     * Get the root view of the hierarchy relative to a context or a view.
     *
     * @param context if context is an activity, returns the activity window decor view, otherwise the root view of the supplied view.
     * @return the root view of the hierarchy relative to a context or a view.
     */
    @Nullable
    private static View getRootContentView(@NonNull Context context, @NonNull View view) {

        View rootContentView;

        if (context instanceof Activity) {
            // For an Activity, the window's decor view is used. Otherwise, the tracked view's own
            // root is used.
            rootContentView = ((Activity) context).getWindow().getDecorView();
        } else {
            rootContentView = view.getRootView();
        }

        return rootContentView;
    }
}
