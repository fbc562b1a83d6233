/*
 * Makes a tap on a wheel item scroll the wheel to that item with animation.
 */
package xyz.brirador;

import kankan.wheel.widget.OnWheelClickedListener;

    class WheelClickListener implements OnWheelClickedListener {
        @Override
        public void onItemClicked(kankan.wheel.widget.WheelView wheelView, int itemIndex) {
            wheelView.setCurrentItem(itemIndex, true);
        }
    }
