/*
 * Shows the lock timeout on two wheels, whole minutes from 0 to 10 and seconds from 0 to 45 in
 * 15-second items, loaded from AppLockPrefs. onCreate splits the stored seconds across the wheels
 * and positions them, then adds one TimeoutWheelListener holding both wheels to each, plus a
 * WheelLabelListener on the minutes wheel only. The back button closes the screen with a custom
 * transition.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.common.widget.NumericWheelAdapter;
import com.cyvelor.common.widget.WheelView;

public class SetTimeoutActivity extends Activity implements View.OnClickListener {
    /**
     * Singular and plural minute labels loaded in onCreate; only minsText is applied here, as the
     * minutes wheel label.
     */
    String minText;
    String minsText;

    private void bindWheelListener(WheelView wheel) {
        wheel.addChangingListener(new WheelLabelListener(this));
    }

    void applySkin() {
        SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
        SkinManager.applyTextColor(this, R.id.set_timeout_hint, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                // overridePendingTransition must follow finish directly to replace the default
                // closing animation.
                overridePendingTransition(R.anim.anim_activity_enter_sup, R.anim.anim_activity_exit_sup);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.set_timeout_activity);
        findViewById(R.id.back_btn).setOnClickListener(this);
        minText = this.getResources().getString(R.string.timeout_min);
        minsText = this.getResources().getString(R.string.timeout_mins);

        WheelView minsWheel = (WheelView) this.findViewById(R.id.mins);
        // The minutes wheel is cyclic; the seconds wheel is not.
        minsWheel.setAdapter(new NumericWheelAdapter(0, 10));
        minsWheel.setLabel(minsText);
        minsWheel.setCyclic(true);
        minsWheel.setVisibleItems(3);

        WheelView secsWheel = (WheelView) this.findViewById(R.id.secs);
        secsWheel.setAdapter(new NumericWheelAdapter(0, 45, "%d", 15));
        secsWheel.setLabel(this.getResources().getString(R.string.timeout_secs));
        secsWheel.setVisibleItems(3);

        // Example: 150 s gives mins 2 and secs 30, which becomes item 2 (30 / 15). Integer
        // division rounds down, so a stored 70 s shows as 1 min and item 0.
        int intervalSecond = AppLockPrefs.getLockTimeout(this);
        int mins = intervalSecond / 60;
        int secs = intervalSecond % 60;

        // seconds wheel steps in 15-second items
        secs = secs / 15;

        // These are item positions; the minutes adapter starts at 0, so item n is n minutes.
        minsWheel.setCurrentItem(mins);
        secsWheel.setCurrentItem(secs);

        // Listeners are added after setCurrentItem, so placing the wheels at the stored value
        // cannot trigger them.
        bindWheelListener(minsWheel);
        TimeoutWheelListener listener = new TimeoutWheelListener(this, minsWheel, secsWheel);
        minsWheel.addChangingListener(listener);
        secsWheel.addChangingListener(listener);

        applySkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The skin is applied at creation and again on each resume, here before super.onResume.
        applySkin();
        super.onResume();
    }
}
