/*
 * Pairs an integer type code with two payload slots, a FirstDiscoverBean and an OtherDiscoverBean;
 * nothing here checks that the code matches whichever slot is set.
 */
package com.solrifen.next.bean;

public class DiscoverBean {
    /**
     * The five type codes run from 0 to 4 with no gaps.
     */
    public static final int FIRST_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int MIXTURE_TYPE = 2;
    public static final int TEXT_TYPE = 3;
    public static final int VIDEO_AUDIO_TYPE = 4;

    private int type;//类型
    private FirstDiscoverBean firstDiscoverBean;
    private OtherDiscoverBean otherDiscoverBean;//其他数据

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public FirstDiscoverBean getFirstDiscoverBean() { return firstDiscoverBean; }

    public void setFirstDiscoverBean(FirstDiscoverBean firstDiscoverBean) { this.firstDiscoverBean = firstDiscoverBean; }

    public OtherDiscoverBean getOtherDiscoverBean() { return otherDiscoverBean; }

    public void setOtherDiscoverBean(OtherDiscoverBean otherDiscoverBean) { this.otherDiscoverBean = otherDiscoverBean; }


}
