/*
 * Declares an empty class with no fields or methods.
 */
package com.pelretor.ShangOA.data;

public class Data {
}
