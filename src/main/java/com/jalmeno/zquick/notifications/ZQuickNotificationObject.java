/*
 * Plain holder for a notification's target activity, title and text.
 */
package com.jalmeno.zquick.notifications;

public class ZQuickNotificationObject {

  public Class<?> intentClass;
  public String title;
  public String contentText;
  
}
