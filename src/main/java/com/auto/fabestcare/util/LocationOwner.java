/*
 * Declares a package-private interface with no members.
 */
package com.auto.fabestcare.util;

interface LocationOwner {
}
