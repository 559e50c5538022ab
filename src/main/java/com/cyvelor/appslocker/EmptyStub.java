/*
 * Declares an empty package-private class with no members.
 */
package com.cyvelor.appslocker;

class EmptyStub {
}
