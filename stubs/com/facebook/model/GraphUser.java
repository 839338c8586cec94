package com.facebook.model;

/** Stand-in for the Facebook SDK 3.x Graph user (see com.facebook.Session): the "me" reply. */
public interface GraphUser {

    String getId();

    String getName();

    String getUsername();

    Object getProperty(String name);
}
