/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.draverex.lapptimeapp.util;

class EmptyHolder {
}
