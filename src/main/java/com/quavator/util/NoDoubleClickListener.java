/*
 * Debounces clicks app-wide with one static timestamp: isDoubleClick reports whether the previous
 * call came within 1000 ms.
 */
package com.quavator.util;

public class NoDoubleClickListener {
    private static final int SPACE_TIME = 1000; //1000毫秒内按钮无响应，防止点击过快
    private static long lastClickTime;

    public static void initLastClickTime(){
        // Resetting to 0 makes the next call count as a first click.
        lastClickTime = 0;
    }

    public static synchronized boolean isDoubleClick() {

        long currentClickTime = System.currentTimeMillis();
        boolean isDoubleClick;
        // Each call stores its time, even a rejected one, so taps 600 ms apart keep being
        // rejected.
        if(currentClickTime - lastClickTime <= SPACE_TIME){
            isDoubleClick = true;
        }else{
            isDoubleClick = false;
        }
        lastClickTime = currentClickTime;
        return isDoubleClick;
    }
}
