/*
 * Lazily created single holder for the interest labels the user has picked, where add and remove
 * keep each label in the list at most once.
 */
package com.velvorix.topfun.interest;

import com.velvorix.topfun.interest.model.LabelBean;

import java.util.ArrayList;

/**
 * Description:选择兴趣标签Manager，单例
 */
public class InterestManager {

    private static InterestManager manager;

    public static InterestManager getInstance() {
        if (manager == null) {
            manager = new InterestManager();
        }
        return manager;
    }

    private ArrayList<LabelBean> labelBeans = new ArrayList<>();

    private InterestManager(){

    }

    /**
     * 添加到Manager
     * @param bean
     */
    public void add(LabelBean bean){
        // Duplicates are judged by LabelBean's equals, so adding an equal label a second time is
        // ignored.
        if (!labelBeans.contains(bean)) {
            labelBeans.add(bean);
        }
    }

    /**
     * 删除Manager
     * @param bean
     */
    public void remove(LabelBean bean){

        if (labelBeans.contains(bean)) {
            labelBeans.remove(bean);
        }
    }

    /**
     * Returns the held list itself, so changes made by the caller skip the duplicate check in add.
     */
    public ArrayList<LabelBean> getLabelBeans() {
        return labelBeans;
    }

}
