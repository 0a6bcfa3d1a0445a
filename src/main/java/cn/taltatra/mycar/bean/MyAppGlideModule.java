/*
 * Empty class with no members, supertype or annotations.
 */
package cn.taltatra.mycar.bean;

public class MyAppGlideModule {
}
