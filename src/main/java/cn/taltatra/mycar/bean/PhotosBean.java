/*
 * Adds only a Serializable marker to CloudPhotoBean, giving photos a type of their own.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class PhotosBean extends CloudPhotoBean implements Serializable {

}
