/*
 * Holds one discover-card click as a value: the view, its position and a type code, all set
 * together in the constructor and afterwards only read through the three getters.
 */
package com.solrifen.next.event;

import android.view.View;

/**
 * 发现页卡片点击事件：type 1 展开卡片（view 为被点的卡片），type 2 恢复原状
 */
public class DiscoverClickEvent {

    private View view;
    private int position;
    private int type;

    public DiscoverClickEvent(View view, int position, int type) {
        this.view = view;
        this.position = position;
        this.type = type;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
