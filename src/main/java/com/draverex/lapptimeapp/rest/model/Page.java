/*
 * Plain data holder for paging that carries current and total integers.
 */
package com.draverex.lapptimeapp.rest.model;

public class Page {
    public int current;
    public int total;
}
