package com.lz.localgamecfkjlx.bean;

import java.util.List;

/**
 * 24点的一关: four numbers and the solutions (only the first is used as the hint).
 */
public class LevelBean24Dian {

    private List<Integer> nums;
    private List<String> tips;

    public List<Integer> getNums() {
        return nums;
    }

    public List<String> getTips() {
        return tips;
    }
}
