/*
 * Adds only a Serializable marker to CloudPhotoBean, giving videos a type of their own.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class VideosBean extends CloudPhotoBean implements Serializable{

}
