/*
 * Holds the latest push message's title and text, shared between the notification code paths.
 */
package com.wellelin.al8aleez.notification;

class Commn {

    public static String message , title;

}
