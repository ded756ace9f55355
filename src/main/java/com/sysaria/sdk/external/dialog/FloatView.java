/*
 * A floating ball lives inside a FloatDragView and opens a five-item menu sideways when tapped. A
 * tap reveals the ball when it is hidden; otherwise it toggles the menu unless a drag is in
 * progress. toggleExpand picks the left or right container from the side FloatDragView reports,
 * attaches the shared menuView, and runs a 300 ms width-and-alpha animation. Item taps close the
 * menu first, then report a position from 0 to 4 to the OnItemClickListener. initFloatView must
 * run before any tap, since every click path uses floatDragView.
 */
package com.sysaria.sdk.external.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class FloatView extends FrameLayout {



    FrameLayout flView;
    FrameLayout flLeftView;
    FrameLayout flRightView;

    View menuView;
    View llMenu1;
    View llMenu2;
    View llMenu3;
    View llMenu4;
    View llMenu5;
    TextView tvMenu3;


    /**
     * Created only in initFloatView and null before it; the tap handler and toggleExpand use it
     * directly.
     */
    FloatDragView floatDragView;

    OnItemClickListener clickListener;

    /**
     * True while the menu is open or opening; it flips at the end of every toggleExpand call.
     */
    private boolean isExpand;

    /**
     * The latest menu animation, kept so that a new toggle can finish it first.
     */
    private ValueAnimator menuAnimator;

    private boolean isAuth;

    private boolean isBindPhone;


    private ItemClickListener itemClickListener = new ItemClickListener();

    public FloatView(@NonNull Context context) {
        this(context, null);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);




        View root = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("rgsdk_view_float_menu"), null);

        // root holds the ball and its left and right containers and is added to this view;
        // menuView is inflated on its own with no parent and moves into a container only when the
        // menu opens.
        menuView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("rgsdk_view_float_menu_item"), null);

        flLeftView = (FrameLayout) root.findViewById(ResourceHelper.getViewId("fl_left"));
        flRightView = (FrameLayout) root.findViewById(ResourceHelper.getViewId("fl_right"));
        flView = (FrameLayout) root.findViewById(ResourceHelper.getViewId("fl_view"));

        llMenu1 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_1"));
        llMenu2 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_2"));
        llMenu3 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_3"));
        llMenu4 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_4"));
        llMenu5 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_5"));

        tvMenu3 = (TextView) menuView.findViewById(ResourceHelper.getViewId("tv_menu_3"));


        llMenu1.setOnClickListener(itemClickListener);
        llMenu2.setOnClickListener(itemClickListener);
        llMenu3.setOnClickListener(itemClickListener);
        llMenu4.setOnClickListener(itemClickListener);
        llMenu5.setOnClickListener(itemClickListener);




        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

             // When the ball is hidden, a tap only reveals it and leaves the menu as it is; taps
             // during a drag are ignored, so dragging does not open the menu.
             setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FloatView","onClick");
                if(floatDragView.isHidden()){
                    floatDragView.reveal();
                }else {
                    if(!floatDragView.isDragging()){
                        toggleExpand();
                    }

                }

            }
        });

    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    /**
     * Relabels menu item 3 at once: bound users see the unbind title, others see the bind title.
     */
    public void setIsBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
        if(tvMenu3!=null){
            tvMenu3.setText(bindPhone?ResourceHelper.getString("title_unbind_phone") :ResourceHelper.getString("title_bind_phone"));

        }
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;

    }


    /**
     * 切换菜单
     */
    private void toggleExpand(){

        // A tap while the menu still folds or unfolds first runs that animation to its last frame.
        if(menuAnimator != null && menuAnimator.isRunning()){
            menuAnimator.end();
        }
        ViewGroup layout;
        // The two sides use different animations: only the left one also shifts the ball's left
        // margin as the menu width changes.
        if(floatDragView.isMenuOnRight()){
            layout = flRightView;
        }else {
            layout = flLeftView;
        }

        if(isExpand){
            layout.setOnClickListener(null);
            if(!floatDragView.isMenuOnRight()){
                startLeftMenuAnimation(true,layout);
            }else {
                startRightMenuAnimation(true,layout);
            }
            // Queued on the container's message queue, so onMenuCollapsed runs soon after this
            // call rather than when the collapse animation ends.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    floatDragView.onMenuCollapsed();
                }
            });

        }else {
            // Attaching works because any pending collapse was ended above, and its last frame
            // detached menuView, so the view has no parent here.
            layout.setVisibility(VISIBLE);
            layout.addView(menuView);

            if(!floatDragView.isMenuOnRight()){
                startLeftMenuAnimation(false,layout);
            }else {
                startRightMenuAnimation(false,layout);
            }


        }
        // Both calls get the state from before the toggle: true means the menu is now closing,
        // false that it is opening.
        floatDragView.updateMenuState(isExpand);
        floatDragView.updateDragState(isExpand);

        isExpand = !isExpand;
    }





    /**
     * 左边的UI动画
     */
    private void startLeftMenuAnimation(final boolean collapse,final ViewGroup layout){
        // Example: with dip2px results of width 295, ballWidth 53 and gap 4, and a parent 1080 wide,
        // the fully open frame gives a margin of 1080-53-295-4 = 728. The last collapse frame,
        // with ballWidth 52 and half the gap, gives 1080-52-0-2 = 1026.
        final int height = DeviceUtils.dip2px(getContext(),62);;//高
        final int gap = DeviceUtils.dip2px(getContext(),4);
        final int ballWidth = DeviceUtils.dip2px(getContext(),collapse?52:53);
        final int width = DeviceUtils.dip2px(getContext(),295);
        // Counts the width from 0 up to 295 dp in pixels when opening and back down when closing;
        // the animated fraction drives alpha in step.
        ValueAnimator anim = ValueAnimator.ofInt(collapse?width:0,collapse?0:width);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currWidth = (int)animation.getAnimatedValue();
                float alpha  = animation.getAnimatedFraction();
                ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
                layoutParams.width = currWidth;
                layoutParams.height = height;
                menuView.setLayoutParams(layoutParams);
                // Alpha follows the fraction, rising 0 to 1 when opening and falling 1 to 0 when
                // closing, so at fraction 0.5 alpha is 0.5 either way.
                menuView.setAlpha(collapse?1-alpha:alpha);
                int margin = floatDragView.getParentWidth()-ballWidth-currWidth;
                margin = collapse?margin-gap/2:margin-gap;
                // The top margin keeps the ball's current top, so only its horizontal position
                // changes.
                floatDragView.getDragView().setLayoutParams(createLayoutParams(margin,floatDragView.getDragView().getTop(),0,0));
                // Only the final collapse frame, where the fraction is exactly 1.0, detaches
                // menuView and hides the container; calling end() also reaches this frame.
                if (alpha == 1.0f&&collapse) {
                    layout.removeView(menuView);
                    layout.setVisibility(GONE);

                }

            }
        });
        menuAnimator = anim;
        anim.start();
    }


    /**
     * Builds wrap-content params with the given margins; a fresh object each frame replaces the
     * ball's previous params.
     */
    private FrameLayout.LayoutParams createLayoutParams(int left,int top,int right,int bottom){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left,top,right,bottom);
        return params;
    }




    /**
     * 右边的UI动画
     */
    private void startRightMenuAnimation(final boolean collapse,final ViewGroup layout){
        final int height = DeviceUtils.dip2px(getContext(),62);;//高
        final int width = DeviceUtils.dip2px(getContext(),295);
        // Same width and alpha animation as on the left, but the ball's layout params are left
        // untouched.
        ValueAnimator anim = ValueAnimator.ofInt(collapse?width:0,collapse?0:width);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currWidth = (int)animation.getAnimatedValue();
                float alpha  = animation.getAnimatedFraction();
                ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
                layoutParams.width = currWidth;
                layoutParams.height = height;
                menuView.setLayoutParams(layoutParams);
                menuView.setAlpha(collapse?1-alpha:alpha);
                // As on the left, only the last collapse frame detaches menuView and hides the
                // container.
                if (alpha == 1.0f&&collapse) {
                    layout.removeView(menuView);
                    layout.setVisibility(GONE);
                }

            }
        });
        menuAnimator = anim;
        anim.start();
    }



    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SGameLog.i("onConfigurationChanged");

        int orientation  = newConfig.orientation;

        // Every configuration change re-centers the ball through reLayoutFloatView, even when the
        // orientation has not changed.
        reLayoutFloatView(orientation);

    }


    /**
     * Builds the FloatDragView around this view with a 4 dp edge margin and edge snapping. The
     * starting Y is half the screen height in portrait, or half the screen width in landscape.
     */
    public void initFloatView(Activity activity){
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isHorizontal = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int defaultY = DeviceUtils.getScreenHeight(activity)/2;
        int edgeMargin = DeviceUtils.dip2px(activity,4);
        defaultY = isHorizontal?DeviceUtils.getScreenWidth(activity)/2:defaultY;

        floatDragView = new FloatDragView.FloatDragBuilder().setActivity(activity).setEdgeMargin(edgeMargin).setDefaultY(defaultY)
                .setStickToEdge(true).setView(this).build();
    }


    /**
     * Unhides the ball and passes half of each screen size to updatePosition, swapping the two in
     * portrait; it does nothing before initFloatView.
     */
    public void reLayoutFloatView(int orientation){
        int l;
        int t;
        boolean isHorizontal = orientation == Configuration.ORIENTATION_LANDSCAPE;

        int halfHeight = DeviceUtils.getScreenHeight(getContext())/2;
        int halfWidth = DeviceUtils.getScreenWidth(getContext())/2;
        l = halfWidth;
        t = halfHeight;
        // Example: in portrait, if getScreenWidth gives 1080 and getScreenHeight 2340, l becomes
        // 1170 and t 540; in landscape, with 2340 and 1080, l is again 1170 and t 540.
        if(!isHorizontal){
            l = halfHeight;
            t = halfWidth;
        }
        if(floatDragView!=null){
            floatDragView.setHidden(false);
            floatDragView.updatePosition(l,t,isHorizontal);
        }

    }


    public FloatDragView getFloatDragView() {
        return floatDragView;
    }




    public interface OnItemClickListener{
        void onItemClick(int position);
    }


    /**
     * Shared by all five menu items: it closes the menu first, then maps the clicked item's ID to
     * a zero-based position.
     */
    private class ItemClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {

            toggleExpand();
            // Stays 0 if the ID matches none of the five items, so such a click reports the same
            // as ll_menu_1.
            int position = 0;

            if(v.getId()==ResourceHelper.getViewId("ll_menu_1")){
                position = 0;
            }else if(v.getId()==ResourceHelper.getViewId("ll_menu_2")){
                position = 1;
            }else if(v.getId()==ResourceHelper.getViewId("ll_menu_3")){
                position = 2;
            }else if(v.getId()==ResourceHelper.getViewId("ll_menu_4")){
                position = 3;
            }else if(v.getId()==ResourceHelper.getViewId("ll_menu_5")){
                position = 4;
            }
            Log.i("FloatView","llMenu onClick:"+position);
            // With no listener set, the tap still closes the menu but reports nothing.
            if(clickListener!=null){
                clickListener.onItemClick(position);
            }
        }
    }

}
