/*
 * Declares only an empty final class with no members.
 */
package com.pelretor.ShangOA;

public final class Validation {
}
