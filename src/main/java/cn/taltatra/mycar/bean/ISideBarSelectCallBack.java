/*
 * Single-method listener that can be implemented as an anonymous class or, where lambdas are
 * available, as a lambda.
 */
package cn.taltatra.mycar.bean;

/**
 * Called by SideBar when a letter is touched: index is its position in the bar, selectStr the letter.
 */
public interface ISideBarSelectCallBack {

    void onSelectStr(int index, String selectStr);
}
