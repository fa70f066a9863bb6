package com.google.android.ump;

/** Stand-in for the User Messaging Platform's FormError; the stand-in form never fails. */
public class FormError {
}
