/*
 * Declares an empty class with no fields or methods.
 */
package com.GalroRen.JNI;

public class JNI_Advertise{
}
